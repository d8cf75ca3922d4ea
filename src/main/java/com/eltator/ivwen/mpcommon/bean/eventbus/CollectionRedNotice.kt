package com.eltator.ivwen.mpcommon.bean.eventbus

/**
 * 检测收藏号是否有未读评论
 */
class CollectionRedNotice;
