/*
 * Extension lambda that sets its receiver view to VISIBLE.
 */
package com.eltator.mpnotice.ui

import android.view.View

internal val FansBottomLineShower: View.() -> Unit = {
    visibility = View.VISIBLE
};
