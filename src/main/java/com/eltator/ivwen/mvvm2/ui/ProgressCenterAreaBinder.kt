/*
 * Builds a title area from the shared PlainActionBarBinder's activity and centerText and returns
 * it for the caller to place. A null centerText leaves the title's text untouched.
 */
package com.eltator.ivwen.mvvm2.ui

import com.eltator.ivwen.mvvm2.ViewController

class ProgressCenterAreaBinder(private val binder: PlainActionBarBinder) : (ActionBarController) -> ViewController {
    override fun invoke(actionBar: ActionBarController): ViewController {
        return createCenterArea(actionBar)
    }

    private fun createCenterArea(actionBar: ActionBarController): ViewController {
        return ActionBarController.AreaTitle(binder.activity) {
            viewText?.let { l ->
                binder.centerText?.let { l.text = it }
            }
        }
    }
}
