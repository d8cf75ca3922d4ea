/*
 * Configures the topic form of a video card through ArticleViewHelper and wires topic clicks to
 * VideoNavAction.
 */
package com.eltator.ivwen.home.ui.feedcard.article

import com.alibaba.fastjson.JSONObject

class VideoTopicFormConfig(val outer: VideoLayoutClick, val sender: Any, val video: JSONObject) :
    (androidx.constraintlayout.widget.ConstraintLayout) -> Unit {

    override fun invoke(topicFormView: androidx.constraintlayout.widget.ConstraintLayout) {
        ArticleViewHelper.configTopicForm(
            activity = outer.outer.activity,
            layout = topicFormView,
            jsonViewData = (sender as JSONObject).apply {
                // Changes the sender in place, so the video keys stay on it for later users of
                // that object.
                putAll(video)
            },
            topicClick = VideoNavAction(outer = this))
    }
}
