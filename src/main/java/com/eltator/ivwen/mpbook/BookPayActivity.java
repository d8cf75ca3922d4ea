package com.eltator.ivwen.mpbook;

import android.app.Activity;
import android.content.Intent;

import com.eltator.ivwen.mpcommon.WebActivity;

/** The print shop's goods and order page: a web page on the shop's address. */
public class BookPayActivity extends WebActivity {

    public static void start(Activity activity, String url, String title, boolean setTitleBarColor, String from, int type) {
        Intent intent = new Intent(activity, BookPayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("setTitleBarColor", setTitleBarColor);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("show_contorl", false);
        activity.startActivity(intent);
    }
}
