package com.eltator.ivwen.mpcommon.bean.eventbus

/**
 * 跳转到关注页面
 */
class MessageJumpFollowPage;
