package com.eltator.ivwen.home.videochannel.cell

import android.app.Activity
import com.umeng.apm.monitor.VideoChannelItem
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

public class AroundClickClosure(state: Array<Any?>?) : AroundClosure(state) {
    public override fun run(args: Array<Any?>?): Any? {
        // state must hold the delegate, activity, view holder, VideoChannelItem and join point in this order;
        // args are ignored.
        VideoChannelDelegate.togglePraise(
            state[0] as VideoChannelDelegate,
            state[1] as Activity,
            state[2] as VideoChannelDelegate.VideoChannelViewHolder,
            state[3] as VideoChannelItem,
            state[4] as JoinPoint
        )
        return null
    }
}
