/*
 * Wraps click and item-click listeners in dynamic proxies that drop calls arriving too soon after
 * the last accepted one. Each disableReclick builds a Proxy over the target's directly declared
 * interfaces and routes every call to a handler holding its own last-click timestamp, so each
 * wrapper throttles on its own. Accepted calls go to the wrapped listener, and the handler returns
 * null for every call.
 */
package com.eltator.mpfoundation.utils

import android.view.View
import android.widget.AdapterView
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * 点击事件优化，防连点快捷操作
 */
class ClickUtils {
    companion object {
        fun disableReclick(target: View.OnClickListener, interval: Int): View.OnClickListener {
            val c: Class<*> = target.javaClass
            // The proxy implements only the interfaces declared directly by the target's class,
            // and the cast depends on View.OnClickListener being among them.
            return Proxy.newProxyInstance(
                    c.classLoader,
                    c.interfaces,
                    ThrottledClickHandler(interval, target)) as View.OnClickListener
        }

        fun disableReclick(target: View.OnClickListener): View.OnClickListener {
            // With 1000 ms, taps at 0, 400 and 1100 ms forward only the first and the third.
            return disableReclick(target, 1000) // 设置1秒的阈值
        }

        fun disableReclick(target: AdapterView.OnItemClickListener): AdapterView.OnItemClickListener {
            val c: Class<*> = target.javaClass
            return Proxy.newProxyInstance(
                    c.classLoader,
                    c.interfaces,
                    ThrottledItemClickHandler(target)) as AdapterView.OnItemClickListener
        }

        private class ThrottledClickHandler(private val interval: Int, private val listener: View.OnClickListener) : InvocationHandler {
            /**
             * Starts at 0, so the first call passes, because epoch milliseconds exceed any Int
             * interval.
             */
            private var lastClickTime: Long = 0

            override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
                if (args != null && args.isNotEmpty()) {
                    // Only accepted calls move the timestamp, so dropped taps do not extend the
                    // window.
                    if (System.currentTimeMillis() - lastClickTime >= interval) {
                        lastClickTime = System.currentTimeMillis()
                        // A call with no arguments is ignored; otherwise the first argument is
                        // taken as the clicked View.
                        listener.onClick(args[0] as View)
                    }
                }
                return null
            }

        }

        private class ThrottledItemClickHandler(private val listener: AdapterView.OnItemClickListener) : InvocationHandler {
            private var lastClickTime: Long = 0

            override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
                if (args != null && args.isNotEmpty()) {
                    // Fixed 1000 ms window, since this handler is given no interval.
                    if (System.currentTimeMillis() - lastClickTime >= 1000) {
                        lastClickTime = System.currentTimeMillis()
                        // Forwards the four onItemClick arguments in order: parent, view, position
                        // and id.
                        listener.onItemClick(args[0] as AdapterView<*>, args[1] as View, args[2] as Int, args[3] as Long)
                    }
                }
                return null
            }
        }

    }

}
