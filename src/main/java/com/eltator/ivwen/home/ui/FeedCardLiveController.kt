/*
 * Builds a feed card view from an MPLayout and puts follow actions behind a login check.
 * FeedCardLiveLayout decides which of its ancestors may intercept touches. The controller forwards
 * update and host lifecycle calls to the layout. doFollow packs its arguments into a closure and a
 * join point and hands them to LoginAspect's advice; the companion holds join point data and a
 * cached annotation shared by all instances.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel.HomeFollowingModel
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.umeng.apm.monitor.StatefulViewController
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

class FeedCardLiveController protected constructor(activity: FragmentActivity) : StatefulViewController<HomeFollowingModel>(activity) {
    /**
     * Keeps horizontal drags for itself when sitting in an item of an outer RecyclerView, and
     * gives clear vertical drags back to the ancestors.
     */
    class FeedCardLiveLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
        private var childList: RecyclerView? = null
        private var downX = 0f
        private var touchX = 0f
        private var downY = 0f
        private var touchY = 0f
        /**
         * Each added child overwrites childList, so it holds the last child added if that is a
         * RecyclerView, otherwise null.
         */
        override fun onViewAdded(child: View?) {
            super.onViewAdded(child)
            childList = child as? RecyclerView
        }

        override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
            // Only applies when the parent view is itself a child of a RecyclerView; elsewhere
            // events pass through untouched.
            if (parent.parent is RecyclerView) {
                touchX = ev!!.x
                touchY = ev.y
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    downX = touchX
                    downY = touchY
                    // Every gesture starts by blocking interception, so the content gets the move
                    // events until a clear vertical drag is seen.
                    parent.requestDisallowInterceptTouchEvent(true)
                } else if (ev.action == MotionEvent.ACTION_MOVE) {
                    // Example: down at (100,100), move to (110,170) gives dy 70 over dx 10 and
                    // above 50, so ancestors may take over; a move to (180,110) or a small one to
                    // (120,120) keeps them blocked.
                    if (Math.abs(ev.y - downY) > Math.abs(ev.x - downX) && Math.abs(ev.y - downY) > 50) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else if (Math.abs(ev.y - downY) < Math.abs(ev.x - downX) && Math.abs(ev.x - downX) > 50) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                    touchX = ev.x
                    touchY = ev.y
                }
            }
            return super.dispatchTouchEvent(ev)
        }
    }

    override lateinit var model: HomeFollowingModel
    private var mainLayout: MPLayout? = MPLayout(activity, R.layout.home_feed_card_following_live, R.id.home_feed_card_following_live_items)
    private var init: ((FeedCardLiveController) -> Unit)? = null

    override fun build(layoutInflater: LayoutInflater, viewGroup: ViewGroup): View {
        setRootView(mainLayout!!.build(layoutInflater, viewGroup))
        if (init != null) {
            init!!.invoke(this)
        }
        return rootView!!
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        mainLayout!!.doUpdate(sender, propertyName)
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        mainLayout!!.onHostCreate(activity, savedInstanceState)
    }

    /**
     * Tears the layout down before the superclass, the reverse of onHostCreate.
     */
    override fun onHostDestroy(activity: Activity) {
        mainLayout!!.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

    // The action only runs once LoginAspect has let the call through.
    @LoginInterceptor
    @Throws(NoSuchMethodException::class)
    private fun doFollow(activity: Activity, action: () -> Unit) {
        val joinPoint = Factory.makeJP(doFollowJoinPoint, this, this, activity, action)
        val aspect = LoginAspect.aspectOf()
        val closureState = arrayOf<Any>(this, activity, action, joinPoint)
        val proceedingJoinPoint: ProceedingJoinPoint = FeedCardLiveClosure(closureState).linkClosureAndJoinPoint(69648)
        // The annotation is read reflectively on the first call and cached in the companion;
        // renaming doFollow or changing its parameter types makes getDeclaredMethod throw
        // NoSuchMethodException.
        var annotation: Annotation? = loginAnnotation
        if (annotation == null) {
            annotation = FeedCardLiveController::class.java.getDeclaredMethod("doFollow", Activity::class.java, Function0::class.java)
                    .getAnnotation(LoginInterceptor::class.java)
            loginAnnotation = annotation
        }
        aspect.adviceOnNeedLoginMethod(proceedingJoinPoint, annotation as LoginInterceptor)
    }

    companion object {
        private var doFollowJoinPoint: JoinPoint.StaticPart? = null
        private var loginAnnotation: Annotation? = null

        private fun initJoinPoints() {
            val factory = Factory("FeedCardLiveController.kt", FeedCardLiveController::class.java)
            // The signature strings name doFollow, its class, parameter types and names and void
            // return, and must stay in step with the real declaration.
            doFollowJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("12", "doFollow", "com.eltator.ivwen.home.ui.FeedCardLiveController", "android.app.Activity:kotlin.jvm.functions.Function0", "activity:action", "", "void"), 103)
        }

        // Body of doFollow, invoked by the closure when the aspect proceeds.
        @JvmStatic
        internal fun doFollowBody(controller: FeedCardLiveController, activity: Activity, action: () -> Unit, joinPoint: JoinPoint) {
            action()
        }

        /**
         * Runs when the companion is first initialized, so doFollowJoinPoint is set before any
         * doFollow reads it.
         */
        init {
            initJoinPoints()
        }
    }
}
