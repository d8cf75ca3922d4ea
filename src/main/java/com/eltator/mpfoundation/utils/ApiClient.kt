package com.eltator.mpfoundation.utils

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.UserService
import com.umeng.apm.monitor.bct
import io.reactivex.Maybe

/** The signed-in user's own profile as the server has it (user/author/info of the user's id). */
class ApiClient {
    companion object {
        fun request(): Maybe<JSONObject> =
            MPApplication.getInstance().appComponent().api().a(UserService::class.java)
                .getAuthorInfo(JSONObject().fluentPut("author_id", bct.a().i()))
                .compose(ApiResultTransformer<JSONObject>(false)).firstElement()
    }
}
