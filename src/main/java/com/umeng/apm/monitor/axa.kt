package com.umeng.apm.monitor

import java.util.concurrent.Executor

/** The app's thread pools as the models take them; the application object provides them. */
interface axa {
    /** The pool for disk, cache and database work. */
    fun d(): Executor

    /** The pool for network work. */
    fun b(): Executor
}
