package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.app.StatisticsVariables

/** Marks, off the main thread, that an article has been read in this run of the app. */
class StatsPostRunnable : Runnable {
    override fun run() {
        StatisticsVariables.hasReadArticle = true
    }
}
