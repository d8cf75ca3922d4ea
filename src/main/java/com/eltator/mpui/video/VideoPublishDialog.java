package com.eltator.mpui.video;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The notice shown when a video can't be published (a title, a message and one button). */
public class VideoPublishDialog {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
