package com.umeng.apm.monitor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LaunchTaskGraphTest {

    private val ran: MutableList<String> = Collections.synchronizedList(ArrayList())

    private inner class Recording(id: String, async: Boolean) : Task(id, async) {
        override fun run(name: String) {
            Thread.sleep(5)
            ran.add(name)
        }
    }

    private inner class Creator(private val async: Set<String>) : TaskCreator {
        override fun createTask(taskName: String): Task =
            if (taskName.startsWith("UNKNOWN")) EmptyLaunchTask else Recording(taskName, taskName in async)
    }

    @Test
    fun chainRunsInOrderAndStartWaitsForTheAnchors() {
        a(d(b(c(a(LaunchTaskRunner.a()) { false }) { Project.TaskFactory(Creator(setOf("B", "C"))) },
            { arrayOf("LAST") })) {
            a("FIRST", a("B", "C", "UNKNOWN_1"), "LAST")
            arrayOf("FIRST", "ROOT")
        })

        // LAST is an anchor: it and everything before it have run when start returns
        assertTrue(ran.containsAll(listOf("FIRST", "B", "C", "LAST")))
        assertEquals("FIRST", ran.first())
        assertTrue(ran.indexOf("LAST") > ran.indexOf("B"))
        assertTrue(ran.indexOf("LAST") > ran.indexOf("C"))
        ShadowLooper.idleMainLooper()
        assertTrue(ran.contains("ROOT"))
        // the name that the creator did not know ran nothing
        assertEquals(5, ran.size)
    }

    @Test
    fun aFailingTaskStillReleasesTheTasksBehindIt() {
        val creator = object : TaskCreator {
            override fun createTask(taskName: String): Task = if (taskName == "BAD") {
                object : Task("BAD") {
                    override fun run(name: String) = throw IllegalStateException("boom")
                }
            } else Recording(taskName, false)
        }
        a(d(b(c(LaunchTaskRunner.a()) { Project.TaskFactory(creator) }, { arrayOf("AFTER") })) {
            a("BAD", emptyArray(), "AFTER")
            arrayOf("BAD")
        })
        assertEquals(listOf("AFTER"), ran)
    }
}
