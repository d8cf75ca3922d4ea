package com.eltator.ivwen.mpmine.bean

/**
 * One entry of the works-search history: the searched words ([name]) and whether its tag is
 * chosen. A no-argument constructor lets the history be read back from JSON.
 */
class MineSearchBean(var name: String = "", var isSelect: Boolean = false)
