/*
 * Launches the system camera to save a photo into a new app file shared through a FileProvider
 * URI, and keeps the file's path so the caller can read it once the activity result arrives.
 */
package com.eltator.ivwen.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.eltator.ivwen.mptools.CryptoUtils;
import com.eltator.ivwen.mptools.FileUtils;
import com.eltator.mpui.ToastHelper;

import java.io.File;

public class ImageCaptureHelper {
	/**
	 * Path chosen by the latest captureImage call; empty until then.
	 */
	private String imagePath = "";
	private Uri outputUri;

	public Uri captureImage(Activity context, int RESULT_CAPTURE_IMAGE) {
		try {
			Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			imagePath = FileUtils.getPicturesDirPath(ToastHelper.getContext()) + CryptoUtils.generateUuid() + ".jpg";
			outputUri = FileProvider.getUriForFile(context, "com.eltator.ivwen.fileprovider", new File(imagePath));
			imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
			// 加上写入权限
			imageCaptureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			context.startActivityForResult(imageCaptureIntent, RESULT_CAPTURE_IMAGE);
		} catch (Exception e){
			ToastHelper.show("打开相机失败");
		}
		// If the URI could not be created, this is the previous call's URI, or null.
		return outputUri;
	}

	public String getImagePath() {
		return imagePath;
	}
}
