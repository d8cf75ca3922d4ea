/*
 * Declares a callback for when a Fragment is shown or hidden.
 */
package com.eltator.ivwen.app

interface OnFragmentVisibilityChangedListener {
    /**
     * 当前Fragment的显示状态发生改变时调用该方法
     * @param visible 当前的显示状态,当前是显示状态则为true,否则为false
     */
    fun onFragmentVisibilityChanged(visible: Boolean)
}
