/*
 * Builds a two-button tab header whose selection drives refresh events on the parent
 * HomeTalkDetailModel. The rank button toggles selection and dispatches its refresh event
 * directly. The mine button goes through MineTap, which wraps the tap in an AspectJ join point and
 * closure and hands them to LoginAspect. When the aspect proceeds, MineTapClosure calls
 * handleMineTap to do the matching selection and dispatch for the mine tab. The rank button is
 * clicked once during build, so the rank tab starts selected.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeTalkModel.HomeTalkDetailModel
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.umeng.apm.monitor.ViewController
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class CollectionVoteTabsView constructor(activity: FragmentActivity, private val parentModel: HomeTalkDetailModel) : ViewController(activity) {
    override fun a(layoutInflater: LayoutInflater, container: ViewGroup): View {
        // With attachToRoot false the container only supplies layout params, and the view is not
        // added to it here.
        e(layoutInflater.inflate(R.layout.view_collection_vote_tabs, container, false))
        // Both lookups are nullable, so a layout missing either id just leaves that button without
        // a listener.
        val btnRank = B()?.findViewById<View>(R.id.btnRank)
        val btnMine = B()?.findViewById<View>(R.id.btnMine)
        btnRank?.setOnClickListener {
            // Selection is set by hand on both buttons so that only the tapped tab shows as
            // selected.
            it.isSelected = true
            btnMine?.isSelected = false
            parentModel.dispatch("collection:vote:refresh:rank")
        }
        // One MineTap instance is built per inflation and reused for every mine tap.
        val listener = MineTap(this, btnRank)
        btnMine?.setOnClickListener {
            // The cast throws ClassCastException if the value is not an Activity.
            listener(D() as Activity, it)
        }
        // Runs the rank listener at build time, so the rank refresh event is dispatched before the
        // view is returned.
        btnRank?.performClick()
        return B()!!
    }

    internal class MineTap(
        private val tabs: CollectionVoteTabsView,
        private val rankButton: View?
    ) : (Activity, View) -> Unit {
        // Routes the tap through the login aspect, which only proceeds to handleMineTap when logged in
        @LoginInterceptor
        override fun invoke(activity: Activity, btnMine: View) {
            val point = Factory.makeJP(invokePart, this, this, activity, btnMine)
            val aspect = LoginAspect.aspectOf()
            // The state array order (MineTap, activity, button, join point) must match the indices
            // read in MineTapClosure.run.
            val closure = MineTapClosure(arrayOf<Any?>(this, activity, btnMine, point)).linkClosureAndJoinPoint(69648)
            var annotation = loginAnnotation
            // The annotation is read by reflection on the first tap and then cached in the
            // companion for later taps.
            if (annotation == null) {
                annotation = MineTap::class.java.getDeclaredMethod("invoke", Activity::class.java, View::class.java)
                    .getAnnotation(LoginInterceptor::class.java)
                loginAnnotation = annotation
            }
            aspect.adviceOnNeedLoginMethod(closure, annotation as LoginInterceptor)
        }

        companion object {
            private val invokePart: JoinPoint.StaticPart
            private var loginAnnotation: Annotation? = null

            init {
                val factory = Factory("CollectionVoteTabsView.kt", MineTap::class.java)
                // The static part is built once when the companion initialises and is shared by
                // every join point made in invoke.
                invokePart = factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                        "11", "invoke", "com.eltator.ivwen.home.ui.CollectionVoteTabsView\$build\$2",
                        "android.app.Activity:android.view.View", "activity:view", "", "void"
                    ), 0
                )
            }

            @JvmStatic
            fun handleMineTap(mineTap: MineTap, activity: Activity, btnMine: View, point: JoinPoint) {
                // Mirrors the rank listener: the mine tab is selected, the rank tab is cleared,
                // then the mine refresh event is sent.
                btnMine.isSelected = true
                mineTap.rankButton?.isSelected = false
                mineTap.tabs.parentModel.dispatch("collection:vote:refresh:mine")
            }
        }
    }

}
