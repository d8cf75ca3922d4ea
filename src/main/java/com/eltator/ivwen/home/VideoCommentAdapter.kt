/*
 * Binds a list of video comments to RecyclerView rows, showing each commenter's avatar, a single
 * name or an author and replied-to name pair, the relative time, the text and the like state.
 * onCreateViewHolder inflates a row, and ViewHolder looks up its views once. onBindViewHolder then
 * fills those views from contentList and attaches the click handlers. Like taps change the bean
 * and the row right away, then pass the position and comment id to the ItemClickListener given to
 * setItemClickListener. The constructor's list is kept by reference, so changes made to it
 * elsewhere appear on the next bind.
 */
package com.eltator.ivwen.home

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.R
import com.eltator.mpui.avatar.AvatarView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.VideoCommentResBean
import java.util.Date

class VideoCommentAdapter(list: ArrayList<VideoCommentResBean.VideoCommentBean>, c: Context?) : RecyclerView.Adapter<VideoCommentAdapter.ViewHolder>() {
    val TAG = "VideoCommentAdapter"
    private var mItemClickListener: ItemClickListener? = null
    /**
     * init replaces this with the constructor's list, so the empty ArrayList created here is never
     * bound.
     */
    var contentList:  ArrayList<VideoCommentResBean.VideoCommentBean> = ArrayList()
    /**
     * Used only as the navigation context when the avatar opens a user column.
     */
    var context: Context? = c

    init {
        contentList = list
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contentBean = contentList[position]
        contentBean?.run {
            //作者
            val author = this.user
            // With no user, the row shows an empty avatar and a fixed placeholder name in the
            // reply-layout name view, and hides the reply marker and the target name.
            if (author == null){
                holder.headImg.into("","",null)
                holder.authorNameTv.text = "美篇用户"
                holder.replyTv.visibility = View.GONE
                holder.beNameTv.visibility = View.GONE
                holder.video_comme_reply_layout.visibility = View.VISIBLE
                holder.authorSingleNameTv.visibility = View.GONE
            }else{
                holder.headImg.into(author.head_img_url, "", null)
                val beReplyUser = this.be_reply_user
                // Reply rows show the author, the reply marker and the target name inside the
                // reply layout, while plain rows use the single-name view. Each branch sets the
                // visibility of all these views because a recycled holder keeps the previous row's
                // state.
                if(beReplyUser!=null){
                    // memo_name is preferred when non-empty: an empty memo_name with nickname
                    // "Lee" shows "Lee".
                    val authorName = if(!TextUtils.isEmpty(author.memo_name)) author.memo_name else author.nickname
                    val beReplyUserName = if(!TextUtils.isEmpty(beReplyUser.memo_name)) beReplyUser.memo_name else beReplyUser.nickname
                    holder.authorNameTv.text = authorName
                    holder.beNameTv.text = beReplyUserName

                    holder.replyTv.visibility = View.VISIBLE
                    holder.beNameTv.visibility = View.VISIBLE
                    holder.video_comme_reply_layout.visibility = View.VISIBLE
                    holder.authorSingleNameTv.visibility = View.GONE
                    // show the blank view only when the author name is not ellipsized
                    holder.authorNameTv.post {
                        // This runs after the view is laid out. If layout is still null,
                        // ellipsisCount is null and the blank view is hidden.
                        val layout = holder.authorNameTv.layout
                        val ellipsisCount = layout?.getEllipsisCount(holder.authorNameTv.lineCount - 1)
                        if (ellipsisCount!=null&&ellipsisCount == 0) {
                            holder.video_comment_blank_view.visibility = View.VISIBLE
                        }else{
                            holder.video_comment_blank_view.visibility = View.GONE
                        }
                    }

                }else{
                    holder.replyTv.visibility = View.GONE
                    holder.beNameTv.visibility = View.GONE

                    val authorName = if(!TextUtils.isEmpty(author.memo_name)) author.memo_name else author.nickname
                    holder.authorSingleNameTv.text = authorName
                    holder.video_comme_reply_layout.visibility = View.GONE
                    holder.authorSingleNameTv.visibility = View.VISIBLE
                }

            }

            // create_time is treated as seconds: 1,700 becomes 1,700,000 ms before formatting.
            holder.commentTimeTv.text = DateDisplayUtils.formatRelativeTime(Date(contentBean.create_time * 1000L))
            holder.commentTitleTv.text = contentBean.content 
            // Any value other than 0 counts as liked, and liked rows show a fixed label in place
            // of the count.
            if(contentBean.is_praised==0){
                holder.likeImageView.setImageResource(R.drawable.video_detail_parise)
                holder.commentLikeCountTv.text = contentBean.praise_count.toString()
            }else{
                holder.likeImageView.setImageResource(R.drawable.video_detail_comment_parise)
                holder.commentLikeCountTv.text = "喜欢"
            }


            // is_praised is read at tap time, so repeated taps alternate between the two branches.
            // praise_count is never changed here, so unliking shows the count as it was when
            // bound.
            holder.likeLayout.setOnClickListener{
                if(contentBean.is_praised==1){
                    //取消点赞
                    if (!AccountSpUtils.getInstance().isDefaultUser) {
                        contentBean.is_praised = 0
                        holder.likeImageView.setImageResource(R.drawable.video_detail_parise)
                        holder.commentLikeCountTv.text = contentBean.praise_count.toString()
                        // The listener receives the position captured when the row was bound,
                        // together with the comment id.
                        mItemClickListener?.clickDeleteCommentParise(position,contentBean.id)
                    }else{
                        ARouter.getInstance().build("/account/mainlogin").navigation()
                    }
                }else{
                    //点赞
                    if (!AccountSpUtils.getInstance().isDefaultUser) {
                        contentBean.is_praised = 1
                        holder.likeImageView.setImageResource(R.drawable.video_detail_comment_parise)
                        holder.commentLikeCountTv.text = "喜欢"
                        mItemClickListener?.clickCommentParise(position,contentBean.id)
                    }else{
                        ARouter.getInstance().build("/account/mainlogin").navigation()
                    }
                }
            }

            // Passes the whole bean rather than only its id.
            holder.commentLayout.setOnClickListener { mItemClickListener?.clickAddComment(position, this) }

            holder.headImg.setOnClickListener{
                val author = contentBean.user
                // A non-empty uri goes through RouterWrapper, whose postcard may be null, in which
                // case nothing opens. Otherwise an existing user opens the user column with the id
                // as a string.
                if(!TextUtils.isEmpty(author?.uri)){
                    val postcard = RouterWrapper.buildPostcard(author!!.uri)
                    postcard?.navigation()
                }else if (author != null){
                    val postcard = ARouter.getInstance().build("/user/column")
                    // With no user, the tap opens nothing.
                    postcard.withString("author_id", contentBean.user?.id.toString()).navigation(context)
                }
            }
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.video_item_comment_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count equals the list size, so an empty list shows no rows.
        return if (contentList.isNotEmpty()) contentList.size else 0
    }


    /**
     * Until a listener is set, taps still update the row and redirect default users, but nothing
     * is reported.
     */
    fun setItemClickListener(itemClickListener: ItemClickListener) {
        mItemClickListener = itemClickListener
    }

    /**
     * Callbacks for row actions. The two praise calls arrive after the row already shows the new
     * state.
     */
    interface ItemClickListener {
        //点击点赞
        fun clickCommentParise(pos: Int, commentId: Int)
        fun clickAddComment(pos: Int, contentBean: VideoCommentResBean.VideoCommentBean)
        fun clickDeleteCommentParise(pos: Int, commentId: Int)
    }


    /**
     * Looks up each row view once per inflated row so that binding can reuse the references. Every
     * id must exist in video_item_comment_list, or construction throws on the null result.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var headImg: AvatarView = itemView.findViewById(R.id.video_author_headview)
        var authorNameTv: TextView = itemView.findViewById(R.id.video_comment_author_name_tv)
        var commentTitleTv: TextView = itemView.findViewById(R.id.video_comment_title_tv)
        var commentTimeTv: TextView = itemView.findViewById(R.id.video_comment_time_tv)
        var likeImageView: ImageView = itemView.findViewById(R.id.comment_like_iv)
        var commentLikeCountTv: TextView = itemView.findViewById(R.id.video_comment_like_count_tv)
        var likeLayout: LinearLayout = itemView.findViewById(R.id.comment_like_layout)
        var commentLayout: LinearLayout = itemView.findViewById(R.id.video_comment_layout)
        var beNameTv: TextView = itemView.findViewById(R.id.video_comment_be_name_tv)
        var replyTv: TextView = itemView.findViewById(R.id.video_comment_replay_tv)
        var authorSingleNameTv: TextView = itemView.findViewById(R.id.video_comment_single_author_name_tv)
        var video_comme_reply_layout: LinearLayout = itemView.findViewById(R.id.video_comme_reply_layout)
        var video_comment_blank_view: View = itemView.findViewById(R.id.video_comment_blank_view)
    }

}
