package com.eltator.ivwen.mpcommon.bean.eventbus

/**
 * 付费会员支付成功
 */
class MPMemberPaySuccess;
