// Stands in for ENViews' ENDownloadView (moe.codeest:enviews, not served by Maven Central): the animated
// loading (download) indicator of the video players. It keeps its state; nothing is drawn.
package moe.codeest.enviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ENDownloadView extends View {
    public static final int STATE_PRE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_END = 2;
    public static final int STATE_RESET = 3;

    private int currentState = STATE_PRE;

    public ENDownloadView(Context context) {
        super(context);
    }

    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (currentState == STATE_PRE) currentState = STATE_DOWNLOADING;
    }

    public void reset() {
        currentState = STATE_PRE;
    }

    public void release() {
        currentState = STATE_PRE;
    }

    public int getCurrentState() {
        return currentState;
    }
}
