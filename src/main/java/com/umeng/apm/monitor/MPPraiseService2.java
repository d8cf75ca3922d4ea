package com.umeng.apm.monitor;

/**
 * The praise service handed out by the app component; its calls live in {@link ShortVideoService}.
 */
public interface MPPraiseService2 extends ShortVideoService {
}
