package com.umeng.apm.monitor

/** A blank row of a list: its height in px and its colour ([BlankInjector] draws it). */
class Blank(val height: Int, val color: Int)
