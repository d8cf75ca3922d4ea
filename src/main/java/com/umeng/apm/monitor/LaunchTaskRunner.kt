package com.umeng.apm.monitor

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 启动任务管理: runs a graph of launch tasks. Set it up with the builder functions a/b/c/d
 * (debug flag, task factory, anchors, graph), then start it with a(manager).
 *
 * Every task starts once the tasks it depends on have finished. The anchors are tasks that the
 * starting thread waits for: start() returns only after all of them have finished. While it waits,
 * the starting thread runs the main-thread tasks that become ready, so that an anchor that depends
 * on one of them can't block it. Main-thread tasks that become ready after start() has returned are
 * posted to the main looper.
 */
class LaunchTaskRunner @JvmOverloads constructor(private val executor: ExecutorService = defaultExecutor()) {

    var debuggable = false
    var factory: Project.TaskFactory? = null
    val anchorIds = LinkedHashSet<String>()
    val roots = LinkedHashSet<Task>()

    private val mainQueue = LinkedBlockingQueue<Runnable>()
    private val pendingAnchors = AtomicInteger(0)
    private val pending = HashMap<Task, AtomicInteger>()

    @Volatile
    private var waitingOnStartThread = false
    private var startThread: Thread? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun requireFactory(): Project.TaskFactory =
        factory ?: throw IllegalStateException("set a task factory before naming tasks")

    fun task(id: String): Task = requireFactory().getTask(id)

    /** Adds the edge parent -> child, both by name. */
    fun edge(parent: String, child: String) = task(child).dependOn(task(parent))

    /**
     * Starts the graph: every root, and every task reached from one. Returns once every anchor
     * has finished.
     */
    fun start(): LaunchTaskRunner {
        val all = LinkedHashSet<Task>()
        fun collect(t: Task) {
            if (all.add(t)) t.behindTasks.forEach { collect(it) }
        }
        roots.forEach { collect(it) }
        // an anchor that no root reaches is started as a root of its own
        anchorIds.map { task(it) }.filter { it !in all }.forEach { roots.add(it); collect(it) }
        synchronized(pending) {
            all.forEach { t -> pending[t] = AtomicInteger(t.dependTasks.count { it in all && it.state != Task.STATE_FINISHED }) }
        }
        val anchors = anchorIds.map { task(it) }.filter { it.state != Task.STATE_FINISHED }
        pendingAnchors.set(anchors.size)
        startThread = Thread.currentThread()
        waitingOnStartThread = true
        if (debuggable) Log.d(TAG, "start ${all.map { it.id }}, anchors ${anchors.map { it.id }}")
        all.filter { pending[it]!!.get() == 0 }.forEach { dispatch(it) }
        try {
            while (pendingAnchors.get() > 0) {
                val r = mainQueue.poll(50, TimeUnit.MILLISECONDS)
                r?.run()
            }
        } finally {
            synchronized(mainQueue) {
                waitingOnStartThread = false
                var r = mainQueue.poll()
                while (r != null) {
                    mainHandler.post(r)
                    r = mainQueue.poll()
                }
            }
        }
        return this
    }

    private fun dispatch(task: Task) {
        val job = Runnable {
            task.execute()
            if (debuggable) Log.d(TAG, "${task.id} done in ${task.costTime}ms on ${Thread.currentThread().name}")
            if (task.id in anchorIds) pendingAnchors.decrementAndGet()
            task.behindTasks.forEach { child ->
                val left = synchronized(pending) { pending[child] }
                if (left != null && left.decrementAndGet() == 0) dispatch(child)
            }
        }
        when {
            task.isAsyncTask -> executor.execute(job)
            Thread.currentThread() === startThread && waitingOnStartThread -> job.run()
            else -> synchronized(mainQueue) {
                if (waitingOnStartThread) mainQueue.put(job)
                else if (Looper.myLooper() == Looper.getMainLooper()) job.run()
                else mainHandler.post(job)
            }
        }
    }

    companion object a {
        private const val TAG = "LaunchTasks"

        /** A new manager on the shared launch-task thread pool. */
        @JvmStatic
        fun a(): LaunchTaskRunner = LaunchTaskRunner()

        private val shared: ExecutorService by lazy {
            val count = AtomicInteger(1)
            ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS, LinkedBlockingQueue()) { r ->
                Thread(r, "Launch Task #" + count.getAndIncrement())
            }.apply { allowCoreThreadTimeOut(true) }
        }

        fun defaultExecutor(): ExecutorService = shared
    }
}
