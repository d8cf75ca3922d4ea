package com.umeng.apm.monitor

/** A function without arguments as a named type: suppliers, factories and deferred actions. */
interface bpi<out R> : () -> R
