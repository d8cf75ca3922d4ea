/*
 * Binds a NoMoreData item into a row, showing or hiding the retry image, title, hint and button
 * according to its fields.
 */
package com.eltator.ivwen.mpmine.friend.search

import android.text.TextUtils
import android.view.View
import com.eltator.ivwen.mpmine.R
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import net.idik.lib.slimadapter.SlimInjector

object NoMoreDataInjector : SlimInjector<NoMoreData> {

    override fun onInject(data: NoMoreData, injector: bsi<bsi<*>>) {
        // A null retryImageRes leaves the image view untouched.
        data.retryImageRes?.let { injector.image(R.id.iv_retry_image, it) }
        if (TextUtils.isEmpty(data.title)) {
            injector.visibility(R.id.tv_title, View.GONE)
        } else {
            injector.visibility(R.id.tv_title, View.VISIBLE)
            injector.text(R.id.tv_title, data.title)
        }
        if (TextUtils.isEmpty(data.retryHint)) {
            injector.visibility(R.id.tv_retry_hint, View.GONE)
        } else {
            injector.visibility(R.id.tv_retry_hint, View.VISIBLE)
            injector.text(R.id.tv_retry_hint, data.retryHint)
        }
        // Only null hides the button, whereas the title and hint also hide on empty text, so an
        // empty buttonTitle still shows the button.
        if (data.buttonTitle == null) {
            injector.visibility(R.id.bt_retry, View.GONE)
        } else {
            injector.visibility(R.id.bt_retry, View.VISIBLE)
            injector.text(R.id.bt_retry, data.buttonTitle)
        }
        // Applied after the branch above, so a non-null buttonText overrides buttonTitle, even on
        // a hidden button.
        data.buttonText?.let { injector.text(R.id.bt_retry, it) }
    }

}
