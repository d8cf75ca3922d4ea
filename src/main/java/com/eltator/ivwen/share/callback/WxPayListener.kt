package com.eltator.ivwen.share.callback

/** Told when a WeChat payment could not even be handed to WeChat (not installed, refused). */
interface WxPayListener {
    fun onError()
}
