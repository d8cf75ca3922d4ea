package com.zenroto.sdk.clear;

import android.app.Activity;
import android.os.Bundle;

import com.zenroto.sdk.client.ApkInfo;
import com.zenroto.sdk.essent.module.DownloadDialog;
import com.zenroto.sdk.sd.dl.domain.DownloadInfo;

import org.json.JSONObject;

/** The SDK's host screen: with type "download" it shows the download dialog of the app in "data". */
public class MtActivity extends Activity {
    private DownloadDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadInfo info = (DownloadInfo) getIntent().getSerializableExtra("data");
        if (!"download".equals(getIntent().getStringExtra("type")) || info == null) {
            finish();
            return;
        }
        dialog = new DownloadDialog();
        dialog.show(this, apkInfo(getIntent().getStringExtra("json")), info, 0);
    }

    private static ApkInfo apkInfo(String json) {
        ApkInfo info = new ApkInfo();
        try {
            JSONObject o = new JSONObject(json == null ? "{}" : json);
            info.appName = o.optString("appName", null);
            info.authorName = o.optString("authorName", null);
            info.versionName = o.optString("versionName", null);
            info.apkPublishTime = o.optLong("apkPublishTime");
            info.fileSize = o.optLong("fileSize");
            info.privacyAgreementUrl = o.optString("privacyAgreementUrl", null);
        } catch (Exception ignored) {
        }
        return info;
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
    }
}
