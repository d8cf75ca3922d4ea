/*
 * Static helpers that open app assets and raw resources, read a stream into a UTF-8 string, and
 * copy streams or whole asset trees to files. copyAssetsRecursive uses isAssetDirectory to walk
 * the asset tree and passes each leaf to copyStreamToFile, which never overwrites an existing
 * file; writeStreamToFile and copyAssetToFile overwrite instead. Most helpers swallow IOException,
 * so callers see failure only as a null result or a missing or partial file.
 */
package com.eltator.ivwen;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
  /**
   * Returns null instead of throwing when the asset cannot be opened.
   */
  public static InputStream openAsset(Context context, String fileName){
    try{
      return context.getResources().getAssets().open(fileName);
    }catch(IOException e){
        return null;
    }
  }
  public static InputStream openRawResource2(Context context, int id) {
    return context.getResources().openRawResource(id);
  }

  /**
   * Copies the stream in 4096-byte chunks into memory, decodes it as UTF-8, and closes the stream
   * in every case; a read error yields null.
   */
  public static String readStreamToString(InputStream is) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while ((n = is.read(buffer)) !=-1) bytes.write(buffer, 0, n);
      return new String(bytes.toByteArray(), "UTF-8");
    }catch(IOException e){
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException ignore) {
        }
      }
    }
    return null;
  }

  /**
   * 检查assets下指定路径是否包含文件或目录
   * @param assetManager asset管理对象
   * @param fileName 文件名
   * @return   true：有文件或目录 false：不存在文件或目录
   */
  public static boolean isAssetDirectory(final AssetManager assetManager, final String fileName) {
    String[] list;
    try {
      list = assetManager.list(fileName);
      if (list != null) {
        // A plain file lists as an empty array, so only a non-empty listing counts as a directory;
        // an empty directory therefore also returns false.
        if (list.length > 0) {
          return true;
        }
      } else {
        return false;
      }
    } catch (final IOException e) {
      e.printStackTrace();
    }
    return false;
  }
  public static void copyStreamToFile(InputStream is, File outFile) throws IOException {
    // An existing target is left untouched, so repeated copies keep the first file.
    if (outFile.exists()) {
      return;
    }
    File parent = outFile.getParentFile();
    if(parent != null && !parent.exists()){
      parent.mkdirs();
    }

    FileOutputStream fos = new FileOutputStream(outFile);
    try {
      byte[] b = new byte[4096];
      int n;
      while ((n = is.read(b)) >= 0) {
        fos.write(b, 0, n);
      }
    } finally {
      // Flush and fsync run even when reading fails, so bytes already written reach the disk
      // before close; a failed sync is ignored. The input stream stays open for the caller.
      fos.flush();
      try {
        fos.getFD().sync();
      } catch (IOException ignore) {
      }
      fos.close();
    }
  }
  /**
   * Rebuilds the asset tree under outPath with the same relative paths, e.g. asset "web/js/a.js"
   * lands at outPath/web/js/a.js; child asset paths are joined with "/", and a directory that
   * cannot be created throws IllegalStateException.
   */
  public static void copyAssetsRecursive(AssetManager assetManager, String fileName,
      String outPath) throws IOException {
    if (isAssetDirectory(assetManager, fileName)) {
      File dir = new File(outPath + File.separator + fileName);
      if (!dir.exists() && !dir.mkdirs()) {
        throw new IllegalStateException("");
      }
      String[] children = assetManager.list(fileName);
      for (String child : children) {
        copyAssetsRecursive(assetManager, fileName + "/" + child, outPath);
      }
    } else {
      InputStream is = assetManager.open(fileName);
      try {
        copyStreamToFile(is, new File(outPath, fileName));
      } finally {
        is.close();
      }
    }
  }

  public static void copyAssetToFile(Context context, String assetFileName, File outFile) {
    InputStream is = null;
    try {
      is = openAsset(context, assetFileName);
      // Unlike copyStreamToFile, this overwrites an existing outFile.
      writeStreamToFile(is, outFile);
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException ignore) {
        }
      }
    }
  }

  /**
   * Creates or truncates outFile and copies until end of stream; an IOException stops the copy
   * silently and leaves a partial file, and the input stream is not closed here.
   */
  public static void writeStreamToFile(InputStream in, File outFile) {
    OutputStream fos = null;
    try {
      fos = new FileOutputStream(outFile);
      byte[] b = new byte[4096];
      int n;
      while ((n = in.read(b)) != -1) {
        fos.write(b, 0, n);
      }
      fos.flush();
    } catch (IOException ioe) {
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException ignore) {
        }
      }
    }
  }

  public static String readRawResourceAsString(Context context, int resId) {
    return readStreamToString(openRawResource2(context, resId));
  }
}
