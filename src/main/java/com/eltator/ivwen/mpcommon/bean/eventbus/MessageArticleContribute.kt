package com.eltator.ivwen.mpcommon.bean.eventbus

/**
 * @Description 有未读投稿消息
 */
class MessageArticleContribute;
