package com.eltator.ivwen.mpcommon.bean.eventbus

/**
 * The works type whose columns are to be refreshed (0: any); most subscribers react to the type of
 * the event alone.
 */
class ColumnRefreshMessage @JvmOverloads constructor(val worksType: Int = 0)
