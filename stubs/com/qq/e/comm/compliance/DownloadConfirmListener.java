// Stand-in for Tencent GDT ads SDK (com.qq.e): only the members the app calls. Loads nothing.
package com.qq.e.comm.compliance;

import android.app.Activity;

/** Asked before a download ad downloads; answers through the callback. */
public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack callBack);
}
