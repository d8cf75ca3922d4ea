package com.zenroto.sdk.clear.view;

import android.content.Context;

/** The controller with only the cover and the top bar. */
public class MtSimpleController extends MtVideoController {
    public MtSimpleController(Context context) {
        super(context);
    }
}
