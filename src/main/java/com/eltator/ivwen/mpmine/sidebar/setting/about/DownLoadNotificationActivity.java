/*
 * Looks for a downloaded APK named after the intent's version_code in the app's APK directory and
 * starts its install, then finishes at once whether or not the file was found.
 */
package com.eltator.ivwen.mpmine.sidebar.setting.about;

import android.app.Activity;
import android.os.Bundle;

import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mpmine.R;
import com.eltator.ivwen.mptools.ApkUtils;
import com.eltator.ivwen.mptools.FileUtils;

import java.io.File;

/**
 * 点击通知栏进入此Activity 如果安装包存在则安装. 不存在任其消失
 */

public class DownLoadNotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_download_notification);
        // A missing extra gives 0; for version 120 the path ends in meipian_120.apk.
        int version_code = getIntent().getIntExtra("version_code", 0);
        String path = FileUtils.getApkDirPath(MPApplication.Companion.getInstance()) + "meipian_"+version_code+".apk";
        File file = new File(path);
        if(file.exists()){
            ApkUtils.installApk(DownLoadNotificationActivity.this,file, "com.eltator.ivwen.fileprovider");
        }
        finish();
    }
}
