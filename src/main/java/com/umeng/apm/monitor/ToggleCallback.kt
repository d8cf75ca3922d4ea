package com.umeng.apm.monitor

/**
 * The callback of a praise (like) toggle, handed through the login/praise advice closures.
 */
interface ToggleCallback
