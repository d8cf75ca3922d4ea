/*
 * Extension lambda that sets its receiver view to GONE, so it takes no layout space.
 */
package com.eltator.mpnotice.ui

import android.view.View

internal val FansSummaryHider: View.() -> Unit = {
    visibility = View.GONE
};
