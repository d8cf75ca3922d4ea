package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject
import io.reactivex.functions.Consumer

/** A vote that failed: the card is drawn again from its unchanged data, so its vote button shows again. */
internal class VoteErrorConsumer(
    private val controller: HomeTalkDetailController,
    private val talkJson: JSONObject
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        controller.model.adapter.update(talkJson)
    }
}
