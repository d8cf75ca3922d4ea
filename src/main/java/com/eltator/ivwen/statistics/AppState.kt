package com.eltator.ivwen.statistics

/** The app's states that AppStatisticsReporter reports. */
enum class AppState(val value: String) {
    STARTUP("startup"),
    FOREGROUND("foreground"),
    BACKGROUND("background"),
    FINISH("finish")
}
