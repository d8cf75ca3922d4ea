/*
 * Turns a list of text and icon items into one clickable spanned string inside a TextView. Builder
 * appends each item to four static parallel lists shared by all instances, then build returns a
 * TextLinkBuilder; show or showSimple walks those lists in order. Icon items and plain text items
 * get click spans that report their list index through onItemClick. Text holding a URL accepted by
 * UrlUtils.isMeipian gets a label after each URL, an icon span over the URL and a click span that
 * reports the URL through onUrlClick. setupImageClicks runs last, so that the URL icons are
 * clickable too.
 */
package com.eltator.ivwen.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.mpfoundation.R;
import com.eltator.mpui.ToastHelper;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.CenteredIconSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkBuilder {

    private Pattern urlPattern, schemeUrlPattern, anchorPattern;   //对http开头的url和纯文本url建立pattern
    /**
     * Parallel lists indexed by item: text (empty for icons), color resource id, icon resource id
     * or -1, and icon size in pixels or -1. Because they are static, every instance shares them
     * and each new Builder replaces them, so show renders whatever the most recent Builder added.
     */
    private static List<String> texts = new ArrayList<>();
    private static List<Integer> colors = new ArrayList<>();
    private static List<Integer> icons = new ArrayList<>();
    private static List<Integer> iconSizes = new ArrayList<>();
    /**
     * May be null; every click handler in this class checks it before calling.
     */
    TextClickListener listener;
    /**
     * Color resource used by addText(String); icon items record it too, but the icon branches
     * never read colors.
     */
    private static int defaultColor = R.color.colorPrimaryDark;
    /**
     * -1 is the value show and showSimple test to tell text items from icon items.
     */
    private static int defaultIcon = -1;
    /**
     * -1 means no explicit size, so show passes the resource id to CenteredIconSpan instead of a
     * drawable with sized bounds.
     */
    private static int defaultIconSize = -1;
    Context context;
    TextView textView;
    /**
     * URLs are recorded in match order by show and showSimple, and setupImageClicks pairs the i-th
     * ImageSpan with the i-th entry. Each call clears the list before recording.
     */
    private List<String> urls = new ArrayList<>();

    /**
     * onItemClick gets the index of the tapped item in the order it was added to the Builder;
     * onUrlClick gets a URL in its original letter case.
     */
    public interface TextClickListener {
        void onItemClick(int position);

        void onUrlClick(String url);
    }

    public TextLinkBuilder(Context context, TextClickListener listener, TextView textView) {
        urlPattern = Pattern.compile("(((http|https|ftp|ftps):\\/\\/)?([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9#/&%_./-~-]*)?");
        // Requires one of the listed schemes, and the last character must fall outside the
        // trailing punctuation set, so a sentence's final period or comma stays out of the match.
        schemeUrlPattern = Pattern.compile("(https?|ftp|file|meipian)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
        // Captures the text between an opening <a ...> tag and </a>, as long as that text contains
        // no '<'.
        anchorPattern = Pattern.compile("<a[^>]*>([^<]*)</a>");
        this.context = context;
        this.listener = listener;
        this.textView = textView;
    }

    /**
     * Each add method appends one entry to all four static lists, keeping them the same length;
     * the order of calls sets both the display order and the index that onItemClick reports.
     */
    public static class Builder {
        Context context = null;

        /**
         * Replacing the static lists here discards items added through any earlier Builder,
         * including one whose TextLinkBuilder has not yet called show.
         */
        public Builder(Context context) {
            texts = new ArrayList<>();
            colors = new ArrayList<>();
            icons = new ArrayList<>();
            iconSizes = new ArrayList<>();
            this.context = context;
        }

        /**
         * color is a color resource id, resolved with ContextCompat.getColor only when show runs.
         */
        public Builder addText(String text, int color) {
            texts.add(text);
            colors.add(color);
            icons.add(defaultIcon);
            iconSizes.add(defaultIconSize);
            return this;
        }

        /**
         * An icon item carries empty text, and its size stays -1, so show lets CenteredIconSpan
         * take the drawable straight from the resource.
         */
        public Builder addIcon(int icon) {
            texts.add("");
            colors.add(defaultColor);
            icons.add(icon);
            iconSizes.add(defaultIconSize);
            return this;
        }

        /**
         * iconSize is in pixels and becomes both the drawable's width and height in show;
         * showSimple ignores it.
         */
        public Builder addIcon(int icon, int iconSize) {
            texts.add("");
            colors.add(defaultColor);
            icons.add(icon);
            iconSizes.add(iconSize);
            return this;
        }

        public Builder addText(String text) {
            texts.add(text);
            colors.add(defaultColor);
            icons.add(defaultIcon);
            iconSizes.add(defaultIconSize);
            return this;
        }

        public TextLinkBuilder build(Context context, TextClickListener listener, TextView textView) {
            return TextLinkBuilder.create(this, context, listener, textView);
        }

    }

    /**
     * Items reach the new instance through the static lists, not through the stored builder.
     */
    private static TextLinkBuilder create(Builder builder, Context context, TextClickListener listener, TextView textView) {
        TextLinkBuilder linkBuilder = new TextLinkBuilder(context, listener, textView);
        linkBuilder.builder = builder;
        return linkBuilder;
    }

    Builder builder;

    /**
     * Rebuilds the whole spanned string from the static lists, then installs it on the TextView
     * along with LinkTouchMovement, so that the click spans receive taps.
     */
    public void show() {
        urls.clear();
        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        for (int i = 0; i < texts.size(); i++) {
            if (icons.get(i) != -1) {    //显示icon
                SpannableString icon = new SpannableString("   ");   //占位的空格
                CenteredIconSpan centeredImageSpan;
                // With an explicit size the drawable becomes a square of iconSize pixels;
                // otherwise CenteredIconSpan is given the resource id.
                if (iconSizes.get(i) != -1) {
                    Drawable drawable = context.getResources().getDrawable(icons.get(i));
                    drawable.setBounds(0, 0, iconSizes.get(i), iconSizes.get(i));
                    centeredImageSpan = new CenteredIconSpan(drawable);
                } else {
                    centeredImageSpan = new CenteredIconSpan(context, icons.get(i));
                }
                // The icon and its click span cover only the middle of the three spaces, leaving
                // one blank space on each side as padding.
                icon.setSpan(centeredImageSpan, 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                final int position = i;     //传递结果给listener处理
                // position is captured per item, so a tap reports this icon's own index, with text
                // items and icon items counted alike.
                icon.setSpan(new ColorClickableSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                }), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanTxt.append(icon);
            } else {                 //分为一般文本和带url的文本
                String s = texts.get(i);
                SpannableString subStr = new SpannableString(s.toLowerCase());   //均转为小写匹配
                Matcher matcher = urlPattern.matcher(subStr);
                if (!matcher.find()) {
                    // The original-case text is displayed, since the lowercased copy served only
                    // for matching; both the click span and the ForegroundColorSpan carry the
                    // item's color.
                    subStr = new SpannableString(s);
                    final int position = i; //传递结果给listener处理
                    subStr.setSpan(new ColorClickableSpan(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(position);
                            }
                        }
                    }, ContextCompat.getColor(context, colors.get(i))), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    subStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colors.get(i))), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanTxt.append(subStr);
                } else {
                    // First pass: after each URL accepted by UrlUtils.isMeipian, the
                    // four-character label "网页链接" is inserted.
                    subStr = new SpannableString(s.toLowerCase());
                    // stringBuilder collects the inserted labels, while match offsets still refer
                    // to the original s, which is why each insert position adds four characters
                    // per earlier label.
                    StringBuilder stringBuilder = new StringBuilder(s);
                    SpannableString subStringspan = new SpannableString(stringBuilder);

                    try {
                        matcher = urlPattern.matcher(subStr);
                        int urlIconI = 0;
                        while (matcher.find()) {
                            String url = matcher.group();
                            if (!UrlUtils.isMeipian(url)) {//未通过校验的链接不添加图标
                                continue;
                            }
                            int start = matcher.start();
                            // Example: in "a.com b.com" the first URL ends at 5, so its label goes
                            // at 5; the second starts at 6 with length 5 after one label, so its
                            // label goes at 6 + 5 + 4 = 15, right after "b.com" in the shifted
                            // text.
                            stringBuilder.insert(start + url.length() + urlIconI * 4, "网页链接");
                            Drawable drawable = context.getResources().getDrawable(R.drawable.url_icon);
                            drawable.setBounds(0, 0, DensityUtils.dpToPx(18, ToastHelper.getContext()), DensityUtils.dpToPx(18, ToastHelper.getContext()));
                            CenteredIconSpan centeredImageSpan = new CenteredIconSpan(drawable);
                            subStringspan.setSpan(centeredImageSpan, start, start + url.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            // Taken from s rather than the lowercased copy, so the URL keeps its
                            // original case; urls fills in match order, with one entry per
                            // labelled URL.
                            urls.add(s.substring(start, start + url.length()));
                            urlIconI++;
                        }
                    } catch (Exception e) {
                        // An exception ends this pass, but labels already inserted and URLs
                        // already recorded stay, and the rest of the item is still rendered.
                        AppLog.g("", "");
                    }


                    String string = stringBuilder.toString();
                    // Rebuilt from the labelled text, so only the spans added in the pass below
                    // reach the output.
                    subStringspan = new SpannableString(stringBuilder);
                    try {
                        // Rematching finds the same URLs at their shifted offsets: the label's
                        // characters lie outside every character class of the pattern, so each
                        // match still ends where its URL ends.
                        matcher = urlPattern.matcher(string.toLowerCase());
                        while (matcher.find()) {
                            String url = matcher.group();
                            if (!UrlUtils.isMeipian(url)) {//未通过校验的链接不添加图标
                                continue;
                            }
                            Drawable drawable = context.getResources().getDrawable(R.drawable.url_icon);
                            drawable.setBounds(0, 0, DensityUtils.dpToPx(18, ToastHelper.getContext()), DensityUtils.dpToPx(18, ToastHelper.getContext()));
                            CenteredIconSpan centeredImageSpan = new CenteredIconSpan(drawable);
                            // Cut from the labelled text before lowercasing, so the listener
                            // receives the URL as the user wrote it.
                            final String originalUrl = string.substring(matcher.start(), matcher.start() + url.length());
                            subStringspan.setSpan(centeredImageSpan, matcher.start(), matcher.start() + url.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            // This click span covers the four label characters after the URL, so
                            // tapping the label reports originalUrl; the URL characters get their
                            // own click span later, in setupImageClicks.
                            subStringspan.setSpan(new ColorClickableSpan(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onUrlClick(originalUrl);
                                    }
                                }
                            }), matcher.start() + url.length(), matcher.start() + url.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                        }
                    } catch (Exception e) {
                        AppLog.g("", "");
                    }

                    spanTxt.append(subStringspan);
                }
            }
        }
        // Must run after every item is appended, because it pairs the image spans of the finished
        // string with urls by order.
        setupImageClicks(spanTxt);
        textView.setText(spanTxt);
        textView.setMovementMethod(new LinkTouchMovement());
        textView.setHighlightColor(ContextCompat.getColor(context, R.color.transprent));//在点击movement时候  以及网页链接点击时候 该控件的背景色会被设为highlight
    }

    /**
     * Lays out items like show, with these differences: empty text items are skipped, icons get a
     * fixed 30.5 by 16 dp size, exceptions are ignored silently, and no movement method is
     * installed, so the click spans respond only if the TextView already has one.
     */
    public void showSimple() {
        urls.clear();
        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        for (int i = 0; i < texts.size(); i++) {
            if (icons.get(i) != -1) {    //显示icon
                SpannableString icon = new SpannableString("  ");   //两个占位的空格
                Drawable drawable = context.getResources().getDrawable(icons.get(i));
                drawable.setBounds(0, 0, DensityUtils.dpToPx(30.5f, ToastHelper.getContext()), DensityUtils.dpToPx(16, ToastHelper.getContext()));
                CenteredIconSpan centeredImageSpan = new CenteredIconSpan(drawable);
                // The icon sits on the first of the two spaces while its click span covers the
                // second, so the item click lands on the space right after the icon.
                icon.setSpan(centeredImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                final int position = i;     //传递结果给listener处理
                icon.setSpan(new ColorClickableSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                }), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanTxt.append(icon);
            } else {                 //分为一般文本和带url的文本
                String s = texts.get(i);
                // Positions still come from i, so a skipped empty item leaves a gap in the indices
                // that onItemClick reports.
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                SpannableString subStr = new SpannableString(s.toLowerCase());   //均转为小写匹配
                Matcher matcher = urlPattern.matcher(subStr);
                if (!matcher.find()) {
                    subStr = new SpannableString(s);
                    final int position = i; //传递结果给listener处理
                    subStr.setSpan(new ColorClickableSpan(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(position);
                            }
                        }
                    }, ContextCompat.getColor(context, colors.get(i))), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    subStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colors.get(i))), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanTxt.append(subStr);
                } else {
                    subStr = new SpannableString(s.toLowerCase());
                    StringBuilder stringBuilder = new StringBuilder(s);
                    SpannableString subStringspan = new SpannableString(stringBuilder);

                    try {
                        matcher = urlPattern.matcher(subStr);
                        int urlIconI = 0;
                        while (matcher.find()) {
                            String url = matcher.group();
                            if (!UrlUtils.isMeipian(url)) {//未通过校验的链接不添加图标
                                continue;
                            }
                            int start = matcher.start();
                            stringBuilder.insert(start + url.length() + urlIconI * 4, "网页链接");
                            Drawable drawable = context.getResources().getDrawable(R.drawable.url_icon);
                            drawable.setBounds(0, 0, DensityUtils.dpToPx(18, ToastHelper.getContext()), DensityUtils.dpToPx(18, ToastHelper.getContext()));
                            CenteredIconSpan centeredImageSpan = new CenteredIconSpan(drawable);
                            subStringspan.setSpan(centeredImageSpan, start, start + url.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            urls.add(s.substring(start, start + url.length()));
                            urlIconI++;
                        }
                    } catch (Exception e) {
                    }


                    String string = stringBuilder.toString();
                    subStringspan = new SpannableString(stringBuilder);
                    try {
                        matcher = urlPattern.matcher(string.toLowerCase());
                        while (matcher.find()) {
                            final String url = matcher.group();
                            if (!UrlUtils.isMeipian(url)) {//未通过校验的链接不添加图标
                                continue;
                            }
                            Drawable drawable = context.getResources().getDrawable(R.drawable.url_icon);
                            drawable.setBounds(0, 0, DensityUtils.dpToPx(18, ToastHelper.getContext()), DensityUtils.dpToPx(18, ToastHelper.getContext()));
                            CenteredIconSpan centeredImageSpan = new CenteredIconSpan(drawable);
                            final String originalUrl = string.substring(matcher.start(), matcher.start() + url.length());
                            subStringspan.setSpan(centeredImageSpan, matcher.start(), matcher.start() + url.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            subStringspan.setSpan(new ColorClickableSpan(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onUrlClick(originalUrl);
                                    }
                                }
                            }), matcher.start() + url.length(), matcher.start() + url.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                        }
                    } catch (Exception e) {
                    }

                    spanTxt.append(subStringspan);
                }
            }
        }
        setupImageClicks(spanTxt);
        textView.setText(spanTxt);
        textView.setHighlightColor(ContextCompat.getColor(context, R.color.transprent));//在点击movement时候  以及网页链接点击时候 该控件的背景色会被设为highlight
    }


    /***
     * 处理icon点击处理
     * @param sp
     */
    public void setupImageClicks(SpannableStringBuilder sp) {
        // Makes each ImageSpan over URL text open the URL at the same index among those spans.
        ImageSpan[] spans = sp.getSpans(0, sp.length(), ImageSpan.class);
        ClickableSpan clickableSpan;
        // Only image spans over non-blank text advance this counter, so icon items on spaces use
        // up no urls entry; with one icon item and two URLs, the URL spans get indices 0 and 1.
        int urlIndex = 0;
        for (int i = 0; i < spans.length; i++) {
            int start = sp.getSpanStart(spans[i]);
            int end = sp.getSpanEnd(spans[i]);
            // Icon spans sit on placeholder spaces and keep their own item click.
            if (TextUtils.getTrimmedLength(sp.subSequence(start, end)) == 0) {
                continue;
            }
            final int position = urlIndex++;
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Checked again at tap time, because the next show or showSimple clears urls
                    // and refills it, possibly with fewer entries.
                    if (listener != null && urls.size() > 0 && position < urls.size()) {
                        String url = urls.get(position);
                        if (!TextUtils.isEmpty(url)) {
                            listener.onUrlClick(url);
                        }
                    }
                }
            };
            // The span is attached only when this index has a non-empty URL; any ClickableSpan
            // already overlapping the image span is removed first, so a tap there fires only the
            // URL callback.
            if (urls.size() > 0 && position < urls.size() && !TextUtils.isEmpty(urls.get(position))) {
                ClickableSpan[] blockClickableSpans = sp.getSpans(start, end, ClickableSpan.class);
                if (blockClickableSpans.length != 0) {
                    for (ClickableSpan cs : blockClickableSpans) {
                        sp.removeSpan(cs);
                    }
                }
                sp.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }


    }

    /***
     * 只在点击到ClickableSpan时消费触摸事件
     */
    class LinkTouchMovement extends LinkMovementMethod {
        /**
         * Turns the touch into a text offset by subtracting padding and adding scroll, then looks
         * for ClickableSpans at that offset in the widget's current text. DOWN or UP over a span
         * returns true, and only UP calls the first span found; every other case returns false
         * without calling the superclass. A tap past the end of a line resolves to the nearest
         * offset on that line.
         */
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            boolean ret = false;
            CharSequence text = widget.getText();
            Spannable hyperlinkText = Spannable.Factory.getInstance().newSpannable(text);
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = hyperlinkText.getSpans(off, off,
                        ClickableSpan.class);

                if (link.length != 0) {
                    ret = true;
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    }
                } else {
                    ret = false;
                }

            }
            return ret;
        }
    }

    /***
     * 设置链接颜色和点击
     */
    class ColorClickableSpan extends ClickableSpan implements View.OnClickListener {
        /**
         * Invoked without a null check, so both constructors need a non-null listener.
         */
        private final View.OnClickListener clickListener;
        /**
         * 0 means no custom color, and updateDrawState then uses the paint's link color; the
         * one-argument constructor leaves it at 0.
         */
        private int color;

        public ColorClickableSpan(View.OnClickListener listener) {
            clickListener = listener;
        }

        public ColorClickableSpan(View.OnClickListener listener, int color) {
            clickListener = listener;
            this.color = color;
        }

        @Override       //覆写该方法对span内容进行点击处理
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color == 0 ? ds.linkColor : color);      //自定义颜色
            ds.setUnderlineText(false);                         //去掉下划线
        }

    }
}
