package com.eltator.ivwen.explorer;

import android.app.Activity;
import android.content.Context;

/**
 * What the explorer and its plugins know of their host screen.
 */
public interface ExplorerInterface {
    Activity getActivity();

    Context getContext();

    /** A message for the host (page events, "showLoading", "exit"...); its answer or null. */
    Object onMessage(String id, Object data);
}
