/*
 * For any index, inflates the options puzzle layout and passes it to a LayoutBinder made from this
 * factory, which does the binding.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPLayout

class OptionsItemViewFactory(
    val parent: OptionsPanel,
    private val display: MPLayout,
) : (Int) -> ViewController {
    override fun invoke(index: Int): ViewController {
        return createOptionsItemView(index)
    }

    fun createOptionsItemView(index: Int): ViewController {
        return MPLayout(display.context, R.layout.editor_puzzle_ui_item_options_puzzle) {
            LayoutBinder(this@OptionsItemViewFactory)(this)
        }
    }
}
