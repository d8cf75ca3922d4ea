/*
 * Launch task registered under MATRIX_TASK, which ServiceTaskCreator constructs whenever that name
 * is requested.
 */
package com.eltator.ivwen.launchtasks

import android.app.Application
import com.umeng.apm.monitor.Task

/**
 * Matrix初始化task
 */
class MatrixTask(private val app: Application): Task(MATRIX_TASK, true) {
    companion object{
        const val MATRIX_TASK = "MATRIX_TASK"
    }
    override fun run(name: String) {

    }
}
