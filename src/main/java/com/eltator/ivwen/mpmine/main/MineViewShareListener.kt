package com.eltator.ivwen.mpmine.main

import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.ShareResultListener

/** Result of sharing the mine column: a toast for a share that went through or failed. */
internal class MineViewShareListener : ShareResultListener {
    override fun a(data: MPShareData) {
        ErrorToast.showToastMessage("分享成功")
    }

    override fun a(code: Int) {
        ErrorToast.showToastMessage("分享失败")
    }
}
