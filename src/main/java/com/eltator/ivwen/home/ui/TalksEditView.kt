/*
 * Runs a short-post editor screen: a text box capped at 140 code points, a three-column grid
 * holding up to nine images or a single video, an add tile that opens a media picker, and a topic
 * row with guessed-topic tags. The screen state lives in two parallel model lists. model.images
 * holds the picked ImageInfo objects. model.slimLists holds the adapter rows, which
 * updateImagesList rebuilds as images (or one video JSONObject), the add footer, an EmptyBean row
 * and an optional CollectionSelectBean row. Drags and deletions change both lists together and
 * renumber ImageInfo.id so it equals the index in images, because lookups and removals match rows
 * by that id. Model events arrive in onComponentUpdate by property name. Publishing goes through a
 * login-guarded call, then phone binding, then model.publish.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateUtils
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.WeakActivityHolder
import com.eltator.gallery.imageedit.ImageEditGalleryActivity
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionSelectBean
import com.eltator.ivwen.home.logic.EmptyBean
import com.eltator.ivwen.home.logic.TalksEditModel
import com.eltator.ivwen.mpcommon.bean.image.ImageInfo
import com.eltator.ivwen.mpcommon.bean.other.TopicSelectionItemBean
import com.eltator.ivwen.tools.InputLayout
import com.eltator.ivwen.tools.SoftKeyboardWatcher
import com.eltator.ivwen.tools.LocationHelper
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.image.MeipianImageUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.flowLayout.FlowLayout
import com.eltator.mpui.flowLayout.TagAdapter
import com.eltator.mpui.flowLayout.TagFlowLayout
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.eltator.mpui.mpwidgets.MPListTile
import com.eltator.mpui.scrolleEditText.ScrollEditText
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.umzid.pro.CodePointLengthFilter
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import org.aspectj.lang.JoinPoint

/**
 * Acts as both renderer and controller for TalksEditModel. onComponentRender must run before any
 * other method, because it assigns the lateinit views and builds the list adapter.
 */
class TalksEditView(activity: FragmentActivity) : AbstractView<TalksEditModel>(activity), View.OnClickListener {

    private lateinit var vList: RecyclerView
    private lateinit var vCount: TextView
    private lateinit var vEdit: ScrollEditText
    private lateinit var vRight: TextView
    private lateinit var vRightContainer: ConstraintLayout
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var slimAdapter: SlimAdapter

    /**
     * Dragging is never started by a long press on the list itself; only the image long-click
     * listener calls startDrag on this helper.
     */
    private var itemTouchHelper: ItemTouchHelper? = null
    private var keyboardWatcher: SoftKeyboardWatcher? = null
    /**
     * Latches the keyboard state so each show or hide is handled once. While it is true,
     * dealIfSuggest refuses to load guessed topics.
     */
    private var keyBoardOpened = false
    private lateinit var inputLayout: InputLayout
    /**
     * Created at most once, the first time the collection row is bound with the guess layout
     * visible; later refreshes go through notifyDataChanged.
     */
    private var guessAdapter: TagAdapter<TopicSelectionItemBean>? = null
    private lateinit var vTitle: TextView
    private lateinit var collectionView: MPListTile
    private lateinit var talkEditRoot: ConstraintLayout
    /**
     * Set only when the collection row is bound, so it stays null until then and every use goes
     * through a safe call.
     */
    private var talksBtmLine: View? = null

    /**
     * Computed in dealCollection from topicEnabled and showCollection. It gates topic suggestions
     * and whether goToMoreTopic sends guess parameters.
     */
    var showGuessTopicLayout = false
    /**
     * Set from outside this class; onHostResume consumes it once, clearing it and requesting a
     * single location fix.
     */
    var gotoAppSetting = false
    var videoCover: MPDraweeView? = null

    /**
     * Returns the layout line that holds the selection start, or -1 when the text has no
     * selection.
     */
    fun getCurrentCursorLine(scrollEditText: ScrollEditText): Int {
        val selectionStart = Selection.getSelectionStart(scrollEditText.text)
        val layout = scrollEditText.layout
        return if (-1 != selectionStart) {
            layout.getLineForOffset(selectionStart)
        } else {
            -1
        }
    }

    fun getCurrentTotalLines(scrollEditText: ScrollEditText): Int {
        return scrollEditText.lineCount
    }

    /**
     * Dispatches model notifications by property name; names not listed here are ignored after the
     * superclass handles them.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "short:content:load:success" -> {
                // Loads the stored text, then posts the cursor move so that setSelection runs
                // after the new text is in place; the cursor ends after the last character.
                vEdit.setText(model.shortContent!!.content)
                vEdit.post {
                    vEdit.setSelection(model.shortContent!!.content.length)
                    vEdit.isFocusable = true
                    vEdit.isFocusableInTouchMode = true
                }
                // Rebuilds the grid rows from the loaded images before any topic suggestion is
                // requested.
                updateImagesList()
                if (model.topicEnabled && model.showCollection) {
                    dealSuggest()
                }
            }
            "talks:publish:success" -> {
                // Only a new post navigates to the follow tab of the home page; in edit mode the
                // screen just returns its result.
                if (!model.editMode) {
                    //进入关注页
                    ARouter.getInstance().build("/meipian/home").withString("tab", "0").withString("dis_column_router", "meipian://follow/page").navigation()
                }
                // Tells the launching screen that a publish happened, through the is_publish
                // extra.
                activity.setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("is_publish", true)
                })
                activity.finish()
            }

            "load:list:guess:success" -> {
                guessAdapter?.notifyDataChanged()
                // The divider line shows when there are no guessed topics and hides when tags fill
                // that space.
                talksBtmLine?.visibility = if (model.guessTopics.isEmpty()) View.VISIBLE else View.GONE
            }

            "talks:saveDraft:success" -> {
                // A saved draft closes the screen; this is how the save-draft button in the back
                // dialog finishes.
                activity?.finish()
            }
        }
    }

    private lateinit var gestureDetector: GestureDetector

    /**
     * Side length in pixels of each square grid cell: one third of the screen width after margins
     * of 15 + 15 - 4.5 = 25.5 dp. For example, on a 1080 px screen where dp(25.5) gives 76.5, the
     * side is (1080 - 76.5) / 3 = 334.5, truncated to 334.
     */
    private val itemWidth: Int
    private var imageMargin = 15f
    private var leftMargin = 4.5f

    init {
        itemWidth = ((DensityUtils.screenWidth(activity) - DensityUtils.dp(imageMargin + imageMargin - leftMargin, activity)) / 3).toInt()
    }

    /**
     * Builds the action bar and the editor, wires the text, gesture and keyboard listeners, then
     * builds the grid; it returns the container it was given.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val actionBar = ActionBarController.factory.buildPlain(activity, R.id.v_actionbar, View.OnClickListener {
            onClickBack()
        }, "", "", View.OnClickListener {
            // Publishing needs non-blank trimmed text, at least one image, or a video. Otherwise
            // the tap only records the analytics event below.
            val content = vEdit.text.toString().trim()
            if (!TextUtils.isEmpty(content) || model.images.size > 0 || model.hasVideo) {
                inputLayout.hidePanel()
                KeyboardUtils.hideKeyboard(activity)
                publishTalks(activity, content)
            }
            UmengTracker.track("UM_Event_CreateProcessClick", mapOf(
                "UM_Key_ButtonName" to "",
                "UM_Key_ButtonType" to "",
                "UM_Key_ContentType" to "说说",
                "UM_Key_CreateEntry" to model.createEntry
            ))
        }, "")
        actionBar.inflate()
        vTitle = actionBar.findView<View>(R.id.ui_mvvm_actionbar_area_title_txt)!! as TextView
        vRight = actionBar.findView<View>(R.id.ui_actionbar_btn_right_txt_txt)!! as TextView
        vRightContainer = actionBar.findView<View>(R.id.ui_actionbar_btn_right_txt)!! as ConstraintLayout
        // The publish button starts disabled; enableRightButton switches it on once there is
        // content.
        vRightContainer.isEnabled = false

        nestedScrollView = container.findViewById(R.id.talks_nestedscrollview)
        talkEditRoot = container.findViewById(R.id.talk_edit_root) as ConstraintLayout
        vEdit = container.findViewById(R.id.v_edit)
        vCount = container.findViewById(R.id.v_count)
        vList = container.findViewById(R.id.v_list)
        inputLayout = container.findViewById(R.id.v_emoji_selector)
        // The counter and the filter both count Unicode code points, so a surrogate-pair emoji
        // counts as one of the 140.
        vCount.text = "0 / 140"
        inputLayout.setEditTextWithLimitOptions(vEdit, "", 0, false)
        vEdit.filters = arrayOf<InputFilter>(CodePointLengthFilter(140, "输入文字已达上限"))
        // Focus and the keyboard are requested after the view is attached, because asking during
        // render may have no effect.
        vEdit.post(Runnable {
            //获取焦点
            vEdit.isFocusable = true
            vEdit.isFocusableInTouchMode = true;
            vEdit.requestFocus();
            KeyboardUtils.showKeyboard(activity, vEdit)
        })
        vEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Counts code points rather than chars: for "a😀", length is 3 but charCount is 2.
                val charCount = s.toString().codePointCount(0, s.toString().length)
                vCount.text = "${charCount} / 140"
                if (charCount == 140) {
                    vCount.setTextColor(Color.parseColor(""))
                } else {
                    vCount.setTextColor(Color.parseColor(""))
                }
                // Each edit re-evaluates the publish button, which in turn clears or reloads the
                // guessed topics.
                enableRightButton()
            }
        })
        vEdit.setCallBack(object : ScrollEditText.ScrollCallback {
            override fun scrollBy(distance: Int) {
                Log.d("ScrollEditText", "scrollByDistance  is  : " + distance)
                // The edit text reports a target offset, and the outer scroll view scrolls to that
                // absolute position rather than by a delta.
                nestedScrollView.smoothScrollTo(0, distance)
            }

        })

        // Any scroll gesture hides the keyboard. Touches reach this detector only through
        // dispatchTouchEvent, which the host must call.
        gestureDetector = GestureDetector(activity, object : GestureDetector.OnGestureListener {
            override fun onShowPress(e: MotionEvent?) {
            }

            override fun onDown(e: MotionEvent?): Boolean {
                return false
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                KeyboardUtils.hideKeyboard(activity)
                return true
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent?) {
            }
        })

        initList()
        // Watches the root layout for keyboard changes. The latch keeps repeated callbacks from
        // doing the work twice.
        keyboardWatcher = SoftKeyboardWatcher(talkEditRoot, false)
        keyboardWatcher?.addKeyboardListener(object : SoftKeyboardWatcher.KeyboardListener {
            override fun onKeyboardHidden() {
                // Closing the keyboard is the point at which guessed topics are requested, since
                // suggestions are blocked while it is open.
                if (keyBoardOpened) {
                    keyBoardOpened = false
                    dealSuggest()
                }
            }

            // When the keyboard opens with the cursor near the end of a tall text, the outer view
            // scrolls so the cursor stays visible.
            override fun onKeyboardShown(keyboardHeightInPx: Int) {
                if (!keyBoardOpened) {
                    keyBoardOpened = true
                    var cursorLine = getCurrentCursorLine(vEdit)
                    var totalLine = getCurrentTotalLines(vEdit)
                    AppLog.g("talksedit", "getcurrentCursorline is: $cursorLine totallines is: $totalLine vEdit.height ${vEdit.height}")
                    cursorLine = getCurrentCursorLine(vEdit)
                    totalLine = getCurrentTotalLines(vEdit)
                    if((vEdit.height > DensityUtils.dp(250f,activity)) && cursorLine < totalLine){
                        if (cursorLine > (totalLine - 3)) {
                            nestedScrollView.postDelayed(Runnable {
                                nestedScrollView.smoothScrollTo(0, vEdit.layout.height - DensityUtils.dp(250f,activity))
                            }, 200)
                        }
                    }
                }
            }
        })
        return container
    }

    /**
     * Hands the call to LoginAspect.advise with a closure factory; the companion's
     * publishTalksWithLogin is what later calls publishTalksBody with the same activity and
     * content.
     */
    @LoginInterceptor(loginType = 6)
    private fun publishTalks(activity: FragmentActivity, content: String) = LoginAspect.advise(this, "publishTalks", { FragmentActivityStringAspectClosure(it) }, activity, content)

    /**
     * Requests phone binding first; only the continue callback actually publishes.
     */
    private fun publishTalksBody(activity: FragmentActivity, content: String) {
        OneKeyBindHelper.bindPhone(activity,
            BindPhoneContinue(this@TalksEditView, content)
        )
    }


    /**
     * Carries the trimmed post text as tag and publishes it together with the current images and
     * createEntry once binding lets the flow continue.
     */
    inner class BindPhoneContinue(val view: TalksEditView, val tag: String) : OneKeyBindHelper.ContinueCallback {
        override fun continues() {
            view.apply {
                model.publish(tag, model.images, model.createEntry)
            }
        }
    }

    /**
     * Sets up the three-column grid, drag reordering, the row injectors for each row type and the
     * scroll listener, then fills the rows.
     */
    private fun initList() {
        val gridLayoutManager: GridLayoutManager = object : GridLayoutManager(activity, 3) {
            override fun canScrollVertically(): Boolean {
                return super.canScrollVertically()
            }
        }
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        vList.setLayoutManager(gridLayoutManager)
        // Nested scrolling is off so the outer NestedScrollView does all the scrolling.
        vList.isNestedScrollingEnabled = false
        // The collection, EmptyBean and video JSONObject rows span all three columns, while images
        // and the footer take one. For example, [img, img, footer, EmptyBean,
        // CollectionSelectBean] gives spans 1, 1, 1, 3, 3.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val size = model.slimLists.size
                if (position >= 0 && size > position) {
                    val bean = model.slimLists.get(position)
                    if (bean != null && bean !is ImageInfo && bean !is String && (bean is CollectionSelectBean || bean is EmptyBean || bean is JSONObject))
                        return 3
                }
                return 1
            }
        }
        // Allows dragging in all four directions and turns swipe off by passing zero swipe flags.
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                //规则，上下左右都可以拖动
                return makeMovementFlags(ItemTouchHelper.UP.or(ItemTouchHelper.DOWN).or(ItemTouchHelper.RIGHT).or(ItemTouchHelper.LEFT), 0)
            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {

                // An image can never be dropped onto the EmptyBean or collection rows.
                val bean = model.slimLists.get(target.adapterPosition)
                if (bean != null && (bean is CollectionSelectBean || bean is EmptyBean)) {
                    return false
                }
                // Protects the tail rows. With the collection row, size - 2 is the EmptyBean and
                // size - 3 is the footer while fewer than 9 images exist; without it, the footer
                // is at size - 2. For example, 3 images with the collection row give 6 rows, with
                // the footer at 3 and EmptyBean at 4.
                if (model.showCollection) {
                    if (target.adapterPosition == model.slimLists.size - 2) {
                        return false
                    }
                    if (model.images.size < 9 && target.adapterPosition == model.slimLists.size - 3) {
                        return false
                    }
                } else {
                    if (model.images.size < 9 && target.adapterPosition == model.slimLists.size - 2) {
                        return false
                    }
                }

                AppLog.c("talks:onMove", target.adapterPosition.toString())
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition

                // Moves the item one step at a time with adjacent swaps. Images occupy the leading
                // slimLists positions at the same indices, so applying the same swaps to both
                // lists keeps them aligned.
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        java.util.Collections.swap(model.slimLists, i, i + 1)
                        java.util.Collections.swap(model.images, i, i + 1)
                    }
                } else {
                    var i = fromPosition
                    while (i >= toPosition + 1) {
                        java.util.Collections.swap(model.slimLists, i, i - 1)
                        java.util.Collections.swap(model.images, i, i - 1)
                        i--
                    }
                }
                // Renumbers ids after the move so that id equals the new index in images again;
                // removeImage and getIndexOfData rely on that.
                for (i in 0 until model.images.size) {
                    model.images[i].id = i
                }
                slimAdapter.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            override fun isItemViewSwipeEnabled(): Boolean {
                return false
            }

            // Dragging is started only from the image long-click listener in the image injector.
            override fun isLongPressDragEnabled(): Boolean {
                return false
            }

            // Highlights the dragged cell with lower alpha, padding and a border background;
            // errors are printed and the default handling still runs.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                //长按高亮
                try {
                    if (viewHolder != null) {
                        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                            val content_container = viewHolder.itemView.findViewById<View>(R.id.v_content_container) as RelativeLayout
                            content_container.alpha = 0.8f
                            content_container.setTranslationY(0.6f)
                            var d1 = DensityUtils.dp(1.5f, activity)
                            content_container.setPadding(d1, d1, d1, d1)
                            content_container.setBackgroundResource(R.drawable.talks_long_touch_backgound)
                        }
                    }
                    super.onSelectedChanged(viewHolder, actionState)
                } catch (e: Exception) {
                    e.printStackTrace()
                    super.onSelectedChanged(viewHolder, actionState)
                }
            }

            // Undoes the drag highlight when the item is released.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                //恢复
                val content_container = viewHolder.itemView.findViewById<View>(R.id.v_content_container) as RelativeLayout
                content_container.alpha = 1.0f
                content_container.setTranslationY(1.0f)
                content_container.setPadding(0, 0, 0, 0)
                content_container.setBackgroundResource(R.drawable.transparent)
            }
        })
        itemTouchHelper?.attachToRecyclerView(vList)
        slimAdapter = SlimAdapter.create()
            .register(R.layout.home_talks_edit_list_item_ui, object : SlimInjector<ImageInfo> {
                // Binds one image cell: a square of itemWidth, rounded corners, a delete button,
                // long-press to drag and tap to open the gallery editor.
                override fun onInject(data: ImageInfo, injector: bsi<bsi<*>>) {
                    val content_container = injector.findViewById(R.id.v_content) as RelativeLayout
                    content_container.layoutParams.width = itemWidth
                    content_container.layoutParams.height = itemWidth
                    val image = injector.findViewById(R.id.iv_image) as MPDraweeView
                    image.setRoundsShape()
                    image.setImageUrl(data.path)
                    injector.clicked(R.id.iv_delete, View.OnClickListener {
                        KeyboardUtils.hideKeyboard(activity)
                        // Removal happens before enableRightButton so the button sees the new
                        // image count.
                        removeImage(data)
                        enableRightButton()
                        GrowthEventTracker.a().a("talk_create", "talk_create_deletephoto", model.eventParams.toJSONString())

                    })
                        .longClicked(R.id.iv_image, View.OnLongClickListener {
                            // Finds the cell's row by image id; the drag starts only if that row's
                            // view holder is currently laid out.
                            val position = getIndexOfData(data)
                            AppLog.c("talks:onMove:long", position.toString())
                            if (position >= 0) {
                                val viewHolder = vList.findViewHolderForAdapterPosition(position)
                                viewHolder?.let {
                                    itemTouchHelper?.startDrag(it)
                                }
                                true
                            } else {
                                false
                            }
                        })
                        .clicked(R.id.iv_image, View.OnClickListener {
                            inputLayout.hidePanel()
                            KeyboardUtils.hideKeyboard(activity)
                            // Only images with a non-empty path are sent to the gallery, as a JSON
                            // array of {path} objects.
                            val jsonArray = JSONArray()
                            for (i in 0..model.images.size-1) {
                                val imageInfo = model.images.get(i)
                                val path = imageInfo.path
                                if (!TextUtils.isEmpty(path)) {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("path", path)
                                    jsonArray.add(jsonObject)
                                }
                            }
                            RouterWrapper.startActivityForCallBack(
                                activity,
                                Intent(activity, ImageEditGalleryActivity::class.java).apply {
                                    putExtra("current_position", getIndexOfData(data))
                                    putExtra("image_urls", jsonArray.toJSONString())
                                    putExtra("newanim", true)
                                    putExtra("source", "talks")
                                    putExtra("compressMode", "")
                                }, object : ActivityResultCallback {
                                    override fun onResult(result: ActivityResult) {
                                        // The gallery returns a position into model.images. A
                                        // delete removes that image, and a change replaces its
                                        // path and rebinds all rows; an out-of-range position
                                        // changes nothing.
                                        if (result.resultCode == Activity.RESULT_OK) {
                                            val data = result.data
                                            if (data != null) {
                                                val isDelete = data.getBooleanExtra("is_delete", false)
                                                val isChange = data.getBooleanExtra("is_change", false)
                                                val position = data.getIntExtra("position", -1)
                                                if (position >= 0 && position < model.images.size) {
                                                    val imageInfo = model.images[position]
                                                    if (isDelete) {
                                                        removeImage(imageInfo)
                                                        enableRightButton()
                                                    } else if (isChange) {
                                                        val jsonObject = JSON.parseObject(data.getStringExtra("image"))
                                                        if (jsonObject != null) {
                                                            imageInfo.path = SafeJsonGetters.a(jsonObject, "path", true)
                                                            slimAdapter.notifyDataSetChanged()
                                                        }
                                                    }
                                                }
                                                enableRightButton()
                                            }
                                        }
                                    }
                                })
                        })
                }
            })
            .register(R.layout.home_talks_edit_list_footer, object : SlimInjector<String?> {
                // Binds the add tile at cellwidth. Its icon differs when no images exist yet.
                override fun onInject(data: String?, injector: bsi<bsi<*>>) {
                    val bt = injector.findViewById(R.id.v_content) as RelativeLayout
                    bt.layoutParams.width = itemWidth
                    bt.layoutParams.height = itemWidth
                    if (model.images.size == 0) {
                        (injector.findViewById(R.id.iv_suject_addimage)as MPDraweeView).setActualImageResource(R.drawable.talks_edit_add_icon)
                    } else {
                        (injector.findViewById(R.id.iv_suject_addimage)as MPDraweeView).setActualImageResource(R.drawable.talks_edit_add_img_icon)
                    }
                    injector.clicked(R.id.iv_suject_addimage, View.OnClickListener {
                        inputLayout.hidePanel()
                        KeyboardUtils.hideKeyboard(activity)
                        GrowthEventTracker.a().a("talk_create", "talk_create_addphoto", model.eventParams.toJSONString())
                        UmengTracker.track("UM_Event_CreateProcessClick", mapOf(
                            "UM_Key_ButtonName" to "",
                            "UM_Key_ButtonType" to "",
                            "UM_Key_ContentType" to "说说",
                            "UM_Key_CreateEntry" to model.createEntry
                        ))
                        // Nine images is the cap; at the cap the picker is not opened.
                        val isGlideSize = model.images.size >= 9
                        if (isGlideSize) {
                            ErrorToast.showToastMessage("")
                            return@OnClickListener
                        }
                        // Video is offered only when no images are picked, since a video replaces
                        // the whole image grid.
                        val isShow = model.images.size <= 0

                        WeakActivityHolder.of(activity).newRequest()
                            .setShowCamera(false)
                            .showGif(false)
                            .setShowVideo(isShow)
                            .setCropRoute("/video/crop?video_mode=3&clip_max_duration=60000&create_entry=${model.createEntry}")
                            .setShowOriginal(false)
                            .setMaxCount(9 - model.images.size)
                            .setSingleSelect(false)
                            .compress(true)
                            .setShowPreview(true)
                            .setTitle("")
                            .setButtonText("")
                            .setSource("talks_dt")
                            .setArticleId(model.createEntry)
                            .startForResult(activity, object : ActivityResultCallback {
                                override fun onResult(result: ActivityResult) {
                                    if (result.resultCode == Activity.RESULT_OK) {
                                        val extras = result.data.extras
                                        // The picker answers in one of two shapes: a JSON array of
                                        // image paths, or an outPutPath extra for a clipped video.
                                        if (extras != null && extras.containsKey("extra_result_selection_path_json")) {
                                            //兼容选择多图返回
                                            var paths = JSONArray.parseArray(result.data.getStringExtra("extra_result_selection_path_json"))
                                            if (paths == null || paths.size == 0) {
                                                ErrorToast.showToastMessage("")
                                                return
                                            }
                                            val imageInfoList = ArrayList<ImageInfo>()
                                            for (i in 0..paths.size.minus(1)) {
                                                val item = paths.getJSONObject(i)
                                                item?.also {
                                                    val mpImageInfo = ImageInfo()
                                                    mpImageInfo.path = item.getString("path")
                                                    mpImageInfo.width = item.getIntValue("width")
                                                    mpImageInfo.height = item.getIntValue("height")
                                                    mpImageInfo.size = item.getIntValue("size")
                                                    imageInfoList.add(mpImageInfo)
                                                }
                                            }
                                            // New images are appended after the existing ones.
                                            // hasVideo is cleared before the rows are rebuilt, so
                                            // the grid shows the images.
                                            model.images.addAll(imageInfoList)
                                            model.hasVideo = false
                                            updateImagesList()
                                            model.onImagesAdded()
                                        } else {
                                            val pathExtras = result.data.extras
                                            if (pathExtras == null || !pathExtras.containsKey("outPutPath")) {
                                                ErrorToast.showToastMessage("")
                                                return
                                            }
                                            val it = result.data.extras
                                            if (it != null) {
                                                val clipVideoPath = it.getString("outPutPath") ?: ""
                                                if (TextUtils.isEmpty(clipVideoPath)) {
                                                    ErrorToast.showToastMessage("")
                                                    return
                                                }
                                                // Builds the video record from the picker extras;
                                                // the thumb value fills both cover fields, with an
                                                // empty string when it is absent.
                                                model.videoInfo = null
                                                val videoInfoJson = JSONObject().apply {
                                                    put("url", clipVideoPath)
                                                    put("cover_img_url", it.getString("thumb") ?: "")
                                                    put("duration", it.getInt("during"))
                                                    put("width", it.getInt("video_width"))
                                                    put("height", it.getInt("video_height"))
                                                    put("is_origin", it.getBoolean("is_origin"))
                                                    put("local_img_url", it.getString("thumb") ?: "")
                                                }
                                                model.videoInfo = videoInfoJson
                                                AppLog.g("tag", "result during is: ${model.videoInfo?.getIntValue("duration")}")
                                                // hasVideo is set before updateImagesList, which
                                                // then clears images and shows the single video row.
                                                model.onVideoSelected(model.videoInfo!!)
                                                model.hasVideo = true
                                                updateImagesList()
                                            }
                                        }
                                        // Runs after either branch completes, so the publish
                                        // button reflects the new media.
                                        enableRightButton()
                                    }
                                }
                            })
                    })
                }
            })
            .register(R.layout.talks_colletion_select_ui, object : SlimInjector<CollectionSelectBean> {
                // Keeps references to the collection tile and its divider line, which
                // goToMoreTopic and tag clicks update later. They stay unset until this row has
                // been bound.
                override fun onInject(data: CollectionSelectBean, injector: bsi<bsi<*>>) {
                    collectionView = injector.findViewById(R.id.v_collection) as MPListTile
                    talksBtmLine = injector.findViewById(R.id.talks_collection_select_btn_line) as View?
                    val tagGuessLayout = injector.findViewById(R.id.tag_guess) as TagFlowLayout
                    dealCollection(collectionView, tagGuessLayout)
                }
            })
            .register(R.layout.talks_position_select_ui, TalksPositionSelectInjector(this))
            .register(R.layout.talks_video_ui, object : SlimInjector<JSONObject?> {
                override fun onInject(data: JSONObject?, injector: bsi<bsi<*>>) {
                    // Binds the video row: the cover is sized from the video's width and height,
                    // and the view's tag remembers the cover URL it shows.
                    videoCover = injector.findViewById(R.id.talks_video_cover_mv) as MPDraweeView?
                    val realWidthAndHeight = MeipianImageUtils.realWidthAndHeight(model.videoInfo?.getIntValue("width")?.toFloat() ?: 0f, model.videoInfo?.getIntValue("height")?.toFloat() ?: 0f)
                    var newcover = model.videoInfo?.let { SafeJsonGetters.a(it, "local_img_url", true) }
                    val oldCover = videoCover?.tag as? String
                    // Reloads the cover when a new one appears where none was shown before, or
                    // when the URL differs from the one remembered.
                    if (!TextUtils.isEmpty(newcover) && TextUtils.isEmpty(oldCover) || !TextUtils.equals(oldCover, newcover)) {
                        videoCover?.setImageUrl(model.videoInfo?.let { SafeJsonGetters.a(it, "local_img_url", true) })
                        videoCover?.layoutParams?.run {
                            width = realWidthAndHeight.getFloatValue("width").toInt()
                        }
                        videoCover?.layoutParams?.run {
                            height = realWidthAndHeight.getFloatValue("height").toInt()
                        }
                    } else {
                        newcover = model.videoInfo?.let { SafeJsonGetters.a(it, "cover_img_url", true) }
                    }
                    videoCover?.tag = newcover
                    // formatElapsedTime takes seconds, so a duration of 75 displays as 01:15. A
                    // missing value shows 00:00.
                    injector.text(R.id.talks_video_duration_tv, DateUtils.formatElapsedTime(model.videoInfo?.getIntValue("duration")?.toLong() ?: 0))
                    // Deleting the video clears its record and rebuilds the rows, which brings the
                    // add footer back.
                    injector.clicked(R.id.talks_video_delete_mv, View.OnClickListener {
                        model.hasVideo = false
                        model.videoInfo = null
                        updateImagesList()
                    })
                    injector.visible(R.id.talks_video_delete_mv)
                    // Opens the video preview only when the record has a non-empty url.
                    injector.clicked(R.id.talks_video_root_layout, View.OnClickListener {
                        if (!TextUtils.isEmpty(model.videoInfo?.let { SafeJsonGetters.a(it, "url", true) })) {
                            ARouter.getInstance().build("/edit/preview/video")
                                .withString("url", model.videoInfo?.let { SafeJsonGetters.a(it, "url", true) })
                                .withBoolean("", false)
                                .withBoolean("touch_widget", false)
                                .navigation()
                        }
                    })
                }
            })
            .attachTo(vList)
        updateImagesList()

        // Scrolling the grid closes both the emoji panel and the keyboard.
        vList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    inputLayout.hidePanel()
                    KeyboardUtils.hideKeyboard(activity)
                }
            }
        })
    }

    /**
     * Styles the topic tile from topicEnabled. The guess-tag layout shows only when topics are
     * enabled and the collection row is present.
     */
    private fun dealCollection(tile: MPListTile, tagGuessLayout: TagFlowLayout) {
        showGuessTopicLayout = model.topicEnabled && model.showCollection
        if (!model.topicEnabled) {
            // With topics disabled, the topic source is fixed to talk_detail.
            model.topicFrom = "talk_detail"
        }
        tile.isEnabled = model.topicEnabled
        val titleView = tile.vTitle
        titleView.isEnabled = model.topicEnabled
        titleView.text = if (model.topicName.length == 0 || model.topicName == "") "" else model.topicName
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        tile.findViewById<View>(R.id.v_background).setBackgroundColor(Color.parseColor(if (!model.topicEnabled) "" else ""))
        MPInflaterFactory.addTranslucentStateForTextView(titleView, Color.parseColor(if (model.topicEnabled) "" else ""), activity)
        val leading = tile.vLeading
        leading.isEnabled = model.topicEnabled
        MPInflaterFactory.addTranslucentStateForImageView(leading, activity.resources.getDrawable(R.drawable.icon_topic_brand), activity)
        if (model.topicEnabled) {
            // Shows a prompt as trailing text when no topic is chosen (an empty name or an id of
            // 0).
            tile.setTrailingText((if ((model.topicName.length == 0) || (model.topicId == 0)) "让作品获得更多推荐" else ""))
            tile.setOnClickListener {
                goToMoreTopic()
                GrowthEventTracker.a().a("works_setting", "join_talk", JSONObject().apply {
                    put("source_page", "ShortContentEdit")
                }.toJSONString())
            }
        } else {
            tile.setTrailingText("")
            tile.vTrailingIcon.visibility = View.GONE
        }
        if (showGuessTopicLayout) {
            tagGuessLayout.visibility = View.VISIBLE
            // The adapter is created once; later bindings reuse it and keep their data through
            // model.guessTopics.
            if (guessAdapter == null) {
                guessAdapter = setLayoutManager(tagGuessLayout, model.guessTopics)
            }
        } else {
            tagGuessLayout.visibility = View.GONE
            talksBtmLine?.visibility = View.VISIBLE
        }
    }

    /**
     *
     * 选择更多话题 跳转 以及回调
     *
     */
    private fun goToMoreTopic() {
        // Sends the current topic to the selection screen. Guess parameters (the text, the image
        // count and a limit of 12) are included only when the guess layout is shown and publishing
        // is enabled.
        val bundle = Bundle().apply {
            putInt("times", 0)
            putBoolean("is_publish", false)
            putString("selectName", model.topicName)
            putInt("selectId", model.topicId)
            putString("mainpage", model.createEntry) // 传入页面来源
            if (showGuessTopicLayout) {
                if (vRight?.isEnabled!!) {
                    val jsonObject = JSONObject()
                    jsonObject["title"] = ""
                    jsonObject["content"] = if (TextUtils.isEmpty(vEdit?.text.toString())) "" else vEdit?.text.toString()
                    jsonObject["imagecnt"] = model.images.size
                    jsonObject["limit"] = 12
                    putString("guess_param", jsonObject.toJSONString())
                }
            }
        }
        // On return, updates the tile, the model topic and source, then refreshes both adapters so
        // the EmptyBean row and the tag highlight show the new topic.
        RouterWrapper.startActivityForResult(activity, "/topic/selection", bundle, object : AvoidOnResultHelper.ResultCallback {
            override fun onResult(resultCode: Int, intent1: Intent?) {
                intent1?.also {
                    val selectName = it.getStringExtra("selectName") ?: ""
                    val selectId = it.getIntExtra("selectId", 0)
                    val extras = it.extras
                    // Takes the selection source from the selectFromType extra, or an empty string
                    // when the extra is absent.
                    model.topicFrom = if (extras != null && extras.containsKey("selectFromType")) {
                        it.getStringExtra("selectFromType")!!
                    } else {
                        ""
                    }
                    val titleView = collectionView.vTitle
                    titleView.isEnabled = model.topicEnabled
                    titleView.text = if (!TextUtils.isEmpty(selectName) && selectName == "") "" else selectName
                    titleView.maxLines = 1
                    titleView.ellipsize = TextUtils.TruncateAt.END
                    val leading = collectionView.vLeading
                    leading.isEnabled = model.topicEnabled
                    MPInflaterFactory.addTranslucentStateForImageView(
                        leading,
                        activity.resources.getDrawable(R.drawable.icon_topic_brand),
                        activity
                    )
                    collectionView.setTrailingText(if (TextUtils.equals("", selectName)) "让作品获得更多推荐" else "")
                    model.topicName = selectName
                    model.topicId = selectId
                    slimAdapter.notifyDataSetChanged()
                    guessAdapter?.notifyDataChanged()
                }
            }
        })
    }

    /**
     * Binds the EmptyBean row. When a CollectionSelectBean row exists it shows the topic with a
     * leading #, so "cats" becomes "#cats" and an empty name stays empty; with no collection row
     * it shows the fixed fallback label.
     */
    private class TalksPositionSelectInjector(val view: TalksEditView) : SlimInjector<EmptyBean?> {
        override fun onInject(data: EmptyBean?, injector: bsi<bsi<*>>) {
            val addimg_topic_flag = injector.findViewById(R.id.addimg_topic_flag) as TextView
            var title: String? = null
            for (j in 0 until view.model.slimLists.size) {
                val item = view.model.slimLists.get(j)
                if (item is CollectionSelectBean) {
                    title = view.model.topicName
                    if (title != null && title.length > 0) {
                        title = if (!title.startsWith("#")) {
                            "#$title"
                        } else {
                            title
                        }
                    }
                    break
                }
            }
            if (title == null) {
                title = "无关联话题"
            }
            addimg_topic_flag.text = title
        }

    }

    /**
     * Builds the single-choice adapter for guessed topics and attaches it with a click listener to
     * the flow layout.
     */
    private fun setLayoutManager(tagFlowLayout: TagFlowLayout, dataList: List<TopicSelectionItemBean>): TagAdapter<TopicSelectionItemBean> {
        val saEditTagAdapter: TagAdapter<TopicSelectionItemBean> = object : TagAdapter<TopicSelectionItemBean>(dataList) {
            override fun getView(parent: FlowLayout, position: Int, t: TopicSelectionItemBean): View {

                val recommendedValue = t.rcmded

                val convertView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.talk_collection_tag_item, tagFlowLayout, false)
                val normalTopicLayout = convertView.findViewById<LinearLayout>(R.id.normal_topic_layout)
                val moreTopicLayout = convertView.findViewById<LinearLayout>(R.id.more_topic_layout)
                val tvName = convertView.findViewById<TextView>(R.id.tv_name)
                val ivIcon = convertView.findViewById<ImageView>(R.id.iv_icon)
                // An item whose rcmded is -100 is drawn as the "more topics" tile and opens the
                // topic selection screen instead of being a plain tag.
                if (recommendedValue == -100){
                    normalTopicLayout.visibility = View.GONE
                    moreTopicLayout.visibility = View.VISIBLE
                    moreTopicLayout.setOnClickListener {
                        goToMoreTopic()

                    }
                }else{
                    normalTopicLayout.visibility = View.VISIBLE
                    moreTopicLayout.visibility = View.GONE
                    tvName.text = t.name
                    // A tag is highlighted only when both its name and its id match the chosen
                    // topic.
                    if(t.name == model.topicName && t.id == model.topicId){
                        tvName.setTextColor(activity.resources.getColor(R.color.color_FF2F92FF))
                        normalTopicLayout.setBackgroundResource(R.drawable.tag_collection_2f92ff_bg)
                    } else {
                        tvName.setTextColor(activity.resources.getColor(R.color.color_191919))
                        normalTopicLayout.setBackgroundResource(R.drawable.tag_collection_bg)
                    }
                    // Picks the tag icon from rcmded: 0 and 1 have their own icons, and any other
                    // value uses a third one.
                    when (t.rcmded) {
                        0 -> {
                            ivIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.icon_tag_collection_nor))
                        }
                        1 -> {
                            ivIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.icon_tag_collection_hot))
                        }
                        else -> {
                            ivIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.icon_tag_collection_no))
                        }
                    }
                }
                return convertView
            }
        }
        tagFlowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            // Tapping a tag selects it as the topic and marks the source as guess_choosetalk; the
            // analytics event is skipped for id -100.
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                KeyboardUtils.hideKeyboard(activity)
                val itemBean = dataList[position]
                val selectName = itemBean.name
                val selectId = itemBean.id
                val modelSource = itemBean.model_source
                model.topicFrom = "guess_choosetalk"
                val titleView = collectionView.vTitle
                titleView.isEnabled = model.topicEnabled
                titleView.text = selectName
                titleView.maxLines = 1
                titleView.ellipsize = TextUtils.TruncateAt.END
                val leading = collectionView.vLeading
                leading.isEnabled = model.topicEnabled
                MPInflaterFactory.addTranslucentStateForImageView(
                    leading, activity.resources.getDrawable(
                        R.drawable.icon_topic_brand
                    ), activity
                )
                collectionView.setTrailingText("")
                model.topicName = selectName
                model.topicId = selectId
                slimAdapter.notifyDataSetChanged()
                guessAdapter?.notifyDataChanged()

                if (selectId != -100) {
                    GrowthEventTracker.a().a("guess_choosetalk",
                        "click",
                        JSONObject().apply {
                            put("source_page", "ShortContentEdit")
                            put("talk_id", selectId)
                            put("model_source", modelSource)
                        }.toJSONString()
                    )
                }
                return true
            }
        })

        //限制最大可选数
        tagFlowLayout.setMaxSelectCount(1)
        tagFlowLayout.setAdapter(saEditTagAdapter)
        return saEditTagAdapter
    }

    /**
     * Deletes an image from both lists. It removes by id from images (id equals index there), then
     * deletes the matching row, found by the same id, from slimLists.
     */
    private fun removeImage(data: ImageInfo) {
        if (data.id >= 0 && data.id < model.images.size) {
            model.images.removeAt(data.id)
        }
        val index = getIndexOfData(data)
        if (index >= 0 && index < model.slimLists.size) {
            model.slimLists.removeAt(index)
        }
        slimAdapter.updateData(model.slimLists)
        // Dropping from 9 images to 8 brings the add footer back ahead of the tail rows. With the
        // collection row, 9 images give 11 rows; after the removal 10 rows remain, and the footer
        // goes in at 10 - 2 = 8, before EmptyBean and CollectionSelectBean.
        if (model.images.size == (9 - 1)) {  //add footer
            if (model.showCollection) { //add topic footer
                    model.slimLists.add(model.slimLists.size - 2, model.footerItem)
                    slimAdapter.notifyItemInserted(model.slimLists.size - 2)
            } else {
                    model.slimLists.add(model.slimLists.size - 1, model.footerItem)
                    slimAdapter.notifyItemInserted(model.slimLists.size - 1)
                }
            }
            // Renumbers the remaining images so ids stay equal to their indices.
            val count = model.images.size
            for (i in 0 until count) {
                model.images[i].id = i
            }
        }

    /**
     * Returns the row index of the first ImageInfo row with the same id, or -1 when none matches.
     */
    private fun getIndexOfData(data: ImageInfo): Int {
        val count = model.slimLists.size
        for (i in 0 until count) {
            val o = model.slimLists.get(i)
            if (o is ImageInfo && o.id == data.id) {
                return i
            }
        }
        return -1
    }

    override fun onClick(v: View?) {
        v?.let {
            when (v.id) {
            }
        }
    }

    /**
     * Must be called by the host with every touch event so that a scroll gesture can hide the
     * keyboard.
     */
    fun dispatchTouchEvent(event: MotionEvent) {
        gestureDetector.onTouchEvent(event)
    }

    /**
     * Passes touch events from the host on to the outer scroll view.
     */
    fun onTouchEvent(event: MotionEvent) {
        nestedScrollView.onTouchEvent(event)
    }

    /**
     * Enables publishing when the trimmed text is non-empty or there are images or a video. When
     * disabled, it empties the guessed topics and shows the divider; when enabled, it asks for
     * suggestions.
     */
    private fun enableRightButton() {
        val txt = vEdit.text.toString().trim()
        vRightContainer.isEnabled = (!TextUtils.isEmpty(txt)) || (model.images.size > 0) || model.hasVideo
        vRight.isEnabled = (TextUtils.isEmpty(txt) && (model.images.size <= 0) && !model.hasVideo) == false
        if (!vRight.isEnabled) {
            model.guessTopics.clear()
            guessAdapter?.notifyDataChanged()
            talksBtmLine?.visibility = View.VISIBLE
        } else {
            dealSuggest()
        }
    }

    /**
     * Suggestions need text or images, a closed keyboard and a visible guess layout. This check
     * uses the untrimmed text, so "   " counts as text here while the publish button stays off.
     */
    private fun dealIfSuggest(): Boolean {
        if (model.images.size <= 0 && TextUtils.isEmpty(vEdit.text.toString())) return false
        if (keyBoardOpened) return false
        if (!showGuessTopicLayout) return false
        return true
    }

    private fun dealSuggest() {
        if (!dealIfSuggest()) {
            return
        } else {
            // Requests guessed topics for the current text and image count; the result arrives as
            // load:list:guess:success.
            model.loadGuessTopics(vEdit.text.toString(), model.images.size)
        }
    }

    /**
     * Rebuilds all rows from the model. For example, 2 images with the collection row give [img0,
     * img1, footer, EmptyBean, CollectionSelectBean]; 9 images get no footer; a video gives
     * [JSONObject, EmptyBean, CollectionSelectBean] and clears images.
     */
    private fun updateImagesList() {
        if (model.hasVideo) {
            model.images.clear()
            model.slimLists.clear()
            model.slimLists.add(JSONObject())
        } else {
            val count = model.images.size
            for (i in 0 until count) {
                // Resets ids to their indices before the images are copied into the rows, which
                // keeps drag and delete lookups consistent.
                model.images[i].id = i
            }
            model.slimLists.clear()
            model.slimLists.addAll(model.images)
            //add footer
            if (model.images.size < (9)) {
                model.slimLists.add(model.footerItem)
            }
        }

        model.slimLists.add(EmptyBean())
        if (model.showCollection) {
            model.slimLists.add(CollectionSelectBean())
        }
        slimAdapter.updateData(model.slimLists)
    }

    /**
     * Back first closes an open emoji panel; only a second back runs the exit flow.
     */
    override fun onHostBackPressed() {
        super.onHostBackPressed()
        if (inputLayout.isEmojiKeyboardShow()) {
            inputLayout.hidePanel()
            return
        }
        onClickBack()
    }


    /**
     * Records the cancel event, then chooses the exit path. An empty editor finishes at once, and
     * also clears the stored draft when it was opened from one. A draft offers discard or save,
     * and a new post offers discard or stay.
     */
    private fun onClickBack() {
        val txt = vEdit.text.toString().trim()
        GrowthEventTracker.a().a("talk_create", "talk_create_cancel", model.eventParams.apply {
            put("is_writen", if (!TextUtils.isEmpty(txt)) 1 else 0)
            put("is_photo", if (model.images.size > 0) 1 else 0)
            put("path", (activity as? AbstractBaseActivity)?.sourcePath)
            put("talk_id", -1)
        }.toJSONString())

        model.trackEvent("", model.createEntry)
        if ((TextUtils.isEmpty(txt) && (model.images.size <= 0) && !model.hasVideo) == true) {  //发布区域为空
            model.cleanup()
            if (model.fromDraft) {
                // Clears the stored draft under the shortcontent_draft key because the draft has
                // been emptied.
                GlobalKvStore.a.a("shortcontent_draft", "")
            }
            activity.finish()
        } else if (model.fromDraft) {
            MeipianDialog.DialogBuilder(activity)
                .setMessage("")
                .addButtonWithColor("", activity.resources.getColor(R.color.color_s1), true, object : MeipianDialog.ButtonListener {
                    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, tag: CharSequence?) {
                        //退出不保存，放弃了草稿
                        model.trackEvent("", model.createEntry)
                        activity.finish()
                        GlobalKvStore.a.a("shortcontent_draft", "")
                        model.cleanup()
                    }
                })
                .addButtonWithColor("", activity.resources.getColor(R.color.color_s7), true, object : MeipianDialog.ButtonListener {
                    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, tag: CharSequence?) {
                        model.trackEvent("", model.createEntry)
                        // Saving does not close the screen here; the talks:saveDraft:success event
                        // finishes it.
                        model.saveDraft(txt)
                    }
                })
                .show3(activity.fragmentManager).showDialog()
        } else {
            MeipianDialog.DialogBuilder(activity)
                .setMessage("退出将不保留本次编辑的内容")
                .addButtonWithColor("", activity.resources.getColor(R.color.color_s1), true, object : MeipianDialog.ButtonListener {
                    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, tag: CharSequence?) {
                        activity.finish()
                        model.cleanup()
                    }
                })
                .addButtonWithColor("", activity.resources.getColor(R.color.color_s7), true, object : MeipianDialog.ButtonListener {
                    // This button only dismisses the dialog and keeps the user editing.
                    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, tag: CharSequence?) {

                    }
                })
                .show3(activity.fragmentManager).showDialog()
        }
    }

    /**
     * After returning from the app settings screen, a single location request is made with a
     * listener that ignores both outcomes.
     */
    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        if (gotoAppSetting) {
            gotoAppSetting = false
            LocationHelper.getInstance().requestSingleLocation(activity, TalksLocationListener())
        }
    }

    private class TalksLocationListener : LocationHelper.LocationResultListener {
        override fun onSuccess() {
        }

        override fun onFailure() {
        }
    }

    /** The body of the sign-in-guarded action, as the login aspect's closure runs it. */
    companion object {
        /**
         * Static entry that lets the login aspect's closure reach the private publishTalksBody
         * with the view, activity and content.
         */
        @JvmStatic
        fun publishTalksWithLogin(view: TalksEditView, activity: FragmentActivity, content: String, joinPoint: JoinPoint) =
            view.publishTalksBody(activity, content)
    }
}
