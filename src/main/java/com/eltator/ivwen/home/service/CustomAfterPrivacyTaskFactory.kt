/*
 * Hands a CustomAfterPrivacyTaskCreator to Project.TaskFactory, so task names resolve through it.
 */
package com.eltator.ivwen.home.service

import com.umeng.apm.monitor.Project

class CustomAfterPrivacyTaskFactory : Project.TaskFactory(CustomAfterPrivacyTaskCreator())
