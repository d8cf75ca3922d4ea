package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.bnr

/** A vote that failed: the card is drawn again from its unchanged data, so its vote button shows again. */
internal class VoteErrorConsumer(
    private val controller: HomeTalkDetailController,
    private val talkJson: JSONObject
) : bnr<Throwable> {

    override fun accept(error: Throwable) {
        controller.model.adapter.update(talkJson)
    }
}
