package com.umeng.apm.monitor

/**
 * Marks a request that goes straight to its URL, past the API proxy (the same as [ProxyBypass]).
 */
typealias bag = ProxyBypass
