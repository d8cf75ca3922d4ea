package com.eltator.mpui.mpwidgets

/**
 * Button looks that [MPInflaterFactory.addMPButtonTypeForView] applies; [type] is the value of the
 * mp_button_type attribute for the same look.
 */
enum class MPButtonTypes(val type: Int) {
    MAJOR(1),
    NORMAL(3),
    DISABLE(4),
    STANDARD(10)
}
