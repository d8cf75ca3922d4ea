/*
 * Holds the result code and Intent that a finished activity returned, as emitted on the Rx path;
 * isOk compares the code with RESULT_OK.
 */
package com.eltator.ivwen.foundation.avoidonresult;

import android.app.Activity;
import android.content.Intent;

public class ActivityResult {
    private int resultCode;
    private Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    public boolean isOk() {
        return resultCode == Activity.RESULT_OK;
    }
}
