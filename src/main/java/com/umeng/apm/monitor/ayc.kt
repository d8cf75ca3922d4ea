package com.umeng.apm.monitor

/** Account and location endpoints; the callers here only have it injected. */
interface ayc
