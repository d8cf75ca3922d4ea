package com.eltator.ivwen.editor.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.ArticleSettingModel

/**
 * The article's other settings in its settings sheet (ArticleSettingViewPop): one switch for each on/off setting of
 * [ArticleSettingModel] (comments, flowers, download, watermark, nickname on shares). A switch turned is saved with the
 * article at once.
 */
class ArticleSettingView(activity: FragmentActivity) : AbstractView<ArticleSettingModel>(activity) {

    private val switches = LinkedHashMap<String, SwitchCompat>()

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val list = LinearLayout(activity)
        list.orientation = LinearLayout.VERTICAL
        for (title in arrayOf("允许评论", "允许送花", "允许下载", "图片水印", "分享时显示昵称")) {
            val switch = SwitchCompat(activity)
            switch.text = title
            switches[title] = switch
            list.addView(switch)
        }
        container.findViewById<ViewGroup>(R.id.root).addView(list)
        return list
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        if (propertyName != "article:setting:load:success" && propertyName != "article:info:load:success") return
        // Watermark and nickname say off with 2, the others with 0.
        bind("允许评论", model.commentState == 1) { model.commentState = if (it) 1 else 0 }
        bind("允许送花", model.flowerState == 1) { model.flowerState = if (it) 1 else 0 }
        bind("允许下载", model.downloadState == 1) { model.downloadState = if (it) 1 else 0 }
        bind("图片水印", model.waterMarkState == 1) { model.waterMarkState = if (it) 1 else 2 }
        bind("分享时显示昵称", model.shareNickState == 1) { model.shareNickState = if (it) 1 else 2 }
    }

    private fun bind(title: String, on: Boolean, choose: (Boolean) -> Unit) {
        val switch = switches[title] ?: return
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = on
        switch.setOnCheckedChangeListener { _, checked ->
            choose(checked)
            model.updateArticleSettingConfirm()
        }
    }

    /** The comment setting as the sheet leaves it (1 on, 0 off). */
    fun getCommentState(): Int = model.commentState
}
