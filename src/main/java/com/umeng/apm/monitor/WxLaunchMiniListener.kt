package com.umeng.apm.monitor

/**
 * Result of opening a WeChat mini program: its extra message on success, an error code otherwise
 * (the app's MiniLaunchCallback under the name its share module uses).
 */
typealias WxLaunchMiniListener = MiniLaunchCallback
