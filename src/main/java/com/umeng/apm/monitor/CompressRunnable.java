/*
 * Runnable that writes bitmap as a quality-100 JPEG named name plus ".jpg" in the directory
 * FileUtils.getAppDirPath returns, then passes the file's absolute path to callback. All three
 * fields must be set before run().
 */
package com.umeng.apm.monitor;

import android.graphics.Bitmap;

import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mptools.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

//压缩文件线程
final class CompressRunnable implements Runnable {
	String	name;
	Bitmap	bitmap;
	PrintImageCompressor.PathCallback	callback;

	@Override
	public void run() {
		String path =  FileUtils.getAppDirPath("", MPApplication.Companion.getContext()) + name + ".jpg";
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
				file.createNewFile();
			}

			if (file.exists()) {
				// If the old entry at the path cannot be deleted, run ends without calling the
				// callback, as it also does on any exception.
				if (!file.delete()) {
					return;
				}
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			callback.onPathReady(file.getAbsolutePath());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
