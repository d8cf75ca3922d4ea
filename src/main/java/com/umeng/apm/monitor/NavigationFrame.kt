/*
 * Keeps a stack of pages inside one container view and forwards host lifecycle calls to the top
 * page only. navigate and goBack first change viewStack, then raise a string event through
 * FrameModel. onComponentUpdate receives that event because createView registers this frame as a
 * listener on its own model, and it then adds or removes the matching child view. Covered pages
 * keep their views in the container, hidden, so the order of the children follows the order of the
 * stack. createView must run before any navigation, because container is lateinit and every event
 * handler uses it.
 */
package com.umeng.apm.monitor

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.foundation.R
import java.util.Stack

class NavigationFrame(activity: FragmentActivity) : FragmentViewController<NavigationFrame.FrameModel>(activity) {
    /**
     * The top of the stack is the current page, and the event handlers peek it to find which page
     * to render or reveal.
     */
    val viewStack: Stack<FramePage<*>> = Stack<FramePage<*>>()

    override var model = FrameModel()
    private lateinit var container: ViewGroup

    /**
     * Each animation is one shared instance, so calling setAnimationListener replaces the listener
     * from the previous navigation.
     */
    private val foregroundInAnimation: Animation = AnimationUtils.loadAnimation(activity, R.anim.anim_foreground_in)
    private val foregroundOutAnimation: Animation = AnimationUtils.loadAnimation(activity, R.anim.anim_foreground_out)
    private val backgroundInAnimation: Animation = AnimationUtils.loadAnimation(activity, R.anim.anim_background_in)
    private val backgroundOutAnimation: Animation = AnimationUtils.loadAnimation(activity, R.anim.anim_background_out)

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "Storyboard:event:onNavigateWithModel" -> if (!viewStack.empty()) {
                var oldView: View? = null
                if (container.childCount > 0) {
                    oldView = container.getChildAt(container.childCount - 1)
                    oldView.startAnimation(backgroundOutAnimation)
                }
                val newViewContoller = viewStack.peek()
                val inflate = newViewContoller.render(container)

                container.addView(inflate)
                newViewContoller.model.onRendered()

                if (viewStack.size > 1) {

                    val finalOldView = oldView
                    // The covered view is hidden only after the new page has finished sliding in,
                    // so it stays visible during the transition.
                    foregroundInAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            finalOldView?.visibility = View.GONE
                        }

                        override fun onAnimationStart(animation: Animation?) {
                        }
                    })

                    inflate.startAnimation(foregroundInAnimation)
                }
            }
            "Storyboard:event:onNavigateWithMode:noAnim" -> if (!viewStack.empty()) {
                if (container.childCount > 0) {
                    val oldView = container.getChildAt(container.childCount - 1)
                    oldView.visibility = View.GONE
                }
                val newViewContoller = viewStack.peek()
                val inflate = newViewContoller.render(container)
                newViewContoller.model.onRendered()
                container.addView(inflate)
            }
            "Storyboard:event:onGoBack" -> if (!viewStack.empty()) {
                // goBack has already popped the stack, so the last child belongs to the page that
                // was just removed. The child below it belongs to the page now at the top.
                val topView = container.getChildAt(container.childCount - 1)
                topView.startAnimation(foregroundOutAnimation)
                container.removeView(topView)

                // After the removal, this child is the view of the page being returned to.
                val backGroundView = container.getChildAt(container.childCount - 1)
                backgroundInAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        backGroundView.visibility = View.VISIBLE
                        // The model of the revealed page gets onPause once its view has finished
                        // sliding back in.
                        viewStack.peek().model.onPause()
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }

                })
                // The view is made visible before its animation starts, because it was hidden when
                // it was covered.
                backGroundView.visibility = View.VISIBLE
                backGroundView.startAnimation(backgroundInAnimation)
            }
            "Storyboard:event:onGoBack:noAnim" -> if (!viewStack.empty()) {
                val topView = container.getChildAt(container.childCount - 1)
                container.removeView(topView)

                val backGroundView = container.getChildAt(container.childCount - 1)
                backGroundView.visibility = View.VISIBLE
                // This is the same reveal as the animated branch, but it runs at once.
                viewStack.peek().model.onPause()
            }
        }
    }

    override fun onComponentUpdateException(exp: Exception) {
    }

    /**
     * The page being covered gets onInit. The new page is pushed before the event is raised,
     * because the handler renders whatever viewStack.peek returns.
     */
    fun <T : ObservableViewModel> navigate(pageModel: T, page: FramePage<T>, anim: Boolean = true) {
        if (!viewStack.empty()) {
            viewStack.peek().model.onInit()
        }
        viewStack.push(page)
        page.model = pageModel
        page.model.addOnPropertyChangedListener(page)
        model.onNavigateWithModel(anim)
    }

    // Only the root page is left: it is unloaded and the host has to close.
    fun canBack(): Boolean {
        // With a stack of one, the call also unloads the root model. canBack is therefore not a
        // pure query.
        val canBack = viewStack.size != 1
        if (!canBack) {
            viewStack.peek().model.onUnload()
        }
        return canBack
    }


    /**
     * On the root page, canBack has already unloaded its model, so the host activity is simply
     * finished.
     */
    fun goBack(anim: Boolean) {
        if (canBack()) {
            val pop = viewStack.pop()
            pop.model.onUnload()
            // The page is unregistered from its model so the popped page no longer gets property
            // events.
            pop.model.removeOnPropertyChangedListener(pop)
            model.onGoBack(anim)
        } else {
            getActivity().finish()
        }
    }

    override fun shouldComponentUpdate(): Boolean {
        return true
    }

    /**
     * No layout is inflated: the host's container is kept as the parent for page views and is
     * returned as this controller's view.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        model.addOnPropertyChangedListener(this)
        this.container = container
        return container
    }

    override fun onHostSaveInstanceState(activity: Activity, outState: Bundle?) {
        if (viewStack.isNotEmpty()) {
            viewStack.peek().onHostSaveInstanceState(activity, outState)
        }
    }

    override fun onHostPause(activity: Activity) {
        if (viewStack.isNotEmpty()) {
            viewStack.peek().onHostPause(activity)
        }
    }

    override fun onHostResume(activity: Activity) {
        if (viewStack.isNotEmpty()) {
            viewStack.peek().onHostResume(activity)
        }
    }

    override fun onHostDestroy(activity: Activity) {
        if (viewStack.isNotEmpty()) {
            viewStack.peek().onHostDestroy(activity)
        }
    }

    override fun onHostRestart(activity: Activity) {
        if (viewStack.isNotEmpty()) {
            viewStack.peek().onHostRestart(activity)
        }
    }

    override fun onHostStart(activity: Activity) {
        if (viewStack.isNotEmpty()) {
            val peek = viewStack.peek()
            peek.onHostStart(activity)
        }
    }

    /**
     * navigate assigns model before any render, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    abstract class FramePage<T : ObservableViewModel>(val frame: NavigationFrame) : FragmentViewController<T>(frame.getActivity()) {
        override lateinit var model: T

        override fun onComponentUpdate(sender: Any, propertyName: String) {
        }

        override fun onComponentUpdateException(exp: Exception) {
        }

        override fun shouldComponentUpdate(): Boolean {
            return true
        }
    }

    /**
     * Each call is turned into one of four event names. These must match the strings in
     * NavigationFrame.onComponentUpdate exactly, or the event does nothing.
     */
    class FrameModel : ObservableViewModel() {
        fun onNavigateWithModel(anim: Boolean) {
            if (anim) {
                notifyPropertyChanged("Storyboard:event:onNavigateWithModel")
            } else {
                notifyPropertyChanged("Storyboard:event:onNavigateWithMode:noAnim")
            }
        }

        fun onGoBack(anim: Boolean) {
            if (anim) {
                notifyPropertyChanged("Storyboard:event:onGoBack")
            } else {
                notifyPropertyChanged("Storyboard:event:onGoBack:noAnim")
            }
        }

    }

}
