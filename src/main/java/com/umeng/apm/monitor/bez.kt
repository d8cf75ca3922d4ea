package com.umeng.apm.monitor

/** Grid gaps between cells and at the edges, [GridSpaceDecoration], under its short name. */
typealias bez = GridSpaceDecoration
