/*
 * Hands Project.TaskFactory an AppTaskCreator, which turns task names into Task objects.
 */
package com.eltator.ivwen.launchtasks

import com.umeng.apm.monitor.Project

class AppTaskFactory : Project.TaskFactory(AppTaskCreator())
