package com.umeng.apm.monitor

/**
 * The tension and friction of a spring (abx). a(tension, friction) takes them in the design tool's
 * ("origami") units and converts them to the spring's own.
 */
class aby(@JvmField val tension: Double, @JvmField val friction: Double) {
    companion object {
        @JvmStatic
        fun a(origamiTension: Double, origamiFriction: Double): aby = aby(
            if (origamiTension == 0.0) 0.0 else (origamiTension - 30.0) * 3.62 + 194.0,
            if (origamiFriction == 0.0) 0.0 else (origamiFriction - 8.0) * 3.0 + 25.0
        )
    }
}
