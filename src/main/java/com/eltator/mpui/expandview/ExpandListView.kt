package com.eltator.mpui.expandview

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/** A list whose rows can be added and removed while it is edited (the vote editor's options, under its header). */
class ExpandListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ListView(context, attrs)
