package com.eltator.gallery

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity

/** A view laid over the whole gallery (counters, buttons). */
interface CustomOverlay {
    fun createView(parent: ViewGroup, activity: FragmentActivity): View?
}
