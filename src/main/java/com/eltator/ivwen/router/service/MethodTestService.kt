package com.eltator.ivwen.router.service

import com.alibaba.android.arouter.facade.Postcard

/** The method route /method/test, for trying a link to the method routes out: opening it does nothing further. */
class MethodTestService : BaseMethodService() {
    override fun go(postcard: Postcard) {
    }
}
