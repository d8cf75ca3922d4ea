package com.eltator.gallery

import android.text.TextUtils
import com.umeng.apm.monitor.MmkvUtils
import java.io.File

/**
 * What the gallery remembers about image files across runs, keyed by a file's name without its
 * extension (for a picked image: the MD5 of its content): where the source is, where its
 * compressed copy (per compress mode, and the "origin" quality variant) was written, which URL
 * the upload gave it, and which local file a remote image was saved as. A path is only given
 * back while its file is still there.
 */
class GalleryFiles {
    companion object {
        private const val PREFIX = "gallery_files:"

        /** The key of a path, URL or name: its file name without the extension. */
        @JvmStatic
        fun nameOf(pathOrName: String?): String {
            if (TextUtils.isEmpty(pathOrName)) return ""
            val name = pathOrName!!.substringBefore('?').substringAfterLast('/')
            return if (name.contains('.')) name.substringBeforeLast('.') else name
        }

        @JvmStatic
        fun putSourcePath(md5: String, path: String) = put("source:$md5", path)

        @JvmStatic
        fun getSourcePath(md5: String): String = existing(get("source:$md5"))

        @JvmStatic
        fun saveCompressedPath(md5: String, compressMode: String?, path: String) = put("compressed:${compressMode ?: ""}:$md5", path)

        @JvmStatic
        fun getCompressedPath(md5: String, compressMode: String?): String = existing(get("compressed:${compressMode ?: ""}:$md5"))

        @JvmStatic
        fun saveOriginCompressedPath(md5: String, compressMode: String?, path: String) = put("origin_compressed:${compressMode ?: ""}:$md5", path)

        @JvmStatic
        fun getOriginCompressedPath(md5: String, compressMode: String?): String = existing(get("origin_compressed:${compressMode ?: ""}:$md5"))

        /** The URL the upload gave the file (by path or name) for this compress mode, or "". */
        @JvmStatic
        @JvmOverloads
        fun getUploadedUrl(pathOrName: String?, compressMode: String? = ""): String = get("uploaded:${compressMode ?: ""}:${nameOf(pathOrName)}")

        @JvmStatic
        @JvmOverloads
        fun saveUploadedUrl(name: String?, url: String, compressMode: String? = "") = put("uploaded:${compressMode ?: ""}:${nameOf(name)}", url)

        @JvmStatic
        fun getOriginUploadedUrl(md5: String, compressMode: String?): String = get("origin_uploaded:${compressMode ?: ""}:$md5")

        @JvmStatic
        fun saveOriginUploadedUrl(md5: String, url: String, compressMode: String?) = put("origin_uploaded:${compressMode ?: ""}:$md5", url)

        /** Remembers the local file a remote image (URL) was saved as. */
        @JvmStatic
        fun putLocalPath(url: String, path: String) = put("local:${nameOf(url)}", path)

        /**
         * A local file for the image: the path itself when it is a file that exists, the saved
         * copy of a remote image when there is one, else the input unchanged (e.g. a URL still to
         * download).
         */
        @JvmStatic
        fun toLocalPath(pathOrUrl: String?): String {
            if (TextUtils.isEmpty(pathOrUrl)) return ""
            if (!pathOrUrl!!.startsWith("http", ignoreCase = true)) return pathOrUrl
            val saved = existing(get("local:${nameOf(pathOrUrl)}"))
            return if (saved.isNotEmpty()) saved else pathOrUrl
        }

        /** A file path rather than a URL. */
        @JvmStatic
        fun isLocalPath(path: String?): Boolean = !TextUtils.isEmpty(path) && !path!!.startsWith("http", ignoreCase = true)

        /** The local file a remote image (URL) was saved as, or "". */
        @JvmStatic
        fun getOriginalPath(url: String?): String = existing(get("local:${nameOf(url)}"))

        /** The gallery picture an image (by path or name) was made from, or "". */
        @JvmStatic
        fun getGalleryName(pathOrName: String?): String = getSourcePath(nameOf(pathOrName))

        /** ImageCompressor's names: the source of a picture by its md5, and its compressed copy for a mode. */
        @JvmStatic
        fun saveOriginalPath(md5: String, path: String) = putSourcePath(md5, path)

        @JvmStatic
        fun getCompressPath(md5: String, compressMode: String?): String = getCompressedPath(md5, compressMode)

        /** A downgraded copy for the mode (none is stored yet, so "" until one is). */
        @JvmStatic
        fun getDowngradePath(md5: String, compressMode: String?): String = existing(get("downgrade:${compressMode ?: ""}:$md5"))

        /** Sizes are read back from the file itself, so only the path is kept. */
        @JvmStatic
        fun saveCompressResult(md5: String, path: String, width: Int, height: Int, size: Double, compressMode: String?) =
            saveCompressedPath(md5, compressMode, path)

        /** The same for the checked compression (compressFilesSafe), kept apart from the plain one. */
        @JvmStatic
        fun getCheckedCompressPath(md5: String, compressMode: String?): String = existing(get("checked:${compressMode ?: ""}:$md5"))

        @JvmStatic
        fun getCheckedDowngradePath(md5: String, compressMode: String?): String = existing(get("checked_downgrade:${compressMode ?: ""}:$md5"))

        @JvmStatic
        fun saveCheckedCompressResult(md5: String, path: String, width: Int, height: Int, size: Double, compressMode: String?) =
            put("checked:${compressMode ?: ""}:$md5", path)

        private fun put(key: String, value: String?) = MmkvUtils.putString(PREFIX + key, value)

        private fun get(key: String): String = MmkvUtils.getString(PREFIX + key, "") ?: ""

        private fun existing(path: String): String = if (path.isNotEmpty() && File(path).exists()) path else ""
    }
}
