// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The surface the SDK draws its preview into; this stand-in draws nothing on it. */
public class NvsLiveWindow extends SurfaceView {
    public NvsLiveWindow(Context context) { super(context); }

    public NvsLiveWindow(Context context, AttributeSet attrs) { super(context, attrs); }
}
