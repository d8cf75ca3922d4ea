package com.zenretra.common.task.pool;

public class TaskExecutor {
}
