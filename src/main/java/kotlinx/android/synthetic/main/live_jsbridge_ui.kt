// The views of layout live_jsbridge_ui, as the Kotlin Android Extensions plugin would give them to an
// Activity (no plugin runs here): each is findViewById of its id.
package kotlinx.android.synthetic.main.live_jsbridge_ui

import android.app.Activity
import com.eltator.ivwen.explorer.ObservableWebViewNew
import com.eltator.ivwen.mplive.R

val Activity.webview: ObservableWebViewNew get() = findViewById(R.id.webview)
