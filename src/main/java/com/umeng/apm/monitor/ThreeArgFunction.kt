package com.umeng.apm.monitor

/** A function of three arguments, under the short name that its callers use. */
typealias ThreeArgFunction<P1, P2, P3, R> = (P1, P2, P3) -> R
