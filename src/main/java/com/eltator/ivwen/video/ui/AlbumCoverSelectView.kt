/*
 * Shows a four-column grid of cover candidates from model.albums and hands the chosen result back
 * to the calling activity. Model events drive the page: a sync event shows a wait dialog, a
 * load-success event hides it and refreshes the adapter, and a load failure closes the page. The
 * entry with an empty path opens the gallery with the camera, and every other entry opens the crop
 * route. When the gallery returns RESULT_OK, or the crop route returns RESULT_OK with an intent
 * not marked reset, the page finishes with RESULT_OK and that returned intent.
 */
package com.eltator.ivwen.video.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.gallery.WeakActivityHolder
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.logic.AlbumCoverSelectModel
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.umzid.pro.EvenGridSpacingDecoration
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import net.idik.lib.slimadapter.SlimAdapter

class AlbumCoverSelectView(activity: FragmentActivity) : AbstractView<AlbumCoverSelectModel>(activity) {
    /**
     * Stays null until initAdapter runs during render, so a load-success event that arrives
     * earlier skips the data update through the safe call.
     */
    var slimAdapter: SlimAdapter? = null
    /**
     * One instance is shared so that the dialog shown on the sync event is the same one hidden on
     * load success.
     */
    var progressUtils = ProgressUtils()

    /**
     * Only the three property names below are handled; any other name is ignored.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "album:cover:select:load:success" -> {
                // Closes the dialog opened by the sync event before the new album list is shown.
                progressUtils.hideWaitDialog(activity)
                slimAdapter?.updateData(model.albums)
            }
            "album:cover:select:load:failed" -> {
                // 封面选择失败关闭当前页面
                activity.finish()
            }
            "album:cover:sync:content" -> {
                // The wait dialog carries an empty message and stays up until a load-success event
                // hides it.
                progressUtils.showWaitDialog(activity, "")
            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // The list is looked up inside the given container instead of an inflated layout, and the
        // container itself is returned at the end.
        vList = container.findViewById(R.id.v_list)

        val headerBack = container.findViewById<View>(R.id.button_back_iv_text)
        // The header swaps its back icon for a left text button that triggers the activity's back
        // handling.
        headerBack.visibility = View.GONE

        val headerLeft = container.findViewById<RelativeLayout>(R.id.button_left_text)
        headerLeft.visibility = View.VISIBLE
        headerLeft.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener{
            activity.onBackPressed()
        }))

        val headerLeftTV = container.findViewById<TextView>(R.id.tv_actionbar_left_text)
        headerLeftTV.text = ""
        val headerTitle = container.findViewById<TextView>(R.id.text_title)
        headerTitle.visibility = View.VISIBLE
        headerTitle.text = ""

        // Four spans per row; the decoration below uses the same span count with 3dp spacing
        // converted to pixels for this activity.
        var gridLayoutManager = GridLayoutManager(activity, 4)
        gridLayoutManager.isSmoothScrollbarEnabled = true
        vList.layoutManager = gridLayoutManager
        vList.addItemDecoration(EvenGridSpacingDecoration(4, DensityUtils.dpToPx(3f, activity), true))
        // Must run after vList is assigned, because attachTo reads the lateinit list and would
        // throw if it were unset.
        initAdapter()
        return container
    }

    private fun initAdapter() {
        // Registers a single row type, AlbumCoverItem, bound to one layout; each bind chooses
        // between the take-photo entry and a real cover by path.
        slimAdapter = SlimAdapter.create()
                .register<AlbumCoverSelectModel.AlbumCoverItem>(R.layout.album_cover_select_item_ui) { data, injector ->
                    val image = injector.findViewById<View>(R.id.v_image) as MPDraweeView
                    // an item with an empty path is the take-photo entry
                    if (TextUtils.equals("",data.path)){
                        // The take-photo entry shows a fixed drawable instead of loading a cover
                        // URL.
                        image.setActualImageResource(R.drawable.cover_take_photo)
                        image.setOnClickListener {
                            // Requests one image without video, with the camera shown, then routes
                            // it to crop; for albumId 42 the crop route carries from=42.
                            WeakActivityHolder.of(activity).newRequest()
                                .setShowCamera(true)
                                .setMaxCount(1)
                                .setMultiSelect(false)
                                .setShowVideo(false)
                                .setCropRoute("meipian://edit/cover/crop?from=${model.albumId}&source=photo&newanim=true")
                                .setTitle("")
                                .setSingleSelect(true)
                                .request()
                                .filter { activityResultInfo: ActivityResult -> activityResultInfo.resultCode == Activity.RESULT_OK }
                                .subscribe(object : Observer<Any?> {
                                    // Subscription, error and completion callbacks do nothing, so
                                    // only successful results reach onNext.
                                    override fun onSubscribe(disposable: Disposable) {}
                                    override fun onNext(o: Any) {
                                        // The filter above lets through only results with
                                        // RESULT_OK, so the cast receives an ActivityResult with
                                        // that code.
                                        handleResult(o as ActivityResult)
                                    }

                                    override fun onError(e: Throwable) {}
                                    override fun onComplete() {}
                                    fun handleResult(activityResultInfo: ActivityResult) {
                                        // Passes the gallery's returned intent straight back to
                                        // this page's caller and closes the page.
                                        activity.setResult(Activity.RESULT_OK,activityResultInfo.data)
                                        activity.finish()
                                    }
                                })
                        }
                    }else{
                        if (TextUtils.equals("",data.path)){
                            injector.visible(R.id.v_current)
                        } else {
                            injector.gone(R.id.v_current)
                        }
                        // Decodes covers at 80dp by 80dp, using the application's density for the
                        // pixel size.
                        image.setupResizeOption(DensityUtils.dpToPx(80f, MPApplication.getInstance()), DensityUtils.dpToPx(80f, MPApplication.getInstance()))
                        image.setImageUrl(data.cover)
                        image.setOnClickListener {
                            val bundle = Bundle()
                            bundle.putString("cover",data.cover)
                            // The crop path is attached only when the model has a cover path that
                            // matches this cover once both go through trimImageSuffix.
                            if (!TextUtils.isEmpty(model.coverPath) && TextUtils.equals(FormatUtils.trimImageSuffix(data.cover),FormatUtils.trimImageSuffix(model.coverPath))){
                                bundle.putString("crop",model.cropPath)
                            }
                            bundle.putString("from",model.albumId)
                            bundle.putString("source","photo")
                            bundle.putBoolean("newanim",true)
                            // Opens the crop screen for a result; the callback decides whether
                            // this page closes.
                            RouterWrapper.startActivityForResult(activity, "/edit/cover/crop",bundle, object : AvoidOnResultHelper.ResultCallback {
                                override fun onResult(resultCode: Int, intent: Intent?) {
                                    // Closes only on RESULT_OK with a non-null intent whose reset
                                    // extra is false or absent; any other result leaves the grid
                                    // open.
                                    if (resultCode == Activity.RESULT_OK && intent != null && !intent.getBooleanExtra("reset", false)){
                                        activity.setResult(Activity.RESULT_OK, intent)
                                        activity.finish()
                                    }
                                }
                            })
                        }
                    }
                }.attachTo(vList)
    }


    /**
     * Assigned in onComponentRender; any access before rendering throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vList: RecyclerView
}
