/*
 * Memberless marker annotation, carried here by the WeiboService.userInfo request.
 */
package com.umeng.apm.monitor

annotation class NoneInterceptor
