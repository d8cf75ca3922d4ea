package com.eltator.ivwen.video.veltatix.utils

/**
 * The capture settings of the recorder, one set for the process.
 */
class ParameterSettingValues private constructor() {

    /** Preview and recording quality handed to the engine: 2 is "high" (720p). */
    var captureResolutionGrade = 2

    companion object {
        private val instance = ParameterSettingValues()

        @JvmStatic
        fun instance(): ParameterSettingValues = instance
    }
}
