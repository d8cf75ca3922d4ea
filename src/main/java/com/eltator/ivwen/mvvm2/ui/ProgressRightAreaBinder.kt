/*
 * Builds an action area holding one action button from the shared PlainActionBarBinder. It returns
 * the area without installing it, so the caller chooses where it goes.
 */
package com.eltator.ivwen.mvvm2.ui

import android.text.TextUtils
import android.view.View
import com.eltator.ivwen.mvvm2.ViewController

class ProgressRightAreaBinder(private val binder: PlainActionBarBinder) : (ActionBarController) -> ViewController {

    override fun invoke(actionBar: ActionBarController): ViewController {
        return createRightArea(actionBar)
    }

    private fun createRightArea(actionBar: ActionBarController): ViewController {
        return ActionBarController.AreaAction(binder.activity) {
            addActionButton { container, txt, pb ->
                // Without a right text the whole action area is hidden
                if (TextUtils.isEmpty(binder.rightText)) {
                    container.visibility = View.GONE
                } else {
                    txt.text = binder.rightText
                }
                // The listener is attached even when the container was just hidden.
                binder.rightAction?.let {
                    container.setOnClickListener(it)
                }
            }
        }
    }
}
