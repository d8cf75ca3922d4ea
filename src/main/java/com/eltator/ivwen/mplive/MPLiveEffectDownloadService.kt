/*
 * Prepares live-effect resources on a background executor when the route calls go. Work runs only
 * if a JSON config is found. It makes sure the resource directory exists, copies the bundled
 * "Resource" assets, then downloads a zip from the config's live_effect_resource URL and unzips it
 * into that directory. The copy and the download are each gated by an azt check against the stored
 * version, and each is followed by an azt call with true and that version only if it gets through
 * without throwing. A marker file blocks a second download while one runs, and loadedAt lets a
 * marker left by an earlier process be replaced. Errors are swallowed.
 */
package com.eltator.ivwen.mplive

import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.fastjson.JSON
import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation
import com.eltator.ivwen.IoUtils
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mptools.ZipUtils
import com.eltator.ivwen.router.service.BaseMethodService
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.azt
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.GlobalKvStore
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink
import java.io.File
import java.util.concurrent.TimeUnit

class MPLiveEffectDownloadService : BaseMethodService() {
    companion object {
        // Every marker this process makes is newer than this; an older one was left by a process killed mid-download.
        private val loadedAt = System.currentTimeMillis()
    }

    override fun go(postcard: Postcard) {
        // An empty or missing config string skips all work. The version read next is what both azt
        // checks below are compared with.
        val resourceConfig = ConfigStore.a().o("live_effect_resource.json")
        if (!TextUtils.isEmpty(resourceConfig)) {
            val version = GlobalKvStore.a.f("live_effect_resource.json")
            val resource = JSON.parseObject(resourceConfig)
            val context = MPApplication.getInstance()
            // Everything below runs off the calling thread, so go returns before any file work.
            // The outer catch keeps exceptions from reaching the executor.
            MPApplication.getInstance().executor().execute {
                try {
                    val resourcePath = azt.b(context)
                    val resourceDir = File(resourcePath)
                    if (!resourceDir.exists()) {
                        resourceDir.mkdirs()
                    }
                    if (!azt.a(MPApplication.getInstance(), version)) {
                        try {
                            // A failed copy is caught here, which skips the azt.a call with true
                            // that follows it.
                            IoUtils.copyAssetsRecursive(context.assets, "Resource", resourcePath)
                            azt.a(context, true, version)
                        } catch (e: Exception) {
                        }
                    }
                    if (!azt.b(MPApplication.getInstance(), version)) {
                        // Marker file that exists while a download is in progress (a stale one is dropped)
                        val zipFile = File(azt.a(context))
                        // Example: with loadedAt at 1000, a marker last modified at 900 predates
                        // this process, so it is deleted and recreated and the download proceeds.
                        // A marker modified at 1200 belongs to a download in this process, so the
                        // branch is skipped. If the delete fails, the download is skipped as well.
                        if (!zipFile.exists() || (zipFile.lastModified() < loadedAt && zipFile.delete())) {
                            zipFile.createNewFile()
                            AppLog.c("/live/effect/download", "开始下载资源")
                            try {
                                val zip = File("$resourcePath/live_effect_resource.zip")
                                val source = zip.sink().buffer()
                                source.use {
                                val client = OkHttp3Instrumentation.build(OkHttpClient.Builder()
                                        .readTimeout(15, TimeUnit.SECONDS))
                                val request = Request.Builder()
                                        .get()
                                        .url(resource.getString("live_effect_resource"))
                                        .build()
                                // The blocking execute is run on the executor thread. The 15
                                // second read timeout bounds stalls, and a null body throws
                                // through the catch below.
                                val response = client.newCall(request).execute()
                                response.use {
                                source.writeAll(response.body!!.source())
                                source.flush()
                                }
                                }
                                source.close()
                                // Extraction starts only after the sink is closed, so the archive
                                // is fully written. The zip is then removed and only the extracted
                                // files stay.
                                ZipUtils.unzip(zip.absolutePath, resourceDir.absolutePath)
                                if (zip.exists()) {
                                    zip.delete()
                                }
                                azt.b(context, true, version)
                                AppLog.c("/live/effect/download", "下载完成")
                            } catch (e: Exception) {
                                // Any failure in the request, write or unzip lands here, so the
                                // azt.b call with true is skipped.
                                if (resourceDir.exists()) {
                                    resourceDir.delete()
                                }
                            } finally {
                                // The marker is removed on success and on failure alike, so a
                                // later call can start a new download.
                                if (zipFile.exists()) {
                                    zipFile.delete()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
}
