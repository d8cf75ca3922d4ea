package com.eltator.mpui.gsyvideo;

import android.app.Activity;

import com.eltator.mpui.R;
import com.umeng.apm.monitor.ListMenuDialog;

import java.util.Collections;

/**
 * The panel that the player's full-screen button opens: a menu whose item takes the player to full
 * screen, with or without the action and status bars, as configured.
 */
public class MenuHelper {
    private final Activity activity;
    private final MPShortVideoPlayer player;
    private boolean withBars;

    public MenuHelper(Activity activity, MPShortVideoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    public void configure(boolean withBars) {
        this.withBars = withBars;
    }

    public void show() {
        ListMenuDialog menu = new ListMenuDialog(activity);
        menu.a(Collections.singletonList(activity.getString(R.string.video_menu_fullscreen)), (parent, view, position, id) -> {
            menu.a();
            player.startWindowFullscreen(activity, withBars, withBars);
        });
    }
}
