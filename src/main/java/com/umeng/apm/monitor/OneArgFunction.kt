package com.umeng.apm.monitor

/** A one-argument function as a named type: view binders, factories and callbacks implement it. */
interface OneArgFunction<in P, out R> : (P) -> R
