package com.zenroto.sdk.essent.module.H5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.zenroto.sdk.clear.view.MtWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The H5 ad bridge: a page asks for a banner, the Mt SDK has none, and the page is told so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class H5AdPresenterTest {
    /** A page that records the scripts the presenter runs in it. */
    static class RecordingWebView extends MtWebView {
        final List<String> scripts = new ArrayList<>();

        RecordingWebView(Context context) {
            super(context);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            scripts.add(script);
        }
    }

    private static JSONObject callArgument(String script) throws Exception {
        String prefix = "javascript:callActivity(";
        assertTrue(script, script.startsWith(prefix));
        return new JSONObject(script.substring(prefix.length(), script.length() - 1));
    }

    @Test
    public void bannerRequestOfAPageIsAnsweredWithAdFailedForItsCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingWebView page = new RecordingWebView(activity);
        H5AdPresenter presenter = new H5AdPresenter(activity);
        presenter.setWebView(page);
        presenter.setBannerContainer(new FrameLayout(activity));

        presenter.setBannerConfig("{\"externalAdCode\":\"banner-1\",\"adShowType\":2,\"activeNodeType\":3}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, page.scripts.size());
        JSONObject call = callArgument(page.scripts.get(0));
        assertEquals("onAdFailed", call.getString("adCallBack"));
        assertEquals("banner-1", call.getString("externalAdCode"));
        assertEquals(2, call.getInt("adShowType"));
        assertEquals(3, call.getInt("activeNodeType"));
    }

    @Test
    public void malformedConfigKeepsThePreviousBannerCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingWebView page = new RecordingWebView(activity);
        H5AdPresenter presenter = new H5AdPresenter(activity);
        presenter.setWebView(page);
        presenter.setBannerContainer(new FrameLayout(activity));
        presenter.setBannerConfig("{\"externalAdCode\":\"banner-1\"}");
        shadowOf(Looper.getMainLooper()).idle();

        presenter.setBannerConfig("not json");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, page.scripts.size());
        assertEquals("banner-1", callArgument(page.scripts.get(1)).getString("externalAdCode"));
    }

    @Test
    public void nativeConfigWithZeroIntervalStillAsksForTheNativeAds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingWebView page = new RecordingWebView(activity);
        H5AdPresenter presenter = new H5AdPresenter(activity);
        presenter.setWebView(page);
        try {
            presenter.setNativeConfig("{\"externalAdCode\":\"native-1\",\"intervalTime\":0}");
            // The timer's first run is immediate, on the timer's own thread.
            long until = System.currentTimeMillis() + 5000;
            while (page.scripts.isEmpty() && System.currentTimeMillis() < until) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(1, page.scripts.size());
            JSONObject call = callArgument(page.scripts.get(0));
            assertEquals("onAdFailed", call.getString("adCallBack"));
            assertEquals("native-1", call.getString("externalAdCode"));
        } finally {
            presenter.destroy();
        }
    }
}
