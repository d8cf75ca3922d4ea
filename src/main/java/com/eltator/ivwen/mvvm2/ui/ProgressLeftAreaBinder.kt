package com.eltator.ivwen.mvvm2.ui

import android.view.View
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.mpfoundation.utils.ClickUtils

/**
 * Returns the built area instead of installing it, so the caller chooses the slot. All values come
 * from the shared PlainActionBarBinder.
 */
class ProgressLeftAreaBinder(private val binder: PlainActionBarBinder) : (ActionBarController) -> ViewController {
    override fun invoke(actionBar: ActionBarController): ViewController {
        return createLeftArea(actionBar)
    }

    private fun createLeftArea(actionBar: ActionBarController): ViewController {
        return ActionBarController.AreaBack(binder.activity) {
            viewImg?.visibility = View.GONE
            viewText?.let { l ->
                binder.leftText?.let {
                    l.text = it
                }
            }
            viewContainer?.let { l ->
                binder.leftAction?.let {
                    l.setOnClickListener(ClickUtils.disableReclick(it))
                }
            }
        }
    }
}
