/*
 * Sorts each throwable by type and sends it to one place: the default uncaught handler, an error
 * report, or a general report tagged with the environment name.
 */
package com.eltator.ivwen.app

import com.eltator.ivwen.foundation.matrix.MatrixReporter
import com.eltator.ivwen.mpenv.app.AppEnvironment
import io.reactivex.functions.Consumer
import io.reactivex.exceptions.CompositeException
import java.io.IOException

object ThrowableConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        handleThrowable(e)
    }

    fun handleThrowable(e: Throwable) {

        // These three types are passed to the thread's default uncaught handler rather than only
        // reported.
        if ( e is NullPointerException || e is IllegalArgumentException || e is IllegalStateException ) {
            Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), e)
        } else if (e is IOException || e is CompositeException) {
            MatrixReporter.reportError(e)
        }
        else {
            MatrixReporter.report(AppEnvironment.getEnvName(), e, 0);
        }
    }
}
