/*
 * Shows a refreshable list of collection items with an optional notice row, and opens a routed
 * page when an item is tapped. HomeTalkView creates a CollectionViewController from its
 * HomeTalkModel in onComponentRender and passes host create and destroy calls on to it. The inner
 * controller wraps an MPLayout whose content is an MPOverlay around an MPDataList, which fills
 * rows from the model's adapterModel using two row builders. Named property changes flow through
 * doUpdate into the layout, where they turn the refresh layout's loading and load-more states on
 * or off.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeTalkModel
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm.NotifyPropertyChanged
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView

class HomeTalkView(activity: FragmentActivity): AbstractView<HomeTalkModel>(activity) {

    /**
     * Set only in onComponentRender, so that call must come before onHostCreate or onHostDestroy
     * touch this field.
     */
    private lateinit var mainController: ViewController

    private val propertyListener = ActivityPropertyListener(activity)

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        mainController = CollectionViewController(model, activity)
        view = mainController.build(inflater, container)
        return view!!
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        // Setup runs parent first, then controller; teardown below runs in the reverse order.
        super.onHostCreate(activity, savedInstanceState)
        mainController.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostDestroy(activity: Activity) {
        mainController.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

    fun refreshCurrent(channelName: String, refreshType: String){
        activity?.runOnUiThread(Runnable {

        })
    }

    @Throws(InterruptedException::class)
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when(propertyName) {
            "home:best:error" -> {

            }
        }
    }

    private class ActivityPropertyListener(private val activity: FragmentActivity) : NotifyPropertyChanged.OnPropertyChangedListener {

        override fun onPropertyChanged(any: Any, s: String) {
            activity.runOnUiThread(Runnable {

            })
        }
    }

    /**
     * Wraps the outer HomeTalkModel in a HomeFeedCollectionModel (see the model property) and owns
     * the whole list layout.
     */
    inner class CollectionViewController(followingModel: HomeTalkModel, activity: FragmentActivity?) : StatefulViewController<HomeTalkModel.HomeFeedCollectionModel>(activity) {

        private val contentController: ViewController = MPLayout(this.activity, R.layout.home_ui_collection) {
            display {
                // The overlay wraps a data list fed by the collection model's adapterModel, with
                // two row builders given in this order.
                MPOverlay(activity, null, MPDataList(activity, this@CollectionViewController.model.adapterModel, arrayListOf(
                        {
                            MPView(activity, R.layout.home_ui_feed_item_refresh_notify) {
                                doUpdate { sender, propertyName ->
                                    val data = sender as JSONObject
                                    withView<TextView>(R.id.home_feed_refresh_notify_txt) {
                                        // The tip appears only when the row data carries a "tips"
                                        // key.
                                        if (data.containsKey("tips")) {
                                            setVisibility(View.VISIBLE)
                                            setText(data.getString("tips"))
                                            // Hides the tip again 2000 ms after it is shown.
                                            postDelayed(Runnable {
                                                setVisibility(View.GONE)
                                            }, 2000)
                                            // Removing the key makes the tip one-shot, so a later
                                            // update of the same row object does not show it
                                            // again.
                                            data.remove("tips")
                                        }
                                    }
                                    withView<View>(R.id.home_feed_refresh_notify_sp) {
                                        val lp = layoutParams
                                        // Sets the separator to 1 dp, converted to pixels with the
                                        // application context.
                                        lp.height = DensityUtils.dp2px(1f, MPApplication.getInstance())
                                        // Assigning layoutParams back is what makes the view lay
                                        // itself out again with the new height.
                                        layoutParams = lp
                                        setBackgroundColor(ContextCompat.getColor(this@doUpdate.activity, R.color.activity_bg_white))
                                    }
                                }
                            }
                        },
                        {
                            MPView(activity, R.layout.home_ui_collection_item) {
                                doUpdate { sender, propertyName ->
                                    val data = sender as JSONObject
                                    withView<MPDraweeView>(R.id.home_ui_collection_item_cover) {
                                        setImageUrl(data.getString("img_url"))
                                    }
                                    withView<TextView>(R.id.home_ui_collection_item_title) {
                                        setText(data.getString("name"))
                                    }
                                    withView<TextView>(R.id.home_ui_collection_item_sub_title) {
                                        setText(data.getString("description"))
                                    }
                                    withView<TextView>(R.id.home_ui_collection_item_count) {
                                        // Appends the suffix to the count, so an article_count of
                                        // "12" shows as "12篇作品".
                                        setText("${data.getString("article_count")}篇作品")
                                    }
                                    onClick {
                                        val uri = data.getString("uri")
                                        // Navigation happens only when the router returns a
                                        // postcard for this uri; otherwise the tap does nothing.
                                        val postcard = RouterWrapper.buildPostcard(uri)
                                        if (postcard != null) {
                                            postcard.navigation(this@doUpdate.activity)
                                        }
                                    }
                                }
                            }
                        }
                ), {
                    // The overlay reacts only to these two property names and ignores all others.
                    doUpdate { sender, propertyName ->
                        when(propertyName) {
                            "HomeFeedCollectionModel:method:load" -> {
                                // Posting to refreshLayout runs the state change on the UI thread
                                // through the view's queue.
                                refreshLayout.post(Runnable {
                                    // A load request sets the loading flag and shows the refresh
                                    // indicator together.
                                    setLoading(true)
                                    refreshLayout.setRefreshing(true)
                                })
                            }
                            "MPDataList:event:noMore" -> {
                                refreshLayout.post(Runnable {
                                    // When the list reports no more data, loading is cleared and
                                    // load-more is switched off, so no further pages are
                                    // requested.
                                    setLoading(false)
                                    refreshLayout.setLoadMoreEnabled(false)
                                })
                            }
                        }
                    }
                }))
            }
        }

        /**
         * Built from the outer model handed to the constructor.
         */
        override var model: HomeTalkModel.HomeFeedCollectionModel = HomeTalkModel.HomeFeedCollectionModel(followingModel)

        override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
            // The built view is stored in the controller before it is returned.
            view = contentController.build(layoutInflater, container)
            return view!!
        }

        override fun doUpdate(sender: Any, propertyName: String) {
            // The base handling runs first, then the event is forwarded to the layout so its row
            // and overlay handlers see it.
            super.doUpdate(sender, propertyName)
            contentController.doUpdate(sender, propertyName)
        }

        override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
            super.onHostCreate(activity, savedInstanceState)
            // As in the outer view, the layout is created after this controller and destroyed
            // before it.
            contentController.onHostCreate(activity, savedInstanceState)
        }

        override fun onHostDestroy(activity: Activity) {
            contentController.onHostDestroy(activity)
            super.onHostDestroy(activity)
        }
    }
}
