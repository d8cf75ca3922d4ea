package com.umeng.apm.monitor

/** Makes springs (abx): c() gives a system, b() a new spring at rest at 0. */
class acc private constructor() {
    fun b(): abx = abx()

    companion object {
        @JvmStatic
        fun c(): acc = acc()
    }
}
