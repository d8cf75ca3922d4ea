package com.eltator.ivwen.mpcommon.bean.eventbus

/**
 * 作品的评论置顶发生改变
 */
class CommentStickyTopChanged;
