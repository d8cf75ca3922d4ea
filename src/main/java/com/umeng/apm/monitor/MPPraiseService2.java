package com.umeng.apm.monitor;

/**
 * The praise service handed out by the app component; its calls live in {@link ayt}.
 */
public interface MPPraiseService2 extends ayt {
}
