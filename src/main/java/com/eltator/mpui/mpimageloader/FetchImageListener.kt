/*
 * Callback for an image fetch: success with the result, or failure.
 */
package com.eltator.mpui.mpimageloader

/**
 * 拉取网络图片
 */
interface FetchImageListener<T> {
    fun onSuccess(t:T)
    fun onFail()
}
