package com.umeng.apm.monitor

/**
 * The flower-rain settings from the app config ("gift_config"): the gift pictures that fall, mixed
 * by share (mix), and the levels, each reached at a number (max) of gifts given to a work.
 */
class GiftConfigBean {
    var mix: List<LevelConfig.MixItem> = emptyList()
    var levels: List<LevelConfig.Milestone> = emptyList()

    /** The highest level that [giftTotalCount] reaches, or null below the first one. */
    fun fetch(giftTotalCount: Int): LevelConfig.Milestone? =
        levels.filter { it.max <= giftTotalCount }.maxByOrNull { it.max }
}
