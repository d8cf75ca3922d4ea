/*
 * Registers a one-shot idle handler on the calling thread's message queue. The first time that
 * queue goes idle, it builds a thread pool and chains three parts into a pipeline that it passes
 * to subscribe: a privacy check, a task factory and the list of task names. The three providers
 * are stateless function objects, handed to the chain in first, next, last order. Each name
 * returned by IdleTaskNamesProvider must be one IdleTaskCreator recognizes, or that name produces
 * EmptyTask.
 */
package com.eltator.ivwen.home.service

import android.os.Looper
import android.os.MessageQueue
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.umeng.apm.monitor.Project
import com.umeng.apm.monitor.Schedulers
import com.umeng.apm.monitor.chainFirst
import com.umeng.apm.monitor.chainLast
import com.umeng.apm.monitor.chainNext
import com.umeng.apm.monitor.subscribe
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class IdleTasksManager {

    companion object {

        const val ALIYUNCE_TASK = "ALIYUNCE_TASK"
        const val LOAD_AD_TASK = "LOAD_AD_TASK"

        fun start() {
            // Looper.myQueue() belongs to the calling thread, so start must run on a thread that
            // has a Looper, such as the main thread.
            Looper.myQueue().addIdleHandler(IdleQueueHandler)
        }

        object IdleQueueHandler : MessageQueue.IdleHandler {

            // Runs the idle tasks once; returning false removes this handler from the queue.
            override fun queueIdle(): Boolean {
                val schedulers = Schedulers
                // A core size of 0, an unbounded maximum and a SynchronousQueue mean each job
                // either reuses an idle thread or starts a new one. Threads left idle end after 10
                // seconds.
                val executor = ThreadPoolExecutor(
                    0, Int.MAX_VALUE,
                    10L, TimeUnit.SECONDS,
                    SynchronousQueue(), IdleTaskThreadFactory()
                )
                executor.allowCoreThreadTimeOut(true);
                val chains = schedulers.fromExecutor(executor)
                    .chainFirst(PrivacyGrantedCheck)
                    .chainNext(IdleTaskFactoryProvider)
                    .chainLast(IdleTaskNamesProvider)
                subscribe(chains)
                return false
            }


            object PrivacyGrantedCheck : Function0<Boolean> {

                override fun invoke(): Boolean {
                    // The flag is read each time this is invoked, so it reflects the privacy
                    // consent at that moment rather than when start was called.
                    return AppEnvironment.isPrivacyGranted()
                }
            }

            object IdleTaskFactoryProvider : Function0<Project.TaskFactory> {
                override fun invoke(): Project.TaskFactory = IdleTaskFactory()
            }

            object IdleTaskNamesProvider : Function0<Array<String>> {

                override fun invoke(): Array<String> {
                    return arrayOf(
                        ALIYUNCE_TASK,
                        LOAD_AD_TASK
                    )
                }
            }

            class IdleTaskThreadFactory : ThreadFactory {

                /**
                 * Numbering starts at 1, so threads are named #1, #2 and so on in creation order.
                 * Using an AtomicInteger gives concurrently created threads distinct numbers.
                 */
                private val threadCount = AtomicInteger(1)

                override fun newThread(r: Runnable): Thread {
                    return Thread(r, "Idle Task Thread #" + threadCount.getAndIncrement())
                }
            }
        }

    }
}
