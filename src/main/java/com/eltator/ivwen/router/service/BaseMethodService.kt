package com.eltator.ivwen.router.service

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Base of the method routes (RouterPathDefine.MP_ROUTER_METHOD_ALL): an ARouter provider that does
 * one thing when its path is opened, instead of showing a page. [go] gets the postcard with the
 * link's parameters as extras.
 */
abstract class BaseMethodService : IProvider {

    protected var context: Context? = null

    override fun init(context: Context?) {
        this.context = context
    }

    abstract fun go(postcard: Postcard)
}
