/*
 * Abstract callback with separate handlers for I/O failures and for JSON parsing failures.
 */
package com.eltator.mplogin.ui.chooser.country;

import java.io.IOException;

import org.json.JSONException;

public abstract class ErrorCallback {
    public abstract void onIOException(IOException e);

    public abstract void onJsonException(JSONException e);
}
