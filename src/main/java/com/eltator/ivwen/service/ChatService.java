/*
 * Contract for opening a chat screen from an activity for an id.
 */
package com.eltator.ivwen.service;

import android.app.Activity;

public interface ChatService {
    void openChat(Activity activity, String id, String name, String avatar, String extra);
}
