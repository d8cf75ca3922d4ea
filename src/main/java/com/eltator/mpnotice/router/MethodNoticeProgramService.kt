package com.eltator.mpnotice.router

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.router.service.BaseMethodService

/**
 * The method route /notice/routeservice: a notice link opens the notice list of its kind ("/notice/list") with the
 * link's parameters (v3_group_type, channel_name, comment_id, as NoticeActivity reads them).
 */
class MethodNoticeProgramService : BaseMethodService() {

    override fun go(postcard: Postcard) {
        ARouter.getInstance().build("/notice/list").with(postcard.extras).navigation()
    }
}
