package com.umeng.apm.monitor

import android.content.Context
import java.io.File

/**
 * Where the live-room effect resources (beauty, filters, stickers, wallpapers) sit on disk, and at
 * which version they were installed: the bundled part is copied from the assets, the rest is
 * downloaded as a zip; a marker file exists while that download runs.
 */
object azt {
    private const val PREFS = "live_effect_resource"
    private const val KEY_ASSETS = "assets_version"
    private const val KEY_DOWNLOAD = "download_version"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The folder of all effect resources. */
    @JvmStatic
    fun b(context: Context): String = File(context.filesDir, "live_effect").path

    /** The marker file that exists while the resource zip is downloading. */
    @JvmStatic
    fun a(context: Context): String = File(b(context), ".downloading").path

    /** The folder of the downloaded wallpapers. */
    @JvmStatic
    fun f(context: Context): String = File(b(context), "wallpaper").path

    /** Whether the bundled resources were copied at this version. */
    @JvmStatic
    fun a(context: Context, version: Int): Boolean = prefs(context).getInt(KEY_ASSETS, -1) == version

    /** Records that the bundled resources were (or were not) copied at this version. */
    @JvmStatic
    fun a(context: Context, done: Boolean, version: Int) {
        prefs(context).edit().putInt(KEY_ASSETS, if (done) version else -1).apply()
    }

    /** Whether the downloaded resources were unpacked at this version. */
    @JvmStatic
    fun b(context: Context, version: Int): Boolean = prefs(context).getInt(KEY_DOWNLOAD, -1) == version

    @JvmStatic
    fun b(context: Context, done: Boolean, version: Int) {
        prefs(context).edit().putInt(KEY_DOWNLOAD, if (done) version else -1).apply()
    }

    /** The full path of a sticker given by its path inside the resources. */
    @JvmStatic
    fun a(context: Context, stickerPath: String): String = File(b(context), stickerPath).path

    /** The full path of a filter given by its path inside the resources. */
    @JvmStatic
    fun b(context: Context, filterPath: String): String = File(b(context), filterPath).path

    /** Whether the beauty effects can be used: the bundled resources are in place and no download runs. */
    @JvmStatic
    fun a(context: Context, key: Any?): Boolean =
        prefs(context).getInt(KEY_ASSETS, -1) >= 0 && !File(a(context)).exists()

    /** Whether the downloaded resources (wallpapers) are in place and no download runs. */
    @JvmStatic
    fun b(context: Context, key: Any?): Boolean =
        prefs(context).getInt(KEY_DOWNLOAD, -1) >= 0 && !File(a(context)).exists()
}
