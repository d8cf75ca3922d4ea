/*
 * A view holding two runnables: the delayed one posts the other 200 ms later on the view's queue,
 * and that one removes the background and sets focusState to 0.
 */
package com.eltator.ivwen.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FocusIndicator extends View {

    private Runnable clearTask = new ClearBackgroundTask();
    private Runnable delayTask = new DelayedClearTask();
    private int focusState;


    public FocusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private class DelayedClearTask implements Runnable {
        @Override
        public void run() {
            FocusIndicator.this.postDelayed(clearTask, 200);
        }
    }

    private class ClearBackgroundTask implements Runnable {
        @Override
        public void run() {
            FocusIndicator.this.setBackgroundDrawable(null);
            focusState = 0;
        }
    }
}
