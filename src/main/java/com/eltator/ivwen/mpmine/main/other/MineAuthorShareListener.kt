package com.eltator.ivwen.mpmine.main.other

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.ShareResultListener

/** Result of sharing an author's column: kept in [data], with a toast for a share that went through or failed. */
internal class MineAuthorShareListener(private val view: MineAuthorView, private val author: JSONObject, private val data: MineAuthorShareData) : ShareResultListener {
    override fun a(shared: MPShareData) {
        data.shared = shared
        ErrorToast.showToastMessage("分享成功")
    }

    override fun a(code: Int) {
        ErrorToast.showToastMessage("分享失败")
    }
}
