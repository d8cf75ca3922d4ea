/*
 * Listens for download callback broadcasts whose id matches one ad's download, and forwards each
 * matching status change to that ad's event listener. The constructor arms a two-minute timeout
 * and subscribes to ActivityWatcher. The receiver releases itself when a broadcast carries a final
 * status, when the timeout fires, or when the activity that was current at construction is
 * destroyed. Releasing unregisters the receiver through the context field, which onReceive
 * overwrites with the delivering context. The released flag makes release run its cleanup only
 * once, whichever path reaches it first.
 */
package com.zenroto.sdk.clear;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenroto.sdk.support.ActivityLifecycleListener;
import com.zenroto.sdk.support.ActivityWatcher;
import com.zenroto.sdk.support.AdEventBuilder;
import com.zenroto.sdk.support.DownloadAdHandler;

import java.lang.ref.WeakReference;

/**
 * 下载状态广播接收器
 */

public class MtDownloadReceiver extends BroadcastReceiver implements ActivityLifecycleListener {
    DownloadAdHandler adData;
    Context context;
    /**
     * Holds the last status read from a matching broadcast. Values 1 and 16 make onReceive release
     * the receiver.
     */
    int status;
    /**
     * Set to true on the first call to release and never reset, so isReleased reports whether
     * cleanup has started.
     */
    boolean released = false;
    /**
     * Name of the activity that was current when this receiver was built. onActivityDestroyed
     * compares it with each destroyed activity's local class name.
     */
    String activityName;
    ReceiverTimeoutHandler timeoutHandler;
    //是否已经注销
    public boolean isReleased() {
        return released;
    }
    public MtDownloadReceiver(Context context, DownloadAdHandler adVideoData) {
        this.context = context;
        this.adData = adVideoData;
        timeoutHandler = new ReceiverTimeoutHandler(this);
        // Message 101 fires after 120000 ms, which is two minutes. The handler then calls release,
        // and release removes the pending message early if a final status or a page close comes
        // first. The handler uses the looper of the thread that runs this constructor.
        timeoutHandler.sendEmptyMessageDelayed(101, 120000);  //2分钟超时
        ActivityWatcher.getInstance().addListener(this);
        activityName = ActivityWatcher.getInstance().getCurrentActivityName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Both the action and the id extra must match. For example, a broadcast whose id
            // differs from adData.downloadInfo.getId() returns before its status is read.
            if (adData == null || context == null || intent == null) return;
            if (!"com.zenroto.sdk.sd.dl.CALLBACK".equals(intent.getAction())) return;  //非法的广播
            // The delivering context replaces the stored one, so release later unregisters through
            // this context.
            this.context = context;
            String actionId = intent.getStringExtra("id");  //得到actionId
            //比对广播id
            if (actionId == null ||adData.downloadInfo == null || !actionId.equals(adData.downloadInfo.getId()))return;
            // A broadcast without a status extra reads as 0, which is neither final value.
            status = intent.getIntExtra("status", 0);
            // Release does not end onReceive, so the type 53 event below is still sent for
            // statuses 1 and 16.
            if (status == 1 || status == 16) {
                release(); //注销广播接收器
            }

            //下载状态变化时通知回调
            if(adData.eventListener !=null)
                adData.eventListener.onAdEvent(new AdEventBuilder().setType(53));

        } catch (Exception e) {
            // Any exception from reading the intent or from the listener is printed and swallowed,
            // so it never leaves onReceive.
            e.printStackTrace();
        }
    }

    /**
     * The flag is set before the try block. A second call, for example when the timeout fires
     * after a final status, returns at once. All three cleanup steps share one try block. If
     * unregisterReceiver throws, for instance because the receiver is not registered on that
     * context, the timeout message and the ActivityWatcher listener are not removed, and the
     * exception or Error is swallowed.
     */
    private void release() {
        if(released) return;
        released = true;
        try{
            if(context!=null)
                context.unregisterReceiver(this);
            if(timeoutHandler!=null)
                timeoutHandler.removeMessages(101);
            ActivityWatcher.getInstance().removeListener(this);
        }catch (Exception ignore){
        }catch (Error ignore2){
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        // Only the activity recorded at construction triggers release. Any other destroyed
        // activity is ignored.
        if(activityName.equals(activity.getLocalClassName())){
            //当前页面被关闭
            release();
        }
    }

    /**
     * Holds the receiver through a weak reference, so a pending timeout message does not keep it
     * reachable. If the receiver has already been collected, the message is dropped.
     */
    private static class ReceiverTimeoutHandler extends Handler{
        WeakReference<MtDownloadReceiver> receiverRef;

        public ReceiverTimeoutHandler(MtDownloadReceiver receiver) {
            receiverRef = new WeakReference<>(receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(receiverRef == null || receiverRef.get() == null){
                return;
            }
            MtDownloadReceiver receiver = receiverRef.get();
            if(msg.what == 101){
                //超时注销
                receiver.release();
            }
        }
    }
}
