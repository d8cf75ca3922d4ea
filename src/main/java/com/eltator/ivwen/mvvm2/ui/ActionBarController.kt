/*
 * Builds a top bar on a ConstraintLayout out of up to four optional area controllers: one pinned
 * to the start, one to the end, one centred on the full width and one stretched between the side
 * areas, all sitting above a divider line. Each companion builder creates the controller with an
 * init object made from its own arguments. build runs that init block first, so the areas it sets
 * through viewAtStart, viewAtEnd, viewAtCenter and viewAtCenterAbsolutely are the ones that get
 * laid out. build then builds each area that is set and places them all with one ConstraintSet.
 * The nested Area classes are the pieces such a block can place: back areas, titles, user-info
 * strips and a row of buttons. Each of them assigns its own root view before it runs its own init
 * block.
 */
package com.eltator.ivwen.mvvm2.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.foundation.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.mpui.avatar.AvatarView
import com.umeng.apm.monitor.ViewController

/**
 * The bar's root view is a fresh bar inflated from a layout when containerId is 0. For any other
 * containerId, the root is the ConstraintLayout container itself.
 */
class ActionBarController : ViewController {

    /**
     * Every builder here creates the controller with the given container id and an init object
     * built from its arguments. Which areas appear, and how the texts, icons and actions are
     * bound, rests with that object's class.
     */
    companion object factory {
        /**
         * PlainActionBarBinder takes each text before its listener: leftText, leftAction,
         * centerText, rightText, rightAction. That order differs from this function's parameter
         * order.
         */
        fun buildPlain(
            activity: FragmentActivity,
            containerId: Int,
            leftAction: View.OnClickListener?,
            leftText: String?,
            centerText: String?,
            rightAction: View.OnClickListener?,
            rightText: String?
        ): ActionBarController {
            return ActionBarController(
                activity, containerId,
                init = PlainActionBarBinder(
                    activity,
                    leftText,
                    leftAction,
                    centerText,
                    rightText,
                    rightAction
                )
            )
        }

        @JvmStatic
        fun buildWithRightColor(
            activity: FragmentActivity,
            containerId: Int,
            leftAction: View.OnClickListener?,
            leftText: String?,
            centerText: String?,
            rightAction: View.OnClickListener?,
            rightText: String?,
            rightColor: Int? = null
        ): ActionBarController {

            return ActionBarController(
                activity, containerId,
                init = ActionBarBinder(
                    activity,
                    leftText,
                    leftAction,
                    centerText,
                    rightText,
                    rightColor,
                    rightAction
                )
            )
        }

        /** The form with icon resources (leftIcon 0: the default back icon; rightIcon 0: no right icon, else the icon that rightAction answers) and a colour (0: default). */
        @JvmStatic
        fun buildWithRightColor(
            activity: FragmentActivity,
            containerId: Int,
            leftIcon: Int,
            leftAction: View.OnClickListener?,
            centerText: String?,
            rightText: String?,
            rightColor: Int,
            rightAction: View.OnClickListener?,
            rightIcon: Int
        ): ActionBarController = if (rightIcon != 0) buildWithRightIconRes(activity, containerId, leftAction, null,
            centerText, null, rightText, rightAction, rightIcon) else buildWithRightColor(activity, containerId,
            leftAction, null, centerText, rightAction, rightText, if (rightColor == 0) null else rightColor)

        /** The form without a left text. */
        @JvmStatic
        fun buildWithRightColor(
            activity: FragmentActivity,
            containerId: Int,
            leftAction: View.OnClickListener?,
            centerText: String?,
            rightAction: View.OnClickListener?,
            rightText: String?
        ): ActionBarController = buildWithRightColor(activity, containerId, leftAction, null, centerText, rightAction, rightText)

        /**
         * Takes the same argument set as buildWithRightColor but hands it to
         * SimpleActionBarBinder. rightColor has no default here, so Kotlin callers must pass it,
         * even as null.
         */
        fun buildNoBackIcon(
            activity: FragmentActivity,
            containerId: Int,
            leftAction: View.OnClickListener?,
            leftText: String?,
            centerText: String?,
            rightAction: View.OnClickListener?,
            rightText: String?,
            rightColor: Int?
        ): ActionBarController {
            return ActionBarController(
                activity, containerId,
                init = SimpleActionBarBinder(
                    activity,
                    leftText,
                    leftAction,
                    centerText,
                    rightText,
                    rightColor,
                    rightAction
                )
            )
        }

        /**
         * Takes no colour. The arguments go to ProgressActionBarBinder in text-then-action order.
         */
        fun buildPlainNoBackIcon(
            activity: FragmentActivity,
            containerId: Int,
            leftAction: View.OnClickListener?,
            leftText: String?,
            centerText: String?,
            rightAction: View.OnClickListener?,
            rightText: String?
        ): ActionBarController {
            return ActionBarController(
                activity, containerId,
                init = ProgressActionBarBinder(
                    activity,
                    leftText,
                    leftAction,
                    centerText,
                    rightText,
                    rightAction
                )
            )
        }

        /**
         * Takes two right-hand listeners. They reach OledActionBarBinder in the order rightIcon,
         * rightAction, rightText, rightAction2. showBack defaults to false and is passed as the
         * first argument.
         */
        fun buildForOled(
            activity: FragmentActivity,
            containerId: Int,
            leftAction: View.OnClickListener?,
            leftText: String?,
            centerText: String?,
            rightAction: View.OnClickListener?,
            rightIcon: Int?,
            rightAction2: View.OnClickListener?,
            rightText: String?,
            showBack: Boolean = false
        ): ActionBarController {
            return ActionBarController(
                activity, containerId,
                init = OledActionBarBinder(
                    showBack,
                    activity,
                    leftText,
                    leftAction,
                    centerText,
                    rightIcon,
                    rightAction,
                    rightText,
                    rightAction2
                )
            )
        }

        /**
         * Adds a centre icon with its own click listener beside the centre text. centerIcon is
         * nullable and is passed on as given.
         */
        fun buildCenterIconAction(
            activity: FragmentActivity,
            containerId: Int,
            leftAction: View.OnClickListener?,
            leftText: String?,
            centerAction: View.OnClickListener?,
            centerIcon: Int?,
            centerText: String?,
            rightAction: View.OnClickListener?,
            rightText: String?
        ): ActionBarController {
            return ActionBarController(
                activity, containerId,
                init = TitleBarConfigA(
                    activity,
                    leftText,
                    leftAction,
                    centerText,
                    centerIcon,
                    centerAction,
                    rightText,
                    rightAction
                )
            )
        }

        /**
         * Carries both a right text with rightAction and a right icon with rightIconAction. The
         * icon-resource overload of buildWithRightColor calls this with a null rightAction, so
         * there only the icon receives the caller's listener.
         */
        fun buildWithRightIconRes(
            activity: FragmentActivity,
            containerId: Int,
            leftAction: View.OnClickListener?,
            leftText: String?,
            centerText: String?,
            rightAction: View.OnClickListener?,
            rightText: String?,
            rightIconAction: View.OnClickListener?,
            rightIcon: Int
        ): ActionBarController {
            return ActionBarController(
                activity, containerId,
                init = TitleBarConfigB(
                    activity, leftAction, leftText, centerText, rightText, rightAction,
                    rightIcon, rightIconAction
                )
            )
        }

        /**
         * ActionBarConfigurator receives the second icon pair ahead of the first: rightIcon2,
         * rightIcon, then rightIconAction2, rightIconAction.
         */
        fun buildWithTwoRightActions(
            activity: FragmentActivity,
            containerId: Int,
            leftAction: View.OnClickListener?,
            leftText: String?,
            centerText: String?,
            rightAction: View.OnClickListener?,
            rightText: String?,
            rightIconAction: View.OnClickListener?,
            rightIcon: Int,
            rightIconAction2: View.OnClickListener?,
            rightIcon2: Int
        ): ActionBarController {
            return ActionBarController(
                activity, containerId,
                init = ActionBarConfigurator(
                    activity,
                    leftAction,
                    leftText,
                    centerText,
                    rightText,
                    rightAction,
                    rightIcon2,
                    rightIcon,
                    rightIconAction2,
                    rightIconAction
                )
            )
        }

        /**
         * isHiddenBackIcon goes straight to OptionalBackActionBarBinder, as the second argument
         * after the activity.
         */
        fun buildOptionalBack(
            activity: FragmentActivity,
            containerId: Int,
            isHiddenBackIcon: Boolean,
            leftAction: View.OnClickListener?,
            leftText: String?,
            centerText: String?,
            rightAction: View.OnClickListener?,
            rightText: String?
        ): ActionBarController {
            return ActionBarController(
                activity, containerId,
                init = OptionalBackActionBarBinder(
                    activity,
                    isHiddenBackIcon,
                    leftText,
                    leftAction,
                    centerText,
                    rightText,
                    rightAction
                )
            )
        }

        /**
         * The smallest set of arguments: no left text and no colour, only a left listener, a
         * centre text and one right text with its listener.
         */
        fun buildSimple(
            activity: FragmentActivity,
            containerId: Int,
            leftAction: View.OnClickListener?,
            centerText: String?,
            rightAction: View.OnClickListener?,
            rightText: String?
        ): ActionBarController {
            return ActionBarController(
                activity, containerId,
                init = SimpleTitleBarBinder(
                    activity, leftAction, centerText, rightText, rightAction
                )
            )
        }

        /**
         * The only text is at the centre. Each side is given as an icon int paired with its own
         * listener.
         */
        fun buildWithIconRes(
            activity: FragmentActivity,
            containerId: Int,
            leftIcon: Int,
            leftAction: View.OnClickListener?,
            centerText: String?,
            rightAction: View.OnClickListener?,
            rightIcon: Int,
            rightAction2: View.OnClickListener?,
            rightIcon2: Int
        ): ActionBarController {
            return ActionBarController(
                activity, containerId,
                init = ActionBarConfigurer(
                    activity,
                    leftIcon,
                    leftAction,
                    centerText,
                    rightIcon,
                    rightAction,
                    rightIcon2,
                    rightAction2
                )
            )
        }

        /**
         * Takes the container directly instead of looking it up by id. When built through inflate,
         * the container check in build always passes, because the parameter is typed
         * ConstraintLayout.
         */
        fun buildInContainer(
            activity: FragmentActivity,
            container: ConstraintLayout,
            leftIcon: Int,
            leftAction: View.OnClickListener?,
            centerText: String?,
            rightAction: View.OnClickListener?,
            rightIcon: Int,
            rightAction2: View.OnClickListener?,
            rightIcon2: Int
        ): ActionBarController {
            // containerId only matters in two places: build's non-zero checks and inflate's
            // fallback lookup. So 99 behaves like any other non-zero id: build uses this container
            // as the root and lays the areas straight into it, without inflating a new bar.
            return ActionBarController(
                activity,
                99,
                container,
                init = ActionBarConfigurerAlt(
                    activity,
                    leftIcon,
                    leftAction,
                    centerText,
                    rightIcon,
                    rightAction,
                    rightIcon2,
                    rightAction2
                )
            )
        }
    }

    /**
     * When this is non-null, inflate uses it as is. When it is null, inflate looks up containerId
     * in the activity.
     */
    private val container: ViewGroup?
    private val containerId: Int
    /**
     * Invoked on each build call, after rootView is set and before any area is read. This lets it
     * both reach views under the root and choose the areas.
     */
    private val init: (ActionBarController.() -> Unit)?

    private var startArea: ViewController? = null
    /**
     * build pins this area to the parent's right edge. The stretched centre area ends at this
     * area's start.
     */
    private var endArea: ViewController? = null
    /**
     * Laid out last, it fills the width between the start and end areas. On a side with no area,
     * it reaches the parent edge instead.
     */
    private var centerArea: ViewController? = null

    /**
     * Tied to both parent sides with wrap-content width, so it sits centred on the whole bar no
     * matter how wide the side areas are.
     */
    private var centerAbsoluteArea: ViewController? = null

    // Values read from the areas currently set.
    val displayAtStart: ViewController? get() = startArea
    val displayAtEnd: ViewController? get() = endArea
    val displayAtCenterAbsolutely: ViewController? get() = centerAbsoluteArea
    val displayAtCenter: ViewController? get() = centerArea

    /**
     * Only stores the arguments. Nothing is inflated until inflate or build runs.
     */
    constructor(
        activity: FragmentActivity,
        containerId: Int,
        container: ViewGroup? = null,
        init: (ActionBarController.() -> Unit)? = null
    ) : super(activity) {
        this.containerId = containerId
        this.container = container
        this.init = init
    }

    /**
     * Runs the block with this controller as receiver and keeps the area it returns. A later call
     * replaces the earlier area. An area set from the init block is built in that same build call.
     */
    fun viewAtStart(init: ActionBarController.() -> ViewController) {
        startArea = init.invoke(this)
    }

    /**
     * Same pattern as viewAtStart, filling the end slot. Calling it again replaces the previous
     * end area.
     */
    fun viewAtEnd(init: ActionBarController.() -> ViewController) {
        endArea = init.invoke(this)
    }

    /**
     * Fills the slot that is centred across the full bar width, replacing any area set before.
     */
    fun viewAtCenterAbsolutely(init: ActionBarController.() -> ViewController) {
        centerAbsoluteArea = init.invoke(this)
    }

    /**
     * Fills the slot that stretches between the side areas, replacing any area set before.
     */
    fun viewAtCenter(init: ActionBarController.() -> ViewController) {
        centerArea = init.invoke(this)
    }

    /**
     * Does nothing before build, while rootView is still null. After build, it looks the id up
     * under the bar's root and runs the action on that view.
     */
    fun <T : View> withView(resourceId: Int, action: T.() -> Unit) {
        rootView?.let {
            // The result is typed as T, so the caller must choose a T that matches the view with
            // that id.
            val v: T = it.findViewById(resourceId)
            action(v)
        }
    }

    /**
     * Returns null both before build and when no view under the root has this id.
     */
    fun <T : View> findView(resourceId: Int): T? {
        return rootView?.findViewById(resourceId)
    }

    /**
     * Passes the update to the base class first. Then it calls propertyChangeListener, if one is
     * set, with this controller as self.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        propertyChangeListener?.invoke(this, sender, propertyName)
    }

    private var propertyChangeListener: ((self: ActionBarController, sender: Any, tag: String) -> Unit)? =
        null

    /**
     * The usual entry point: it picks the container, then builds into it. The returned view is
     * dropped here, but build has already stored it in rootView.
     */
    fun inflate() {
        val inflater = LayoutInflater.from(activity)
        // An explicitly given container takes priority. The activity lookup by containerId happens
        // only when no container was given.
        val container = this@ActionBarController.container ?: activity.findViewById<ViewGroup>(
            containerId
        )
        this.build(inflater, container)
    }

    /**
     * For a non-zero containerId, this throws unless the container is a ConstraintLayout, because
     * that container becomes the root and every area is placed with ConstraintSet. Each call adds
     * another divider and another copy of every area to the root. Building twice into a reused
     * container therefore leaves duplicate views.
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        if (containerId != 0 && container !is ConstraintLayout) {
            throw  RuntimeException("container must is ConstraintLayout")
        }
        // With containerId 0, a new bar is inflated with attachToRoot false, so it is not added to
        // the container here; the caller that receives the returned view must add it. With any
        // other id, the container itself is the root. Either way, rootView is cast to
        // ConstraintLayout just below.
        rootView =
            if (containerId == 0) layoutInflater.inflate(
                R.layout.ui_mvvm_actionbar_area,
                container,
                false
            ) else container
        // The init block runs at this point: after rootView exists and before the area fields are
        // read. It therefore decides which areas the rest of build lays out.
        init?.invoke(this)
        (rootView as ConstraintLayout).let { parent ->
            parent.setBackgroundColor(Color.WHITE)
            // The divider is added first. Every area's bottom constraint names
            // R.id.ui_mvvm_actionbar_area_line, so that must be the id of this inflated view. It
            // is inflated against the parent for its layout params and then attached by addView.
            parent.addView(
                layoutInflater.inflate(
                    R.layout.ui_mvvm_actionbar_area_line,
                    parent,
                    false
                )
            )
            // A fresh set, not cloned from the parent, so it holds only the constraints added
            // below. applyTo at the end then sets them on the area views.
            val constraintSet = ConstraintSet()
            startArea?.let {
                // Building the area returns its root view. The constraints below are keyed by that
                // view's id.
                val startView = it.build(layoutInflater, parent)
                // A target of 0 is ConstraintSet.PARENT_ID, so this ties the area's top to the top
                // of the bar.
                constraintSet.connect(startView.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, 0)
                constraintSet.connect(
                    startView.id,
                    ConstraintSet.BOTTOM,
                    R.id.ui_mvvm_actionbar_area_line,
                    ConstraintSet.TOP,
                    0
                )
                constraintSet.connect(startView.id, ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0)
                // With both top and bottom set, a MATCH_CONSTRAINT height makes the area span from
                // the bar's top down to the divider. The width follows the content.
                constraintSet.constrainHeight(startView.id, ConstraintSet.MATCH_CONSTRAINT)
                constraintSet.constrainWidth(startView.id, ConstraintSet.WRAP_CONTENT)
                parent.addView(startView)
            }
            endArea?.let {
                val endView = it.build(layoutInflater, parent)
                constraintSet.connect(endView.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, 0)
                constraintSet.connect(
                    endView.id,
                    ConstraintSet.BOTTOM,
                    R.id.ui_mvvm_actionbar_area_line,
                    ConstraintSet.TOP,
                    0
                )
                // Uses RIGHT rather than END, so the end area stays on the physical right even in
                // a right-to-left layout. The start area likewise uses LEFT.
                constraintSet.connect(endView.id, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0)
                constraintSet.constrainHeight(endView.id, ConstraintSet.MATCH_CONSTRAINT)
                constraintSet.constrainWidth(endView.id, ConstraintSet.WRAP_CONTENT)
                parent.addView(endView)
            }
            centerAbsoluteArea?.let {
                val centerView = it.build(layoutInflater, parent)
                constraintSet.connect(centerView.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, 0)
                constraintSet.connect(
                    centerView.id,
                    ConstraintSet.BOTTOM,
                    R.id.ui_mvvm_actionbar_area_line,
                    ConstraintSet.TOP,
                    0
                )
                // Tying both sides to the parent with wrap-content width makes ConstraintLayout
                // centre it on the bar with the default bias. Its position ignores the side areas,
                // so a wide view can overlap them.
                constraintSet.connect(centerView.id, ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0)
                constraintSet.connect(centerView.id, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0)
                constraintSet.constrainHeight(centerView.id, ConstraintSet.MATCH_CONSTRAINT)
                constraintSet.constrainWidth(centerView.id, ConstraintSet.WRAP_CONTENT)
                parent.addView(centerView)
            }
            // Handled after the side areas because it reads their rootView ids. Those ids are
            // available once the side areas have been built earlier in this call.
            centerArea?.let {
                val centerView = it.build(layoutInflater, parent)
                // Anchors to the start area's end when that area has a built view.
                if (startArea?.rootView != null) {
                    constraintSet.connect(
                        centerView.id,
                        ConstraintSet.START,
                        startArea?.rootView!!.id,
                        ConstraintSet.END,
                        0
                    )
                } else {
                    // With no start area, the start edge goes to the parent's start instead.
                    constraintSet.connect(
                        centerView.id,
                        ConstraintSet.START,
                        0,
                        ConstraintSet.START,
                        0
                    )
                }
                // Mirrors the start side: anchors to the end area's start, or to the parent's end
                // when there is no end area.
                if (endArea?.rootView != null) {
                    constraintSet.connect(
                        centerView.id,
                        ConstraintSet.END,
                        endArea?.rootView!!.id,
                        ConstraintSet.START,
                        0
                    )
                } else {
                    constraintSet.connect(
                        centerView.id,
                        ConstraintSet.END,
                        0,
                        ConstraintSet.END,
                        0
                    )
                }
                constraintSet.connect(centerView.id, ConstraintSet.TOP, 0, ConstraintSet.TOP, 0)
                constraintSet.connect(
                    centerView.id,
                    ConstraintSet.BOTTOM,
                    R.id.ui_mvvm_actionbar_area_line,
                    ConstraintSet.TOP,
                    0
                )
                constraintSet.constrainHeight(centerView.id, ConstraintSet.MATCH_CONSTRAINT)
                // A MATCH_CONSTRAINT width between the two horizontal anchors gives the centre
                // area all the space left between them. Example: on a 360dp bar with a 60dp start
                // area and an 80dp end area, it spans the 220dp in between.
                constraintSet.constrainWidth(centerView.id, ConstraintSet.MATCH_CONSTRAINT)
                parent.addView(centerView)
            }
            // Applied once, after every area view has been added to the parent, because applyTo
            // acts on the parent's current children.
            constraintSet.applyTo(parent)
        }
        // Not null here, since rootView was assigned at the start of this call.
        return rootView!!
    }

    /**
     * Holds views looked up from its layout: an AvatarView, texts and a follow button. These
     * fields stay null until build.
     */
    class AreaUserInfo : ViewController {
        private val init: (AreaUserInfo.() -> Unit)?

        constructor(
            activity: FragmentActivity,
            init: (AreaUserInfo.() -> Unit)? = null
        ) : super(activity) {
            this.init = init
        }

        var viewImg: AvatarView? = null

        var viewText: TextView? = null

        var viewFollow: View? = null

        var viewFollowText: TextView? = null

        var viewCenterText: TextView? = null

        /**
         * The setup block looks the views up by id into the fields. init is invoked only after the
         * MPView has been built, so it can set images, texts and listeners on them.
         */
        override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
            rootView = MPView(
                activity,
                R.layout.ui_mvvm_actionbar_area_userinfo,
                setup = {
                    viewText = findViewById(R.id.ui_mvvm_actionbar_area_userinfo_txt)
                    viewImg = findViewById(R.id.ui_mvvm_actionbar_area_userinfo_face)
                    viewFollow = findViewById(R.id.ui_actionbar_btn_right_txt)
                    viewFollowText = findViewById(R.id.ui_actionbar_btn_right_txt_txt)
                    viewCenterText = findViewById(R.id.ui_mvvm_actionbar_area_center_txt)
                }
            ).build(layoutInflater, container)
            init?.invoke(this)
            return rootView!!
        }
    }

    /**
     * Same pattern as AreaUserInfo, with its own layout. It has a right-hand ImageView where
     * AreaUserInfo has a centre text.
     */
    class AreaUserInfo2 : ViewController {
        private val init: (AreaUserInfo2.() -> Unit)?
        var viewImg: AvatarView? = null
        var viewText: TextView? = null
        var viewFollow: View? = null
        var viewFollowText: TextView? = null
        var viewRightIcon: ImageView? = null

        constructor(
            activity: FragmentActivity,
            init: (AreaUserInfo2.() -> Unit)? = null
        ) : super(activity) {
            this.init = init
        }

        /**
         * Fields are looked up in the setup block first. init runs after the view is built.
         */
        override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
            rootView = MPView(
                activity,
                R.layout.ui_mvvm_actionbar_area_userinfo2,
                setup = {
                    viewText = findViewById(R.id.ui_mvvm_actionbar_area_userinfo_txt)
                    viewImg = findViewById(R.id.ui_mvvm_actionbar_area_userinfo_face)
                    viewFollow = findViewById(R.id.ui_actionbar_btn_right_txt)
                    viewFollowText = findViewById(R.id.ui_actionbar_btn_right_txt_txt)
                    viewRightIcon = findViewById(R.id.ui_actionbar_btn_right2_icon)
                }
            ).build(layoutInflater, container)
            init?.invoke(this)
            return rootView!!
        }
    }

    /**
     * A horizontal row of buttons for one side of the bar. Buttons are added from the init block
     * and built in the order they were added.
     */
    class AreaAction : ViewController {
        /**
         * Filled only by the add methods and read only in build. Buttons added after build are
         * never shown.
         */
        private val childs: ArrayList<ViewController> = ArrayList()
        private val init: (AreaAction.() -> Unit)?
        var forOled = false

        constructor(
            activity: FragmentActivity,
            forOled: Boolean = false,
            init: (AreaAction.() -> Unit)? = null
        ) : super(activity) {
            // forOled widens the last button's end margin in build. init may still change it,
            // because init runs before the margins are set.
            this.forOled = forOled
            this.init = init
        }

        /**
         * Wraps the receiver-style block into a plain (TextView) -> Unit for TitleTextApplier. A
         * null block stays null.
         */
        fun addTextButton(onText: (TextView.() -> Unit)?) {
            childs.add(
                MPView(
                    activity,
                    R.layout.ui_mvvm_actionbar_area_txtbtn,
                    setup = TitleTextApplier(onText?.let { f -> { v: TextView -> v.f() } })
                )
            )
        }

        /**
         * The block receives the button's container view, its TextView and its ProgressBar.
         * onAction is passed to ActionButtonsApplier unchanged.
         */
        fun addActionButton(onAction: ((container: View, view: TextView, progress: ProgressBar) -> Unit)?) {
            childs.add(
                MPView(
                    activity,
                    R.layout.ui_mvvm_actionbar_area_actionbtn,
                    setup = ActionButtonsApplier(onAction)
                )
            )
        }

        /**
         * Unlike the text button, onIcon already takes the ImageView as a parameter, so it is
         * passed on without wrapping.
         */
        fun addIconButton(onIcon: ((ImageView) -> Unit)?) {
            childs.add(
                MPView(
                    activity,
                    R.layout.ui_mvvm_actionbar_area_iconbtn,
                    setup = IconButtonApplier(onIcon)
                )
            )
        }

        override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
            // Inflated with attachToRoot false. The root must be a LinearLayout, both for the cast
            // below and for the LinearLayout.LayoutParams casts on the children.
            rootView = layoutInflater.inflate(R.layout.ui_mvvm_actionbar_area_action, container, false)
            (rootView as LinearLayout).let { parent ->
                init?.invoke(this)
                // Each child is built against the row and appended in the order it was added.
                childs.forEach { child ->
                    parent.addView(child.build(layoutInflater, parent))
                }
                // With no children, c is 0 and the loop below does nothing. With one child, that
                // child is both first and last.
                val c = childs.size
                // Every button gets 10dp on both sides; the last one gets a wider end margin.
                childs.forEachIndexed { idx, child ->
                    (child.rootView!!.layoutParams as LinearLayout.LayoutParams).let {
                        it.rightMargin = DensityUtils.dp(10F, activity)
                        // marginEnd takes the same 10dp as the right margin.
                        it.marginEnd = it.rightMargin
                        it.leftMargin = it.rightMargin
                        it.marginStart = it.leftMargin
                    }
                    // Only the last child gets a different end margin. Its left and start margins
                    // stay at 10dp.
                    if (idx == c - 1) {
                        // An icon button ends closer to the edge than other buttons. Example
                        // without forOled: three buttons, the last a text button, get right
                        // margins of 10, 10 and 15dp. With forOled, the last would get 30dp, or
                        // 20dp if it were an icon.
                        if (childs[idx].rootView is ImageView) {

                            (childs[idx].rootView!!.layoutParams as LinearLayout.LayoutParams).let {
                                it.rightMargin =
                                    if (forOled) DensityUtils.dp(20F, activity) else DensityUtils.dp(
                                        10F,
                                        activity
                                    )
                                it.marginEnd = it.rightMargin
                            }

                        } else {
                            (childs[idx].rootView!!.layoutParams as LinearLayout.LayoutParams).let {
                                it.rightMargin = if (forOled) {
                                    DensityUtils.dp(30F, activity)
                                } else {
                                    DensityUtils.dp(15F, activity)
                                }
                                it.marginEnd = it.rightMargin
                            }
                        }

                    }
                }
            }
            return rootView!!
        }
    }

    /**
     * A title text followed by any icon buttons added from its init block.
     */
    class AreaTitle : ViewController {
        private val init: (AreaTitle.() -> Unit)?
        var viewText: TextView? = null
        private val childs: ArrayList<ViewController> = ArrayList()
        private var leftViewController: ViewController? = null

        constructor(
            activity: FragmentActivity,
            init: (AreaTitle.() -> Unit)? = null
        ) : super(activity) {
            this.init = init
        }

        /**
         * Appends an icon built from the icon layout. It lands after the views the title layout
         * already holds.
         */
        fun addIconButton(onIcon: (ImageView.() -> Unit)?) {
            childs.add(
                MPView(
                    activity,
                    R.layout.ui_mvvm_actionbar_area_icon,
                    setup = AreaTitleIconApplier(onIcon?.let { f -> { v: ImageView -> v.f() } })
                )
            )
        }

        /**
         * init runs after viewText is found and before the icons are added. Icons added inside
         * init therefore appear in this same build.
         */
        override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
            rootView = MPView(
                activity,
                R.layout.ui_mvvm_actionbar_area_title,
                setup = {
                    viewText = findViewById(R.id.ui_mvvm_actionbar_area_title_txt)
                }
            ).build(layoutInflater, container)
            (rootView as LinearLayout).let { parent ->
                init?.invoke(this)
                childs.forEach { child ->
                    parent.addView(child.build(layoutInflater, parent))
                }
                leftViewController?.let { parent.addView(it.build(layoutInflater, parent), 0) }
            }
            return rootView!!
        }

    }

    /**
     * An image and a text looked up from the back layout. The three accessors below all return the
     * built root, so they return null before build.
     */
    class AreaBack : ViewController {

        private val init: (AreaBack.() -> Unit)?
        var viewImg: ImageView? = null
        var viewText: TextView? = null

        /** The whole area (it takes the back click). */
        val viewContainer: View? get() = rootView

        /** The view that takes the back click (the whole area). */
        val clickView: View? get() = rootView

        /** The same as [clickView]. */
        fun backView(): View? = rootView

        constructor(
            activity: FragmentActivity,
            init: (AreaBack.() -> Unit)? = null
        ) : super(activity) {
            this.init = init
        }

        /**
         * The views are looked up first and init runs afterwards. init can then set the text, the
         * image and a click listener on the root.
         */
        override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
            rootView = MPView(
                activity,
                R.layout.ui_mvvm_actionbar_area_back,
                setup = {
                    viewText = findViewById(R.id.ui_mvvm_actionbar_area_back_txt)
                    viewImg = findViewById(R.id.ui_mvvm_actionbar_area_back_img)
                }
            ).build(layoutInflater, container)

            init?.invoke(this)
            return rootView!!
        }
    }

    /**
     * Same fields and accessors as AreaBack. It is built from the OLED back layout, using the same
     * view ids.
     */
    class AreaBackOled : ViewController {

        private val init: (AreaBackOled.() -> Unit)?
        var viewImg: ImageView? = null
        var viewText: TextView? = null

        /** The whole area (it takes the back click). */
        val viewContainer: View? get() = rootView

        /** The view that takes the back click (the whole area). */
        val clickView: View? get() = rootView

        /** The same as [clickView]. */
        fun backView(): View? = rootView

        constructor(
            activity: FragmentActivity,
            init: (AreaBackOled.() -> Unit)? = null
        ) : super(activity) {
            this.init = init
        }

        /**
         * Looks the views up first, then runs init, in the same order as AreaBack.
         */
        override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
            rootView = MPView(
                activity,
                R.layout.ui_mvvm_actionbar_area_back_oled,
                setup = {
                    viewText = findViewById(R.id.ui_mvvm_actionbar_area_back_txt)
                    viewImg = findViewById(R.id.ui_mvvm_actionbar_area_back_img)
                }
            ).build(layoutInflater, container)

            init?.invoke(this)
            return rootView!!
        }
    }

    /** The centred title of the progress bars (the title's text only). */
    class AreaProgress : ViewController {
        private val init: (AreaProgress.() -> Unit)?
        var viewText: TextView? = null

        constructor(
            activity: FragmentActivity,
            init: (AreaProgress.() -> Unit)? = null
        ) : super(activity) {
            this.init = init
        }

        /**
         * Uses the same layout and title id as AreaCenterTitle, but adds no icons around the text.
         */
        override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
            rootView = MPView(
                activity,
                R.layout.ui_mvvm_actionbar_area_center_title,
                setup = {
                    viewText = findViewById(R.id.ui_mvvm_actionbar_area_title_txt)
                }
            ).build(layoutInflater, container)
            init?.invoke(this)
            return rootView!!
        }
    }

    /**
     * A centred title with at most one icon placed before its text.
     */
    class AreaCenterTitle : ViewController {
        private val init: (AreaCenterTitle.() -> Unit)?
        var viewText: TextView? = null
        private val childs: ArrayList<ViewController> = ArrayList()
        private var leftViewController: ViewController? = null

        constructor(
            activity: FragmentActivity,
            init: (AreaCenterTitle.() -> Unit)? = null
        ) : super(activity) {
            this.init = init
        }

        /**
         * Only one left icon is kept. A second call replaces the first controller.
         */
        fun addLeftIconButton(onIcon: (ImageView.() -> Unit)?) {
            leftViewController =
                MPView(
                    activity, R.layout.ui_mvvm_actionbar_area_icon,
                    setup = IconApplier(onIcon?.let { f -> { v: ImageView -> v.f() } })
                )
        }

        /**
         * The title layout's root must be a LinearLayout for the cast below.
         */
        override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
            rootView = MPView(
                activity,
                R.layout.ui_mvvm_actionbar_area_center_title,
                setup = {
                    viewText = findViewById(R.id.ui_mvvm_actionbar_area_title_txt)
                }
            ).build(layoutInflater, container)
            (rootView as LinearLayout).let { parent ->
                init?.invoke(this)

                childs.forEach { child ->
                    parent.addView(child.build(layoutInflater, parent))
                }

                // Inserted at index 0, so the icon comes before every view the title layout
                // already holds.
                leftViewController?.let {
                    parent.addView(it.build(layoutInflater, parent), 0)
                }
            }
            return rootView!!
        }

    }

}

/** The action bar under its older name. */
typealias MPActionBar = ActionBarController
