package com.eltator.ivwen.video

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.ShortVideoService
import com.umeng.apm.monitor.VideoCommentModels
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The comments of a video of the core player, over the player: the ones it already has, then the server's
 * (video/comments). The player hears of the list and of its count.
 */
class VideoCommentFragment : DialogFragment() {

    interface CommentListener {
        fun onCommentListChanged(list: List<VideoCommentModels.b_2>)

        fun onCommentCountChanged(count: Int)
    }

    private var authorId = ""
    private var videoId = 0
    private var commentCount = 0
    private var creationMethod = 0
    private var maskId = ""
    private var worksType = 0
    private var apiParams: Map<String, String>? = null
    private var commentListener: CommentListener? = null
    private val comments = ArrayList<VideoCommentModels.b_2>()
    private var adapter: ArrayAdapter<String>? = null

    fun withParams(authorId: String, videoId: Int, commentCount: Int, creationMethod: Int, apiParams: Map<String, String>?): VideoCommentFragment {
        this.authorId = authorId
        this.videoId = videoId
        this.commentCount = commentCount
        this.creationMethod = creationMethod
        this.apiParams = apiParams
        return this
    }

    /** The same as [withParams], for a video known by its [maskId] and [worksType] too (the channel player's). */
    fun withArgs(authorId: String, videoId: Int, maskId: String, worksType: Int, commentCount: Int, creationMethod: Int, apiParams: Map<String, String>?): VideoCommentFragment {
        this.maskId = maskId
        this.worksType = worksType
        return withParams(authorId, videoId, commentCount, creationMethod, apiParams)
    }

    fun setApiParams(apiParams: Map<String, String>?) {
        this.apiParams = apiParams
    }

    fun setCommentListener(listener: CommentListener) {
        commentListener = listener
    }

    fun setCommentList(list: List<VideoCommentModels.b_2>?) {
        comments.clear()
        list?.let { comments.addAll(it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        val listView = ListView(requireContext())
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, ArrayList<String>())
        listView.adapter = adapter
        dialog.setContentView(listView)
        showComments()
        loadComments()
        return dialog
    }

    private fun showComments() {
        adapter?.apply {
            clear()
            addAll(comments.map { "${it.user?.nickname ?: ""}：${it.content ?: ""}" })
        }
    }

    private fun loadComments() {
        val params = JSONObject()
        params["video_id"] = videoId
        if (maskId.isNotEmpty()) {
            params["mask_id"] = maskId
            params["works_type"] = worksType
        }
        apiParams?.forEach { (k, v) -> params[k] = v }
        MPApplication.getInstance().appComponent().api().a(ShortVideoService::class.java).b(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val data = (result as JSONObject).getJSONArray("data") ?: return@subscribe
                setCommentList(JSON.parseArray(data.toJSONString(), VideoCommentModels.b_2::class.java))
                showComments()
                commentListener?.onCommentListChanged(comments)
                if (comments.size > commentCount) {
                    commentCount = comments.size
                    commentListener?.onCommentCountChanged(commentCount)
                }
            }, { })
    }
}
