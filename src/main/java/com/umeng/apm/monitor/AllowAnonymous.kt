package com.umeng.apm.monitor

/**
 * 匿名用户也可访问
 *
 */
annotation class AllowAnonymous
