package com.mob.adsdk.bridge;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.mob.MobCommunicator;
import com.mob.tools.utils.Hashon;
import com.mob.adsdk.utils.UICallback;

/** The SDK's main-thread handler, JSON codec and network client. */
public final class MessageDispatcher {
    private static MessageDispatcher instance;
    private static MobCommunicator communicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Hashon hashon = new Hashon();

    public static synchronized MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    /** The one signed-request client; the key arguments only matter on the first call. */
    public static synchronized MobCommunicator getCommunicator(String publicKey, String modulus) {
        if (communicator == null) {
            communicator = new MobCommunicator(1024, publicKey, modulus);
        }
        return communicator;
    }

    /** Server urls are used as given. */
    public static String resolveUrl(String url) {
        return url;
    }

    /** Base64-decodes a stored value; null when it is not Base64. */
    public static String decode(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), "utf-8");
        } catch (Throwable t) {
            return null;
        }
    }

    /** The SDK reads no location. */
    public static Location getLocation() {
        return null;
    }

    public Hashon getHashon() {
        return hashon;
    }

    public Hashon getJsonParser() {
        return hashon;
    }

    public void sendMessage(final Message msg, final UICallback callback) {
        handler.post(() -> callback.onDone(msg));
    }

    public void dispatch(Message msg, UICallback callback) {
        sendMessage(msg, callback);
    }

    public void send(Message msg, UICallback callback) {
        sendMessage(msg, callback);
    }

    /** Delivers msg after msg.arg1 milliseconds. */
    public void sendDelayed(final Message msg, final UICallback callback) {
        handler.postDelayed(() -> callback.onDone(msg), Math.max(0, msg.arg1));
    }

    public void post(UICallback callback) {
        sendMessage(Message.obtain(), callback);
    }

    public void postDelayed(final UICallback callback, long delayMillis) {
        handler.postDelayed(() -> callback.onDone(Message.obtain()), delayMillis);
    }
}
