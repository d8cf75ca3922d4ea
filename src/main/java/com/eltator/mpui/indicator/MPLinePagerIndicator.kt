package com.eltator.mpui.indicator

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * The app's tab underline: a [LinePagerIndicator] (the screens set it to a fixed width, 3 dp high, rounded,
 * in the app's blue).
 */
open class MPLinePagerIndicator(context: Context) : LinePagerIndicator(context)
