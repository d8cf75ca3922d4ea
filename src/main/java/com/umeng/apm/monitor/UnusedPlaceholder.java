package com.umeng.apm.monitor;

/**
 * 占位类
 */
public class UnusedPlaceholder {
}
