package com.eltator.ivwen.share.callback

/** How a share ended (the app's share listener). */
typealias MPShareListener = com.umeng.apm.monitor.MPShareListener

/** How opening a WeChat mini program ended. */
typealias WxLaunchMiniListener = com.umeng.apm.monitor.WxLaunchMiniListener
