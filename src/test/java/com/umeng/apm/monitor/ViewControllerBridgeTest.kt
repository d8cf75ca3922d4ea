package com.umeng.apm.monitor

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The view controllers' two names for each step reach the same override, exactly once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ViewControllerBridgeTest {

    private val activity: FragmentActivity =
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val calls = ArrayList<String>()

    /** Written with the short names, as the obfuscated controllers are. */
    private inner class ShortNamed : ViewController(activity) {
        override fun a(inflater: LayoutInflater, container: ViewGroup): View = View(activity)
        override fun a(host: Activity) {
            super.a(host)
            calls.add("start")
        }

        override fun e(host: Activity) {
            calls.add("destroy")
            super.e(host)
        }
    }

    /** Written with the long names, as MPPage and MPOverlay are. */
    private inner class LongNamed : ViewController(activity) {
        override fun onHostResume(host: Activity) {
            super.onHostResume(host)
            calls.add("resume")
        }

        override fun doUpdate(sender: Any, propertyName: String) {
            super.doUpdate(sender, propertyName)
            calls.add("update:$propertyName")
        }
    }

    @Test
    fun aLongNameCallReachesAShortNameOverrideOnce() {
        val controller = ShortNamed()
        val root = controller.build(LayoutInflater.from(activity), FrameLayout(activity))

        assertSame(root, controller.B())
        assertSame(root, controller.getRootView())
        controller.onHostStart(activity)
        controller.a(activity)
        controller.onHostDestroy(activity)
        assertEquals(listOf("start", "start", "destroy"), calls)
    }

    @Test
    fun aShortNameCallReachesALongNameOverrideOnce() {
        val controller = LongNamed()
        controller.b(activity)
        controller.a(this, "feed:load")
        controller.onPropertyChanged(this, "feed:more")
        assertEquals(listOf("resume", "update:feed:load", "update:feed:more"), calls)
    }

    @Test
    fun bridgedFragmentViewControllerRoutesBothNamesOfItsLifecycleToOneOverride() {
        val page = object : BridgedFragmentViewController<NotifyingViewModel>(activity) {
            override fun onHostCreate(activity: Activity, savedInstanceState: android.os.Bundle?) {
                super.onHostCreate(activity, savedInstanceState)
                calls.add("create")
            }

            override fun c(activity: Activity) {
                calls.add("pause")
            }
        }
        page.b(activity, null)
        page.onHostCreate(activity, null)
        page.onHostPause(activity)
        assertEquals(listOf("create", "create", "pause"), calls)
    }
}
