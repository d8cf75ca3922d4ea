/*
 * Swaps an ImageButton between a normal and a pressed image as it is touched; the listener is
 * installed as soon as the wrapper is built.
 */
package com.umeng.apm.monitor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class PressableImageButton {

    public ImageButton button;
    public int normalResId;
    public int pressedResId;

    public PressableImageButton(ImageButton button, int normalResId, int pressedResId) {
        this.button = button;
        this.normalResId = normalResId;
        this.pressedResId = pressedResId;
        bindTouchListener();
    }

    private void bindTouchListener() {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN shows the pressed image, and every other action, including the
                // first move, restores the normal one. Returning false lets the button go on with
                // its own touch handling, so clicks still fire.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    button.setImageResource(pressedResId);
                } else {
                    button.setImageResource(normalResId);
                }
                return false;
            }

        });
    }

    /**
     * Returns the same button so the call can be chained.
     */
    public ImageButton resetToNormal(boolean needLayout) {
        button.setImageResource(normalResId);
        return button;
    }


}
