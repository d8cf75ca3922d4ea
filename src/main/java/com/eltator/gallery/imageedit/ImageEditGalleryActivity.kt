/*
 * Shows a list of images passed in as JSON in a full-screen pager, with a horizontal thumbnail
 * strip kept in step with it, and lets the user delete, edit or replace the image on screen.
 * onCreate parses the "image_urls" extra into rawSections and copies the entries that have a path
 * into imageJSONArray. That same list backs both adapters, so every change to it must be followed
 * by notifying both. Delete, edit and replace each change an entry or the list in place, then
 * report the change through setOnResult to the callback read from the launching intent. Page
 * changes drive the title counter, the strip selection and whether editing is enabled.
 */
package com.eltator.gallery.imageedit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.WeakActivityHolder
import com.eltator.gallery.imageedit.bean.ImageGalleryBean
import com.eltator.gallery.internal.ui.widget.ItemSpacingDecoration
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.avoidonresult.ResultOkPredicate
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.matisse.R
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.umeng.apm.monitor.ImageCompressJob
import com.umeng.apm.monitor.SingleCompressListener
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.AppCrashReporter
import com.umeng.apm.monitor.bct

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.gallery_image_edit_gallery_ui.*

import java.io.File

/**
 * Acts as its own click listener for the back, delete, edit and change buttons, and as the pager's
 * page-change listener, which onCreate registers last.
 */
class ImageEditGalleryActivity : AbstractBaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Created in onCreate after parsing succeeds. It shares imageJSONArray with listAdapter, so
     * the two must be notified together.
     */
    var pageAdapter: ImageEditGalleryPagerAdapter? = null
    var listAdapter: ImageEditGalleryListAdapter? = null
    /**
     * Index of the page to open first, read from the intent. It only matters during onCreate.
     * Afterwards the pager's currentItem is the source of the shown index.
     */
    private var currentPosition: Int = 0

    /**
     * Callback taken from the launching intent. When it is null, setOnResult does nothing and no
     * changes are reported.
     */
    private var mpActivityResultInfo: ActivityResultCallback? = null

    override fun getContentViewID(): Int {
        return R.layout.gallery_image_edit_gallery_ui
    }

    /**
     * Tracks whether the top and bottom bars are slid out of view. Their animations are relative,
     * so this flag must flip after every toggle to keep them in step.
     */
    private var toolbarHidden = false

    /**
     * Only entries with a non-empty path, in their original order. Pager pages, strip rows and
     * every reported position are indices into this list.
     */
    val imageJSONArray = arrayListOf<ImageGalleryBean>()

    /**
     * Every parsed entry, including entries with an empty path. Delete keeps entries that have
     * text here but removes the rest.
     */
    val rawSections = arrayListOf<ImageGalleryBean>()

    /**
     * Comes from the intent, defaulting to empty. It is sent with every tracking event and passed
     * on to the editor and the picker. It also selects the article and album behaviour through
     * isArticle and isAlbum.
     */
    var source: String = ""
        private set
    /**
     * Passed on unchanged to the picker request in onClickChange.
     */
    var compressMode: String = ""
        private set

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setTranslucentStatusDark()

        // Read before the extras so that any later result can be reported back.
        mpActivityResultInfo = RouterWrapper.getMPActivityResultInfo(intent)

        val jsonImages = intent.getStringExtra("image_urls")
        source = intent.getStringExtra("source") ?: ""
        currentPosition = intent.getIntExtra("current_position", 0)
        compressMode = intent.getStringExtra("compressMode") ?: ""

        // When parsing yields null, the activity finishes and returns before any adapter or
        // listener is set up.
        val images = JSON.parseArray(jsonImages, ImageGalleryBean::class.java)
        images ?: let {
            finish()
            return
        }
        rawSections.clear()
        rawSections.addAll(images)
        imageJSONArray.clear()
        // Example: with three sections whose middle one has an empty path, this list holds two
        // entries, so pager index 1 is raw index 2.
        imageJSONArray.addAll(rawSections.filter { !TextUtils.isEmpty(it.path) }.toList())

        AppLog.c("gallery:image:edit", currentPosition.toString())
        AppLog.c("gallery:image:edit", imageJSONArray.toString())

        // A tap on a page moves the action bar up by its measured height and the bottom bar down
        // by its own. The next tap moves them back by the same amounts.
        pageAdapter = ImageEditGalleryPagerAdapter(this, imageJSONArray, object : ImageEditGalleryPagerAdapter.OnClickListener {
            override fun onClick() {
                if (toolbarHidden) {
                    v_actionbar.animate().setInterpolator(FastOutSlowInInterpolator()).translationYBy(v_actionbar.measuredHeight.toFloat()).start()

                    v_edit_bottom.animate().translationYBy(-v_edit_bottom.measuredHeight.toFloat()).setInterpolator(FastOutSlowInInterpolator()).start()

                } else {
                    v_actionbar.animate().setInterpolator(FastOutSlowInInterpolator()).translationYBy(-v_actionbar.measuredHeight.toFloat()).start()

                    v_edit_bottom.animate().setInterpolator(FastOutSlowInInterpolator()).translationYBy(v_edit_bottom.measuredHeight.toFloat()).start()
                }

                toolbarHidden = !toolbarHidden
            }

        })

        v_pager.adapter = pageAdapter
        // A position of -1 is opened as the first page and reported through the crash reporter
        // with an empty message.
        if(currentPosition == -1) {
            currentPosition = 0
            AppCrashReporter.a.a(Throwable(""))
        }

        // If the position is past the end, for example 5 with three images, the pager keeps its
        // default page and the title and edit button are left unset.
        if (currentPosition < imageJSONArray.size) {
            v_pager.currentItem = currentPosition
            v_title.text = "" + (currentPosition + 1) + "/" + imageJSONArray.size

            // Editing is turned off when the file extension is "gif". onPageSelected repeats this
            // check for each later page.
            v_edit_btn.isEnabled = !TextUtils.equals(FileUtils.getFileExtension(imageJSONArray[currentPosition].path), "gif")
        }

        // The thumbnail strip scrolls horizontally, with ItemSpacingDecoration spacing its rows.
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        v_filter_list.layoutManager = layoutManager
        v_filter_list.addItemDecoration(ItemSpacingDecoration())
        listAdapter = ImageEditGalleryListAdapter(this, imageJSONArray)
        v_filter_list.adapter = listAdapter

        if (currentPosition < imageJSONArray.size) {
            listAdapter?.setSelectedPosition(currentPosition)
        }
        listAdapter?.setOnItemClickListener(object : ImageEditGalleryListAdapter.ListItemClickListener {
            override fun onItemClick(position: Int) {
                // Changing the pager page fires onPageSelected, which moves the strip selection
                // and title. This click handler therefore only moves the pager and tracks the
                // event.
                v_pager.currentItem = position
                GrowthEventTracker.a().a(
                        "edit",
                        "photo_slt_click",
                        JSONObject().apply {
                            put("source", source)
                            put("from", "")
                        }.toJSONString()
                )
            }

        })

        v_back_icon.setOnClickListener(this)
        v_delete_icon.setOnClickListener(this)
        v_edit_btn.setOnClickListener(this)
        v_change_btn.setOnClickListener(this)

        v_pager.addOnPageChangeListener(this)
    }

    override fun onClick(v: View?) {

        // A null view, or an id not listed here, does nothing.
        when (v?.id) {

            R.id.v_back_icon -> {
                onBackPressed()
                GrowthEventTracker.a().a(
                    "upload_pic",
                    "",
                    JSONObject().apply {
                        put("source", source)
                    }.toJSONString()
                )
            }

            R.id.v_delete_icon -> {
                GrowthEventTracker.a().a(
                    "upload_pic",
                    "",
                    JSONObject().apply {
                        put("source", source)
                    }.toJSONString()
                )
                MeipianDialog.DialogBuilder(this).apply {
                    // The prompt text depends on isAlbum. The first button has no listener, and
                    // only the second one performs the delete.
                    setMessage(if (isAlbum()) "是否删除该段落" else "确定删除当前图片吗？")
                    addButtonWithColor("", resources.getColor(R.color.color_s1), true, null)
                    addButtonWithColor("", resources.getColor(R.color.color_s8), true, object : MeipianDialog.ButtonListener {
                        override fun onButtonClick(dialogFragment: MeipianDialog, view: View, id: CharSequence?) {
                            // The page is read when the user confirms, so it is the one shown at
                            // that moment.
                            val position = v_pager.currentItem
                            val imageBean = imageJSONArray[position]
                            // in articles, text-only sections are limited before one more image is removed
                            if (!TextUtils.isEmpty(imageBean.text)) {
                                // Counts rawSections entries with an empty path. Clearing the path
                                // of an entry that has text would add one more such entry, so for
                                // an article this is refused with a toast once the count reaches
                                // 150.
                                val imagesSize = rawSections.filter { TextUtils.isEmpty(it.path) }.toList().size
                                if (imagesSize >= 150 && isArticle()) {
                                    ErrorToast.showToastMessage("")
                                    return
                                }
                            }
                            // An entry with text stays in rawSections with its path cleared, so it
                            // leaves the image list but remains a section. An entry without text
                            // is removed from both lists.
                            imageBean?.also {
                                imageJSONArray.remove(it)
                                if (!TextUtils.isEmpty(it.text)) {
                                    it.path = ""
                                } else {
                                    rawSections.remove(it)
                                }
                                pageAdapter?.notifyDataSetChanged()
                                listAdapter?.notifyDataSetChanged()
                                val intent = Intent()
                                intent.putExtra("is_delete", true)
                                intent.putExtra("image", JSON.toJSONString(imageBean))
                                // The reported position is the entry's index in imageJSONArray
                                // before removal, not its index in rawSections.
                                intent.putExtra("position", position)
                                setOnResult(intent)
                            }
                            // Deleting the last image closes the screen. Otherwise the title is
                            // rebuilt from the pager's current item after both adapters were
                            // notified.
                            if (imageJSONArray.size <= 0) {
                                finish()
                            } else {
                                v_title.text = "" + (v_pager.currentItem + 1) + "/" + imageJSONArray.size
                            }
                        }
                    })
                    show3(fragmentManager).showDialog()
                }
            }
            R.id.v_edit_btn -> {
                GrowthEventTracker.a().a(
                    "upload_pic",
                    "",
                    JSONObject().apply {
                        put("source", source)
                    }.toJSONString()
                )

                // The position and entry are captured before the editor opens, and the result is
                // applied to that same entry.
                val position = v_pager.currentItem
                val item = imageJSONArray[position]
                item?.also {
                    val imagePath = it.path
                    val intent = Intent(this, ImageEditActivity::class.java)
                    intent.putExtra("image_url", imagePath)
                    intent.putExtra("source", source)
                    intent.putExtra("from", "")
                    AvoidOnResultHelper(this).startForResult(intent, object : AvoidOnResultHelper.ResultCallback {
                        override fun onResult(resultCode: Int, data: Intent?) {
                            // Only a result of RESULT_OK with a non-empty "image_url" changes the
                            // entry. Any other result leaves everything as it was.
                            if (resultCode == Activity.RESULT_OK) {
                                val imagePath = data?.getStringExtra("image_url")
                                if (!TextUtils.isEmpty(imagePath)) {
                                    it.path = imagePath!!
                                    pageAdapter?.notifyDataSetChanged()
                                    listAdapter?.notifyDataSetChanged()
                                    val intent = Intent()
                                    intent.putExtra("is_change", true)
                                    intent.putExtra("image", JSON.toJSONString(it))
                                    intent.putExtra("position", position)
                                    setOnResult(intent)
                                }
                            }
                        }

                    })
                }
            }
            R.id.v_change_btn -> {
                onClickChange()
                GrowthEventTracker.a().a(
                    "upload_pic",
                    "",
                    JSONObject().apply {
                        put("source", source)
                    }.toJSONString()
                )
            }
        }

    }

    private fun onClickChange() {
        // Captured before the picker opens. When compression finishes, the entry is looked up
        // again with indexOf, since deletes may have shifted positions in the meantime. If it was
        // removed, indexOf gives -1, getOrNull gives null and nothing is updated.
        val changing = imageJSONArray.getOrNull(v_pager.currentItem)
        // Requests a single-selection picker with the camera shown and video hidden, with
        // compressMode passed through.
        WeakActivityHolder.of(this).newRequest()
                .setShowCamera(true)
                .setShowVideo(false)
                .setMaxCount(1)
                .setTitle("")
                .setMultiSelect(false)
                .setSource(source)
                .compress(true)
                .setShowOriginal(true)
                .setShowEditor(false)
                .compressMode(compressMode).request()
                .filter(ResultOkPredicate())
                .safeSubscribe(object : Observer<ActivityResult> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // Only results that pass ResultOkPredicate reach this method.
                    override fun onNext(activityResultInfo: ActivityResult) {
                        // The selection arrives as a JSON array in the result intent. An empty
                        // array shows a toast. Otherwise only the first element is used, which
                        // matches the maximum count of 1.
                        val imagePath = JSONArray.parseArray(activityResultInfo.data.getStringExtra("extra_result_selection_path_json"))
                        if (imagePath.size == 0) {
                            ErrorToast.showToastMessage("")
                            return
                        }
                        val imageJSON = imagePath.get(0) as JSONObject
                        AppLog.g("image_path", imageJSON.getString("path"))
                        val path: String? = SafeJsonGetters.a(imageJSON, "path", true)
                        val origin: Boolean = SafeJsonGetters.e(imageJSON, "origin", true)
                        val file = File(path)
                        // If the selected file does not exist, nothing is changed or reported.
                        if (file.exists()) {
                            val account = bct.a()
                            // Only when bct.a().P() is true, the selection's "origin" flag is true
                            // and the source is an article does the job get the extra "origin"
                            // step and the result carry an "origin" extra. Otherwise it runs the
                            // same chain without both.
                            if (account.P() && origin && isArticle()) {
                                ImageCompressJob.a(file, File(FileUtils.getPicturesDirPath(this@ImageEditGalleryActivity)))
                                        .b(2000)
                                        .c(10000)
                                        .a("origin")
                                        .a(3)
                                        .a(false)
                                        .b(false)
                                        .a(object : SingleCompressListener {
                                            override fun a() {

                                            }

                                            // Applies the new path only when the job's result
                                            // contains "path". It then refreshes both adapters,
                                            // reports the change and shows a toast.
                                            override fun a(jsonObject: JSONObject) {
                                                if (jsonObject.containsKey("path")) {
                                                    val imagePath = jsonObject.getString("path")
                                                    val position = imageJSONArray.indexOf(changing)
                                                    val item = imageJSONArray.getOrNull(position)
                                                    item?.also {
                                                        it.path = imagePath
                                                        pageAdapter?.notifyDataSetChanged()
                                                        listAdapter?.notifyDataSetChanged()
                                                        val intent = Intent()
                                                        intent.putExtra("is_change", true)
                                                        intent.putExtra("image", JSON.toJSONString(it))
                                                        intent.putExtra("position", position)
                                                        intent.putExtra("origin", origin)
                                                        setOnResult(intent)
                                                    }
                                                    ErrorToast.showToastMessage("")
                                                }
                                            }

                                            // Failures are ignored, so the entry keeps its old
                                            // path and no result is sent.
                                            override fun a(throwable: Throwable) {

                                            }

                                        })
                            } else {
                                ImageCompressJob.a(file, File(FileUtils.getPicturesDirPath(this@ImageEditGalleryActivity)))
                                        .b(2000)
                                        .c(10000)
                                        .a(3)
                                        .a(false)
                                        .b(false)
                                        .a(object : SingleCompressListener {
                                            override fun a() {
                                            }

                                            // Same update as the other branch, except that no
                                            // "origin" extra is reported.
                                            override fun a(jsonObject: JSONObject) {
                                                if (jsonObject.containsKey("path")) {
                                                    val imagePath = jsonObject.getString("path")
                                                    val position = imageJSONArray.indexOf(changing)
                                                    val item = imageJSONArray.getOrNull(position)
                                                    item?.also {
                                                        it.path = imagePath
                                                        pageAdapter?.notifyDataSetChanged()
                                                        listAdapter?.notifyDataSetChanged()
                                                        val intent = Intent()
                                                        intent.putExtra("is_change", true)
                                                        intent.putExtra("image", JSON.toJSONString(it))
                                                        intent.putExtra("position", position)
                                                        setOnResult(intent)
                                                    }
                                                    ErrorToast.showToastMessage("")
                                                }
                                            }

                                            override fun a(throwable: Throwable) {
                                            }

                                        })
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                })
    }

    /**
     * True only when source is exactly "article_dt". This turns on the 150-entry limit on delete
     * and is one of the conditions for the "origin" compression branch.
     */
    private fun isArticle(): Boolean {
        return TextUtils.equals("article_dt", source)
    }

    /**
     * True only when source is exactly "photo", which only chooses the delete prompt text.
     */
    private fun isAlbum(): Boolean {
        return TextUtils.equals("photo", source)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Keeps the strip selection, its scroll position, the title and the edit button in step with
     * the pager. For example, position 2 of five images shows "3/5".
     */
    override fun onPageSelected(position: Int) {
        listAdapter?.setSelectedPosition(position)
        v_title.text = "" + (position + 1) + "/" + imageJSONArray.size
        v_filter_list.smoothScrollToPosition(position)

        // The position comes from the pager, whose pages are backed by imageJSONArray, so it
        // indexes this list directly.
        val imageBean = imageJSONArray[position]
        v_edit_btn.isEnabled = !TextUtils.equals(FileUtils.getFileExtension(imageBean.path), "gif")
    }

    override fun finish() {
        super.finish()
        // Runs on every exit, including the one after the last delete, so each path leaves with
        // the same slide-out animation.
        overridePendingTransition(0, com.eltator.mpfoundation.R.anim.popwindow_bottom_out)
    }

    /**
     * Wraps the data in an ActivityResult with RESULT_OK. It is called once per delete or change,
     * so one session can send several results to the same callback.
     */
    fun setOnResult(result: Intent) {
        mpActivityResultInfo?.onResult(ActivityResult(RESULT_OK, result))
    }

    override fun hideActionBar(): Boolean {
        return true
    }

}
