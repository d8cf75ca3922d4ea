/*
 * Detects the soft keyboard showing or hiding by comparing the root view's height with the
 * window's visible display frame on every global layout pass. Registered listeners are notified
 * only when that state changes. The constructor registers the watcher with the view tree observer,
 * and the keyboardVisible value passed in decides which transition can be reported first.
 */
package com.eltator.ivwen.tools;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View rootView;
    /**
     * Changes only when heightDiff crosses the one-fifth threshold, so repeated layouts in the
     * same state fire nothing.
     */
    private boolean keyboardVisible;

    /**
     * Last height reported as shown; kept when the keyboard hides.
     */
    private int keyboardHeight;

    /**
     * Duplicates are allowed and null entries are skipped when notifying.
     */
    private final List<KeyboardListener> listeners = new LinkedList<>();

    public SoftKeyboardWatcher(View rootView, boolean keyboardVisible) {
        this.rootView = rootView;
        this.keyboardVisible = keyboardVisible;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();

        rootView.getWindowVisibleDisplayFrame(r);
        // Example: root height 2000 px and visible frame 1200 px tall give heightDiff 800, above
        // the threshold 2000 / 5 = 400, so listeners receive 800.
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        if (!keyboardVisible && heightDiff > rootView.getRootView().getHeight() / 5) { // if more than 20% of the screen, its probably a keyboard...
            keyboardVisible = true;   // 输入法当前是打开的
            notifyKeyboardShown(heightDiff);
        } else if (keyboardVisible && heightDiff < rootView.getRootView().getHeight() / 5) {
            keyboardVisible = false; // 输入法关闭
            notifyKeyboardHidden();
        }
    }

    public void addKeyboardListener(KeyboardListener keyboardListener) {
        listeners.add(keyboardListener);
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        // Adding a listener from inside a callback would make the LinkedList iterator throw
        // ConcurrentModificationException.
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }


    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }
}
