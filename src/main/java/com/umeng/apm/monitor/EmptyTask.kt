package com.umeng.apm.monitor

/** The task that does nothing, answered for a task name nobody knows (the same object as [EmptyLaunchTask]). */
val EmptyTask: Task = EmptyLaunchTask
