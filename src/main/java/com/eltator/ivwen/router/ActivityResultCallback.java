/*
 * Receives the ActivityResult delivered when a launched activity finishes.
 */
package com.eltator.ivwen.router;

import com.eltator.ivwen.foundation.avoidonresult.ActivityResult;

public interface ActivityResultCallback {
    void onResult(ActivityResult activityResult);
}
