// Stands in for EasyFloat (com.lzf.easyfloat, not served by Maven Central): a floating window over the app.
// No system window is made here: a window whose overlay permission is granted is built from its layout
// (inflated for the window's frame, so that its root keeps its own size) and kept by its tag (shown / dismissed);
// without the permission it is not created and createResult says so.
package com.lzf.easyfloat

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnAppFloatAnimator
import com.lzf.easyfloat.interfaces.OnFloatAnimator
import com.lzf.easyfloat.permission.PermissionUtils

class EasyFloat {

    class Builder(private val activity: Activity) {
        private var layoutId = 0
        private var invokeView: ((View) -> Unit)? = null
        private var tag: String? = null
        private var callbacks: FloatCallbacks.Builder? = null

        fun setLayout(layoutId: Int, invokeView: ((View) -> Unit)? = null): Builder = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        fun setShowPattern(showPattern: ShowPattern): Builder = this
        fun setSidePattern(sidePattern: SidePattern): Builder = this
        fun setTag(floatTag: String?): Builder = apply { tag = floatTag }
        fun setDragEnable(dragEnable: Boolean): Builder = this
        fun hasEditText(hasEditText: Boolean): Builder = this
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0): Builder = this
        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false): Builder = this
        fun setAnimator(floatAnimator: OnFloatAnimator?): Builder = this
        fun setAppFloatAnimator(appFloatAnimator: OnAppFloatAnimator?): Builder = this

        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit): Builder = apply {
            callbacks = FloatCallbacks.Builder().also(builder)
        }

        fun show() {
            if (!PermissionUtils.checkPermission(activity)) {
                callbacks?.createResult?.invoke(false, "no overlay permission", null)
                return
            }
            val view = LayoutInflater.from(activity).inflate(layoutId, FrameLayout(activity), false)
            invokeView?.invoke(view)
            windows[tag ?: DEFAULT_TAG] = FloatWindow(view, callbacks)
            callbacks?.createResult?.invoke(true, null, view)
            callbacks?.show?.invoke(view)
        }
    }

    class FloatCallbacks {
        class Builder {
            internal var createResult: ((Boolean, String?, View?) -> Unit)? = null
            internal var show: ((View) -> Unit)? = null
            internal var hide: ((View) -> Unit)? = null
            internal var dismiss: (() -> Unit)? = null

            fun createResult(action: (isCreated: Boolean, msg: String?, view: View?) -> Unit) {
                createResult = action
            }

            fun show(action: (View) -> Unit) {
                show = action
            }

            fun hide(action: (View) -> Unit) {
                hide = action
            }

            fun dismiss(action: () -> Unit) {
                dismiss = action
            }
        }
    }

    private class FloatWindow(val view: View, val callbacks: FloatCallbacks.Builder?) {
        var showing = true
    }

    companion object {
        private const val DEFAULT_TAG = "default"
        private val windows = HashMap<String, FloatWindow>()

        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)

        @JvmStatic
        @JvmOverloads
        fun show(tag: String? = null) {
            windows[tag ?: DEFAULT_TAG]?.run {
                showing = true
                callbacks?.show?.invoke(view)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun hide(tag: String? = null) {
            windows[tag ?: DEFAULT_TAG]?.run {
                showing = false
                callbacks?.hide?.invoke(view)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun isShow(tag: String? = null): Boolean = windows[tag ?: DEFAULT_TAG]?.showing == true

        @JvmStatic
        @JvmOverloads
        fun dismiss(tag: String? = null, force: Boolean = false) {
            windows.remove(tag ?: DEFAULT_TAG)?.callbacks?.dismiss?.invoke()
        }
    }
}
