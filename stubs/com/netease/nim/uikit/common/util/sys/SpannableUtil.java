// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.common.util.sys;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat text made of coloured parts: a tap on part n calls clickLeft(n), a tap on a web link in it calls
 * clickUrl(url).
 */
public final class SpannableUtil {
    private final TextView textView;

    private SpannableUtil(TextView textView) {
        this.textView = textView;
    }

    /** Aligns the text as the chat row of a received (start) or sent (end) message. */
    public void combineChatRow(boolean received) {
        textView.setTextAlignment(received ? View.TEXT_ALIGNMENT_VIEW_START : View.TEXT_ALIGNMENT_VIEW_END);
    }

    public interface ClickSpanListener {
        void clickLeft(int position);

        void clickUrl(String url);
    }

    public static final class Builder {
        private final List<String> texts = new ArrayList<>();
        private final List<Integer> colors = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder add(String text, int colorRes) {
            texts.add(text);
            colors.add(colorRes);
            return this;
        }

        public SpannableUtil build(Context context, final ClickSpanListener listener, TextView textView) {
            SpannableStringBuilder text = new SpannableStringBuilder();
            for (int i = 0; i < texts.size(); i++) {
                final int position = i;
                final int color = ContextCompat.getColor(context, colors.get(i));
                int start = text.length();
                text.append(texts.get(i));
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) listener.clickLeft(position);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            Linkify.addLinks(text, Linkify.WEB_URLS);
            for (final URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
                int start = text.getSpanStart(link), end = text.getSpanEnd(link);
                text.removeSpan(link);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) listener.clickUrl(link.getURL());
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(text);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            return new SpannableUtil(textView);
        }
    }
}
