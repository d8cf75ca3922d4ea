package com.eltator.ivwen.mplive.ui

/** The base of the live screens' list controllers that are not views themselves (they hold list models). */
abstract class AbsController
