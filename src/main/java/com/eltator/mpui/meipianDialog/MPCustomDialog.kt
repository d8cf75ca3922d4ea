package com.eltator.mpui.meipianDialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.eltator.ivwen.app.AbstractBaseDialogFragment
import com.eltator.mpui.R

/**
 * 定制Dialog
 * 外部通过[Builder]对象生成Dialog
 */
class MPCustomDialog : AbstractBaseDialogFragment(),
        DialogInterface.OnDismissListener {

    private var builder: Builder? = null

    override fun getContentView(): Int {
        // Gives -1 when no builder is attached, that is, when the instance was not made through
        // Builder.build().
        return builder?.resourceId ?: -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 0 = STYLE_NORMAL
        setStyle(0, R.style.dialog_fragment_style)
    }

    override fun initView(rootView: View) {
        // Every builder!! below throws when no builder is attached, so initView needs an instance
        // from Builder.build().
        dialog?.let {
            it.window?.let { window ->
                window.setBackgroundDrawableResource(android.R.color.transparent)
                window.decorView?.let { view ->
                    view.setPadding(0, 0, 0, 0)
                }
                // -1 is the default and leaves the window's soft input mode unchanged.
                if (builder!!.softMode != -1) {
                    window.setSoftInputMode(builder!!.softMode)
                }
                val attr = window.attributes
                attr?.gravity = Gravity.CENTER
                attr?.width = ViewGroup.LayoutParams.MATCH_PARENT
                // 0 means wrap content. Any other value becomes the window height as is, so
                // MATCH_PARENT (-1) or a pixel size both work.
                if (builder!!.heightMode != 0) {
                    attr?.height = builder!!.heightMode
                } else {
                    attr?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // The dim amount changes only after setBackgroundAlpha. Otherwise the style's own
                // dim stays in effect.
                builder!!.bgAlpha?.let { alpha ->
                    attr?.dimAmount = alpha
                }
                // Sets the edited attributes back so the window applies the new gravity, size and
                // dim.
                window.setAttributes(attr)
            }
        }
        isCancelable = builder!!.cancelable
        dialog?.setCanceledOnTouchOutside(builder!!.canceledOnTouchOutside)
        // Runs last, after window and cancel settings, so the callback can override them.
        builder!!.createdListener?.onCreated(this, rootView)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // With no builder attached, dismissal passes without a callback.
        builder?.let {
            it.dismissedListener?.onDismissed()
        }
    }

    /**
     * 自定义Dialog的建造者
     *
     */
    class Builder {

        /**
         * 点击Dialog外层区域是否取消Dialog
         */
        private var _canceledOnTouchOutside = true
        val canceledOnTouchOutside: Boolean
            get() = _canceledOnTouchOutside

        /**
         * 点击Dialog后退键是否取消Dialog
         */
        private var _cancelable = true
        val cancelable: Boolean
            get() = _cancelable

        /**
         * Dialog的布局
         */
        private var _resourceId: Int = 0
        val resourceId: Int
            get() = _resourceId

        /**
         * Dialog创建完成事件回调函数
         */
        private var _createdListener: OnDialogCreatedListener? = null
        val createdListener: OnDialogCreatedListener?
            get() = _createdListener

        /**
         * Dialog销毁监听器
         */
        private var _dismissedListener: OnDialogDismissedListener? = null
        val dismissedListener: OnDialogDismissedListener?
            get() = _dismissedListener

        /**
         * 软键盘模式，-1 表示不设置
         */
        private var _softMode = -1

        val softMode: Int
            get() = _softMode

        /**
         * 高度模式
         */
        private var _heightMode = 0

        val heightMode: Int
            get() = _heightMode

        private var _bgAlpha: Float? = null

        val bgAlpha: Float?
            get() = _bgAlpha

        /**
         * 设置背景透明度
         *
         * @param alpha 范围 0~1
         */
        fun setBackgroundAlpha(alpha: Float): Builder {
            _bgAlpha = alpha
            return this
        }

        /**
         * 设置Dialog在按后退键时，是否可以取消
         *
         * @param flag true为可以
         */
        fun setCancelable(flag: Boolean): Builder {
            _cancelable = flag
            return this
        }

        /**
         * 设置点击Dialog外层空白区域是否取消Dialog
         */
        fun setCanceledOnTouchOutside(flag: Boolean): Builder {
            _canceledOnTouchOutside = flag
            return this
        }

        /**
         * 设置内容区域布局的资源id
         */
        fun setView(resourceId: Int): Builder {
            _resourceId = resourceId
            return this
        }

        // Most screens name setView, setDialogLifecyleListener and setCancelable by these names.
        fun setResourceId(resourceId: Int): Builder = setView(resourceId)

        fun setCreatedListener(listener: OnDialogCreatedListener): Builder = setDialogLifecyleListener(listener)

        fun setCancelable2(flag: Boolean): Builder = setCancelable(flag)


        /**
         * Takes a soft input mode for the window. The default of -1 leaves the mode unchanged.
         */
        fun setSoftMode(mode: Int): Builder {
            _softMode = mode
            return this
        }

        /**
         * 0, the default, means wrap content. Any other value is used directly as the window
         * height.
         */
        fun setHeightMode(mode: Int): Builder {
            _heightMode = mode
            return this
        }

        /**
         * 设置Dialog创建完成事件回调函数
         */
        fun setDialogLifecyleListener(listener: OnDialogCreatedListener): Builder {
            _createdListener = listener
            return this
        }

        /**
         * 设置Dialog销毁时事件回调函数
         */
        fun setDismissedListener(listener: OnDialogDismissedListener): Builder {
            _dismissedListener = listener
            return this
        }

        /**
         * 生成自定义Dialog
         */
        fun build(): MPCustomDialog {
            val dialog = MPCustomDialog()
            // The builder is held by reference, so setter calls made before initView still reach
            // this dialog.
            dialog.builder = this
            return dialog
        }
    }

    /**
     * Dialog创建完成事件回调函数
     *
     */
    interface OnDialogCreatedListener {
        /**
         * Dialog创建完成
         */
        fun onCreated(dialog: MPCustomDialog, rootView: View)
    }

    /**
     * Dialog销毁监听器
     *
     */
    interface OnDialogDismissedListener {
        /**
         * Dialog销毁后事件
         */
        fun onDismissed()
    }

}
