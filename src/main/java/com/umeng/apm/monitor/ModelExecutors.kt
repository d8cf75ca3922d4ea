package com.umeng.apm.monitor

import java.util.concurrent.Executor

/**
 * The app's thread pools as the models take them (the application object provides them): the
 * pools of [AppExecutors] under the short names the models call.
 */
interface ModelExecutors : AppExecutors {
    /** The pool for network work. */
    fun b(): Executor = networkIO()

    /** The main thread. */
    fun i(): Executor = mainThread()
}
