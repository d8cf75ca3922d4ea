package com.eltator.ivwen.mpmine.bean

/** One choice of a works-list filter: its label, its filter ([SpinnerType.value]) and whether it is chosen. */
data class SpinnerItem(val title: String, val type: Int, var isSelected: Boolean)
