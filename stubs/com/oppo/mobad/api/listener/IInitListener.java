// Stand-in for OPPO Mobad SDK (com.oppo.mobad.api): only the members the app calls. Loads nothing.
package com.oppo.mobad.api.listener;

public interface IInitListener {
    void onSuccess();
    void onFailed(String reason);
}
