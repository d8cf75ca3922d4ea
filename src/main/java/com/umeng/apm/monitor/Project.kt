package com.umeng.apm.monitor

/**
 * A set of launch tasks built by name.
 */
class Project(val factory: TaskFactory) {

    /**
     * Builds tasks by name through a TaskCreator and keeps one instance per name, so the same name
     * met twice in a graph is the same node.
     */
    open class TaskFactory(private val creator: TaskCreator) {
        private val tasks = LinkedHashMap<String, Task>()

        @Synchronized
        fun getTask(taskId: String): Task = tasks.getOrPut(taskId) {
            // The creator answers the shared empty task for a name it does not know; each such name
            // gets a node of its own so that the edges of one do not join the other.
            creator.createTask(taskId).let { if (it === EmptyLaunchTask) EmptyNode(taskId) else it }
        }

        @Synchronized
        fun getTasks(): Collection<Task> = ArrayList(tasks.values)
    }

    private class EmptyNode(id: String) : Task(id) {
        override fun run(name: String) {
        }
    }
}
