/*
 * An activity hosting Flutter that builds an MPFlutterFragment in place of the stock fragment. It
 * reuses a cached engine when an engine ID is set, or else configures a new engine from the
 * activity's launch settings. Rendering is fixed to texture mode, and transparency follows the
 * background mode. The companion object reads the on or off switch for Flutter and gives an intent
 * builder that targets this subclass. Each traced lifecycle override brackets its super call with
 * ActivityAgent.onTrace markers.
 */
package com.eltator.ivwen.mpflutter

import android.os.Bundle
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.service.AppService
import com.umeng.apm.monitor.FlutterLogger
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterShellArgs

class MPFlutterFragmentActivity : FlutterFragmentActivity() {
    override fun createFlutterFragment(): FlutterFragment {
        val backgroundMode = this.backgroundMode
        val renderMode =  this.renderMode
        // Only an opaque background gives an opaque fragment, and any other background mode maps
        // to transparent.
        val transparencyMode =  if (backgroundMode == FlutterActivityLaunchConfigs.BackgroundMode.opaque) TransparencyMode.opaque else TransparencyMode.transparent
        // A non-null cached engine ID selects the cached-engine builder, so the fragment attaches
        // to an engine registered under that ID instead of starting one.
        return if (this.cachedEngineId != null) {
            FlutterLogger.log(
                "FlutterFragmentActivity", "Creating FlutterFragment with cached engine:\n" + "Cached engine ID: " + this.cachedEngineId + "\n" + "Will destroy engine when Activity is destroyed: " + this.shouldDestroyEngineWithHost() + "\n" + "Background transparency mode: " + backgroundMode + "\n" + "Will attach FlutterEngine to Activity: " + this.shouldAttachEngineToActivity()
            )
            // The non-null assertion relies on the check above, and the getter is read again here,
            // so it must return the same value both times.
            FlutterFragment.CachedEngineFragmentBuilder(
                MPFlutterFragment::class.java,
                this.cachedEngineId!!
            )
                .renderMode(renderMode).transparencyMode(transparencyMode)
                .handleDeeplinking(shouldHandleDeeplinking())
                .shouldAttachEngineToActivity(shouldAttachEngineToActivity())
                .destroyEngineWithFragment(shouldDestroyEngineWithHost()).build()
        } else {
            FlutterLogger.log(
                "FlutterFragmentActivity", "Creating FlutterFragment with new engine:\n" + "Background transparency mode: " + backgroundMode + "\n" + "Dart entrypoint: " + this.dartEntrypointFunctionName + "\n" + "Initial route: " + this.initialRoute + "\n" + "App bundle path: " + this.appBundlePath + "\n" + "Will attach FlutterEngine to Activity: " + this.shouldAttachEngineToActivity()
            )
            // On the new-engine path the entrypoint, initial route and app bundle path come from
            // the activity's own getters and are passed to the fragment unchanged.
            FlutterFragment.NewEngineFragmentBuilder(MPFlutterFragment::class.java)
                .dartEntrypoint(this.dartEntrypointFunctionName)
                .initialRoute(this.initialRoute)
                .appBundlePath(this.appBundlePath)
                .flutterShellArgs(FlutterShellArgs.fromIntent(getIntent()))
                .handleDeeplinking(shouldHandleDeeplinking())
                .renderMode(renderMode)
                .transparencyMode(transparencyMode)
                .shouldAttachEngineToActivity(shouldAttachEngineToActivity())
                .build()
        }
    }

    /**
     * This override always returns texture, so both builders in createFlutterFragment receive
     * texture whatever the background mode is.
     */
    override fun getRenderMode(): RenderMode {
        return RenderMode.texture
    }
    companion object {
        // Whether the "flutter_enable" switch is turned on.
        fun maybeSwitchToFlutter() : Boolean {
            // The switch defaults to false when the key is absent, so Flutter stays off unless it
            // is turned on.
            return AppService.helper.getBoolean(
                "flutter_enable",
                false
            )
        }
        /**
         * This returns the stock new-engine intent builder aimed at this subclass, so the launched
         * activity builds its fragment through createFlutterFragment here.
         */
        fun withMPNewEngine(): FlutterFragmentActivity.NewEngineIntentBuilder {
            return FlutterFragmentActivity.NewEngineIntentBuilder(MPFlutterFragmentActivity::class.java)
        }
    }

    override fun onStart() {
        // The true marker is sent before super runs and the false marker after it returns, so the
        // traced span covers only the framework's onStart work.
        ActivityAgent.onTrace(
            "com.eltator.ivwen.mpflutter.MPFlutterFragmentActivity",
            "onStart",
            true
        )
        super.onStart()
        ActivityAgent.onTrace(
            "com.eltator.ivwen.mpflutter.MPFlutterFragmentActivity",
            "onStart",
            false
        )
    }

    override fun onRestart() {
        // This uses the same begin and end trace around super as onStart, here for onRestart.
        ActivityAgent.onTrace(
            "com.eltator.ivwen.mpflutter.MPFlutterFragmentActivity",
            "onRestart",
            true
        )
        super.onRestart()
        ActivityAgent.onTrace(
            "com.eltator.ivwen.mpflutter.MPFlutterFragmentActivity",
            "onRestart",
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace(
            "com.eltator.ivwen.mpflutter.MPFlutterFragmentActivity",
            "onCreate",
            true
        )
        // Super must run between the two markers for the traced span to include the framework's
        // fragment creation, which calls createFlutterFragment.
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace(
            "com.eltator.ivwen.mpflutter.MPFlutterFragmentActivity",
            "onCreate",
            false
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace(
            "com.eltator.ivwen.mpflutter.MPFlutterFragmentActivity",
            "onWindowFocusChanged",
            true
        )
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onResume() {
        ActivityAgent.onTrace(
            "com.eltator.ivwen.mpflutter.MPFlutterFragmentActivity",
            "onResume",
            true
        )
        super.onResume()
        ActivityAgent.onTrace(
            "com.eltator.ivwen.mpflutter.MPFlutterFragmentActivity",
            "onResume",
            false
        )
    }
}
