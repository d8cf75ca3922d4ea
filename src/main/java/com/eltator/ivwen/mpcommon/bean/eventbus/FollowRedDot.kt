package com.eltator.ivwen.mpcommon.bean.eventbus

/**
 * 检测关注Tab小红点
 */
class FollowRedDot;
