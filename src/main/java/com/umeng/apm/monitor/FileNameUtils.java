/*
 * Derives cache file names from URLs: the MD5 of the full URL, plus the extension found after the
 * last dot when it is short enough.
 */
package com.umeng.apm.monitor;

import android.text.TextUtils;

import com.eltator.ivwen.mptools.CryptoUtils;

class FileNameUtils {

  public static String buildCacheFileName(String url) {
    String extension = getFileExtension(url);
    String md5 = CryptoUtils.md5(url);
    // A URL with no usable extension gives the bare MD5.
    if (TextUtils.isEmpty(extension)){
      return md5;
    }
    return md5 + "." + extension;
  }

  // 扩展名最长4个字符，否则返回空串
  private static String getFileExtension(String name) {
    int dotPos = name.lastIndexOf('.');
    int slashPos = name.lastIndexOf('/');
    // An extension of five or more characters fails the length test. In "a/b.mp4" the dot is at 3,
    // and 3 + 6 = 9 > 7, so it returns "mp4". In "a/b.mpeg4", 3 + 6 <= 9, so it returns "". A dot
    // before the last slash also returns "".
    return (dotPos == -1 || dotPos <= slashPos || dotPos + 2 + 4 <= name.length()) ? "" : name.substring(dotPos + 1);
  }
}
