package com.zenretra.common.util;

import android.os.Message;

public final class MessageFactory {
    /** A message with what and obj set. */
    public static Message create(int what, Object obj) {
        Message m = Message.obtain();
        m.what = what;
        m.obj = obj;
        return m;
    }
}
