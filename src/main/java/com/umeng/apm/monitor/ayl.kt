package com.umeng.apm.monitor

/** The notice module's video API service; its callers here only have it injected. */
interface ayl
