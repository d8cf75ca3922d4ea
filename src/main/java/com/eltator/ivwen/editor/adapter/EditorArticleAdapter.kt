package com.eltator.ivwen.editor.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.EditorArticleItemModel
import com.eltator.ivwen.editor.logic.EditorArticleModel
import com.eltator.ivwen.editor.ui.AbstractView
import com.eltator.ivwen.editor.ui.EditorArticleFooterView
import com.eltator.ivwen.editor.ui.EditorArticleHeaderView
import com.eltator.ivwen.editor.ui.EditorArticleItemVoteView
import com.eltator.ivwen.editor.view.EditorInsertPopupWindow
import com.eltator.ivwen.router.ActivityRouteHandler
import com.eltator.ivwen.router.MPRoute
import com.eltator.ivwen.service.ArticleService

/**
 * The rows of the article editor's list: the title row first, then one row per section, then the
 * row with the last insert button. The title, vote and last rows are editor views bound to an
 * [EditorArticleItemModel] of their own; the other sections (text, image, video, subtitle,
 * location, audio) share one row that shows the section's text and media, opens the text editor on
 * a tap, inserts after itself, deletes itself and starts a drag on a long press.
 */
class EditorArticleAdapter(private val activity: FragmentActivity, private val model: EditorArticleModel) :
    RecyclerView.Adapter<EditorArticleAdapter.VideoItemHodler>() {

    /** One row: its item model, and the editor view when the row is one. */
    class VideoItemHodler(itemView: View, val itemModel: EditorArticleItemModel, val rowView: AbstractView<EditorArticleItemModel>?) :
        RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = model.article.sections.size + 2

    override fun getItemViewType(position: Int): Int {
        if (position == 0) return TYPE_HEADER
        if (position == itemCount - 1) return TYPE_FOOTER
        val section = model.article.sections.getOrNull(position - 1)
        return if (section?.type == ArticleService.TYPE_VOTE) TYPE_VOTE else TYPE_SECTION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoItemHodler {
        val itemModel = EditorArticleItemModel(model)
        itemModel.data = model.article
        val rowView: AbstractView<EditorArticleItemModel>? = when (viewType) {
            TYPE_HEADER -> EditorArticleHeaderView(activity)
            TYPE_FOOTER -> EditorArticleFooterView(activity)
            TYPE_VOTE -> EditorArticleItemVoteView(activity)
            else -> null
        }
        if (rowView != null) {
            // The row's view is built once; the item model raises its load event on each bind.
            val view = itemModel.render(parent, rowView, false)!!
            return VideoItemHodler(wrap(parent, view), itemModel, rowView)
        }
        val view = LayoutInflater.from(activity).inflate(R.layout.editor_item_article_edit_section, parent, false)
        return VideoItemHodler(view, itemModel, null)
    }

    /** Editor views may come back with layout params of another parent type; a frame keeps them in the list. */
    private fun wrap(parent: ViewGroup, view: View): View {
        if (view.parent == null && view.layoutParams is RecyclerView.LayoutParams) return view
        (view.parent as? ViewGroup)?.removeView(view)
        val frame = FrameLayout(parent.context)
        frame.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        frame.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return frame
    }

    override fun onBindViewHolder(holder: VideoItemHodler, position: Int) {
        val itemModel = holder.itemModel
        itemModel.data = model.article
        itemModel.itemHodler = holder
        if (holder.rowView != null) {
            itemModel.load()
            return
        }
        bindSection(holder, itemModel)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindSection(holder: VideoItemHodler, itemModel: EditorArticleItemModel) {
        val view = holder.itemView
        val section = itemModel.getSection()
        val vText = view.findViewById<TextView>(R.id.v_text)
        val vCover = view.findViewById<ImageView>(R.id.v_cover)
        val vImageTip = view.findViewById<TextView>(R.id.v_image_tip)
        val vAudioPlay = view.findViewById<ImageView>(R.id.editor_audio_play_iv)
        val vAudioPlaying = view.findViewById<View>(R.id.audio_play_lv)
        val vInsert = view.findViewById<ImageView>(R.id.v_insert)
        val vDelete = view.findViewById<View>(R.id.v_delete)
        val vSort = view.findViewById<View>(R.id.v_sort)

        val isAudio = section.type == ArticleService.TYPE_AUDIO
        val hasMedia = section.type == ArticleService.TYPE_IMAGE || section.type == ArticleService.TYPE_VIDEO
        vCover.visibility = if (hasMedia) View.VISIBLE else View.GONE
        vImageTip.visibility = if (hasMedia && TextUtils.isEmpty(section.text)) View.VISIBLE else View.GONE
        vAudioPlay.visibility = if (isAudio) View.VISIBLE else View.GONE
        vAudioPlaying.visibility = View.GONE
        vText.text = when {
            isAudio -> if (!TextUtils.isEmpty(section.fileName)) section.fileName else formatDuration(section.audio_duration)
            section.type == ArticleService.TYPE_LOCATION -> section.text
            else -> itemModel.getMatcherText()
        }
        vInsert.visibility = if (model.isInsertHidden()) View.INVISIBLE else View.VISIBLE

        vText.setOnClickListener {
            if (section.type == ArticleService.TYPE_TEXT || hasMedia) openTextEditor(itemModel)
        }
        vAudioPlay.setOnClickListener {
            val path = itemModel.getArticleAudioUrl()
            if (!TextUtils.isEmpty(path)) model.getEditorHelper().play(path)
        }
        vInsert.setOnClickListener {
            model.focusedEditText?.clearFocus()
            EditorInsertPopupWindow(activity).setModel(itemModel).setTargetView(vInsert).show(vInsert, activity, null)
        }
        vDelete.setOnClickListener {
            val sectionPosition = itemModel.getSectionPosition()
            if (model.articleService.deleteSection(model.article, model.article.sections, sectionPosition)) {
                model.onArticleChanged()
                model.notifyItemRemoved(holder.adapterPosition)
            }
        }
        vSort.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) model.startDrag(holder)
            true
        }
        view.setOnLongClickListener {
            model.startDrag(holder)
            true
        }
    }

    /** Edits the section's text in the text editor; what it hands back replaces the text, keeping the style. */
    private fun openTextEditor(itemModel: EditorArticleItemModel) {
        val sectionPosition = itemModel.getSectionPosition()
        val section = itemModel.getSection()
        val service = model.articleService
        MPRoute.get().articleTextEdit(activity, 5000, section.text ?: "", true,
            service.getArticleTag(model.article), model.sourceKey(), model.createEntry,
            object : ActivityRouteHandler() {
                override fun handle(requestCode: Int, data: JSONObject?) {
                    val content = data?.getString("content") ?: return
                    service.updateText(model.article, content,
                        service.paragraphFontSize(model.article, sectionPosition),
                        service.paragraphSpacing(model.article, sectionPosition),
                        service.paragraphAlign(model.article, sectionPosition),
                        service.paragraphBold(model.article, sectionPosition),
                        service.paragraphItalic(model.article, sectionPosition),
                        service.paragraphColor(model.article, sectionPosition),
                        sectionPosition)
                    model.notifyArticleChanged()
                    model.a("editor:article:data:notify:position", sectionPosition + 1)
                }
            })
    }

    private fun formatDuration(seconds: Long): String = String.format("%02d:%02d", seconds / 60, seconds % 60)

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_SECTION = 1
        const val TYPE_VOTE = 2
        const val TYPE_FOOTER = 3
    }
}
