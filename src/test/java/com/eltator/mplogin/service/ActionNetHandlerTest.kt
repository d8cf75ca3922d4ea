package com.eltator.mplogin.service

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.IOException

/** How the account calls read the server's answer: 1000 is done, another code a refusal, a failed request its own case. */
class ActionNetHandlerTest {

    private class Recorder : ActionNetHandler() {
        val events = mutableListOf<String>()
        override fun onSuccess(data: JSONObject) {
            events += "success:" + data.getString("user_id")
        }

        override fun onFailure(errorCode: Int) {
            events += "failure:$errorCode"
        }

        override fun onException(ex: Throwable) {
            events += "exception"
        }
    }

    @Test
    fun theCodeDecidesBetweenSuccessAndFailure() {
        val recorder = Recorder()
        Observable.just(
                JSONObject.parseObject("{\"code\":1000,\"msg\":\"\",\"user_id\":\"10001\",\"data\":{\"user_id\":\"10001\"}}"),
                JSONObject.parseObject("{\"code\":1102,\"msg\":\"verification code wrong or used\"}")
        ).subscribe(recorder)
        Observable.error<JSONObject>(IOException("no network")).subscribe(recorder)

        assertEquals(listOf("success:10001", "failure:1102", "exception"), recorder.events)
    }
}
