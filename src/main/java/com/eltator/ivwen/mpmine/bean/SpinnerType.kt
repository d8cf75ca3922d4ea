package com.eltator.ivwen.mpmine.bean

/** The three filters of the works list: order, works type, who may see it. */
enum class SpinnerType(val value: Int) {
    WORKS_PROPERTY(1),
    WORKS_TYPE(2),
    WORKS_STATUS(3)
}
