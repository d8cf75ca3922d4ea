package com.umeng.apm.monitor

/** The end row of a list: the text saying there is nothing more. */
class NoMoreTextItem(val title: String)
