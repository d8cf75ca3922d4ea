/*
 * Supplies Project.TaskFactory with an IdleTaskCreator, so idle tasks are built by name.
 */
package com.eltator.ivwen.home.service

import com.umeng.apm.monitor.Project

class IdleTaskFactory : Project.TaskFactory(IdleTaskCreator())
