package com.eltator.ivwen.mpcommon.bean.eventbus

/**
 * @Description 检查设定是否已读
 */
class CheckSettingRedDot;
