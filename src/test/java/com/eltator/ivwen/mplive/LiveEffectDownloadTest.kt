package com.eltator.ivwen.mplive

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.app.AppModule
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.storage.StoreManager
import com.sun.net.httpserver.HttpServer
import com.umeng.apm.monitor.ConfigPrefs
import com.umeng.apm.monitor.azt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The live effect resources (/live/effect/download, called as an ARouter service): the package named
 * by the "live_effect_resource.json" config is fetched, unpacked into the effect folder and marked
 * done, so the beauty panels can use it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LiveEffectDownloadTest.LiveApp::class)
class LiveEffectDownloadTest {

    /** The app object the live module reads (MPApplication); its graph is not used here. */
    class LiveApp : MPApplication() {
        override fun createAppConfig(): AppModule = throw UnsupportedOperationException("no graph in this test")
    }

    private lateinit var server: HttpServer
    private var requests = 0

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        StoreManager.initialize(app)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ARouter.init(app)
        // The live route group (ARouter$$Group$$live$$mplive) is not in the build yet: the route is
        // put in ARouter's table the way its loadInto would.
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
        routes["/live/effect/download"] = RouteMeta.build(RouteType.PROVIDER, MPLiveEffectDownloadService::class.java,
            "/live/effect/download", "live", null, -1, Int.MIN_VALUE)

        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use {
                it.putNextEntry(ZipEntry("filter/warm.json"))
                it.write("{}".toByteArray())
                it.closeEntry()
            }
        }.toByteArray()
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/effect.zip") { exchange ->
            requests++
            exchange.sendResponseHeaders(200, zip.size.toLong())
            exchange.responseBody.use { it.write(zip) }
        }
        server.start()
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    private fun callService() {
        val service = ARouter.getInstance().build("/live/effect/download").navigation() as MPLiveEffectDownloadService
        service.go(ARouter.getInstance().build("/live/effect/download"))
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(50)
    }

    @Test
    fun theConfiguredPackageIsDownloadedUnpackedAndMarkedDone() {
        val app = RuntimeEnvironment.getApplication()
        ConfigPrefs.getInstance().putString("live_effect_resource.json",
            """{"live_effect_resource":"http://127.0.0.1:${server.address.port}/effect.zip"}""")

        // marked at the resource's version as the service reads it (an earlier test of this JVM may have kept one)
        val version = com.umeng.apm.monitor.GlobalKvStore.a.f("live_effect_resource.json")
        callService()
        waitFor { azt.b(app, version) && !File(azt.a(app)).exists() }

        assertTrue(azt.b(app, version))
        assertTrue(File(azt.b(app), "filter/warm.json").exists())
        // The package itself and the "downloading" marker are gone once it is unpacked.
        assertFalse(File(azt.b(app), "live_effect_resource.zip").exists())
        assertFalse(File(azt.a(app)).exists())
        assertEquals(1, requests)

        // Marked done: a second call fetches nothing.
        callService()
        Thread.sleep(300)
        assertEquals(1, requests)
    }

    @Test
    fun aMarkerLeftByAKilledDownloadDoesNotStopTheNextOne() {
        val app = RuntimeEnvironment.getApplication()
        ConfigPrefs.getInstance().putString("live_effect_resource.json",
            """{"live_effect_resource":"http://127.0.0.1:${server.address.port}/effect.zip"}""")
        // The app was killed an hour ago while downloading: its marker is still there.
        val marker = File(azt.a(app))
        marker.parentFile!!.mkdirs()
        assertTrue(marker.createNewFile() && marker.setLastModified(System.currentTimeMillis() - 3_600_000))

        val version = com.umeng.apm.monitor.GlobalKvStore.a.f("live_effect_resource.json")
        callService()
        waitFor { azt.b(app, version) && !marker.exists() }

        assertTrue(azt.b(app, version))
        assertTrue(File(azt.b(app), "filter/warm.json").exists())
        assertEquals(1, requests)
    }

    @Test
    fun withoutTheConfigNothingIsFetched() {
        callService()
        Thread.sleep(300)
        assertEquals(0, requests)
        assertFalse(azt.b(RuntimeEnvironment.getApplication(), 0))
    }
}
