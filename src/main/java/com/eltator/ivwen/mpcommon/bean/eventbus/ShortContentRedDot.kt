package com.eltator.ivwen.mpcommon.bean.eventbus

/**
 * @Description 有新的短内容作品，打“新”标签
 */
class ShortContentRedDot;
