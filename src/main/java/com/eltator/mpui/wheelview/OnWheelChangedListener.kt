package com.eltator.mpui.wheelview

/** Told when the wheel's current item changes. */
interface OnWheelChangedListener {
    fun onChanged(view: WheelView?, oldValue: Int, newValue: Int)
}
