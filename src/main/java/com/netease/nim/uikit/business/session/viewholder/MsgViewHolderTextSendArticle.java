/*
 * Renders a shared-article chat message: body text through MoonUtil, clipped to three lines, plus
 * a cover image loaded by Glide. A tap opens the article detail route. inflateContentView finds
 * the views and sets the line limit once. On every bind, bindContentView sets side-dependent
 * padding, the text and the cover. onItemClick reads article_id from the remote extension and
 * passes it on as mask_id.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.eltator.mpui.mpTextView.MPTextViewEllpisize;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class MsgViewHolderTextSendArticle extends MsgViewHolderBase {

    protected MPTextViewEllpisize bodyTextView;
    protected ImageView iv_article_cover;

    public MsgViewHolderTextSendArticle(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.mp_nim_message_item_text_article;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = (MPTextViewEllpisize) findViewById(R.id.tv_chatcontent);
        bodyTextView.setMyMaxLines(3);
        iv_article_cover = (ImageView) findViewById(R.id.iv_article_cover);
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        Object mask_id = message.getRemoteExtension().get("article_id");
        // mask_id is non-null here, so String.valueOf returns its toString. Navigation runs only
        // when that text is non-empty.
        if (mask_id != null && !TextUtils.isEmpty(String.valueOf(mask_id))) {
            ARouter.getInstance()
                    .build("/article/detail")
                    .withString("mask_id", String.valueOf(mask_id))
                    .withInt("browse_from", 18)
                    .withString("__path__", "chat")
                    .navigation(context);
        }
    }


    @Override
    protected void bindContentView() {
        layoutDirection();
        // Setting a listener makes the text view consume taps. Forwarding them to onItemClick
        // keeps a tap on the text opening the article like the rest of the bubble.
        bodyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        // Sets the body from getDisplayText through MoonUtil, passing ALIGN_BOTTOM for any image
        // spans it creates.
        MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyTextView, getDisplayText(), ImageSpan.ALIGN_BOTTOM);
        bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.article_item_default)
                .error(R.drawable.article_item_default);
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(message.getRemoteExtension() != null ? String.valueOf(message.getRemoteExtension().get("article_cover")) : "")
                .apply(options)
                .into(iv_article_cover);
    }

    // Wider padding on the side facing the bubble's tail
    private void layoutDirection() {
        // Received messages get the 16dp padding on the left, sent messages on the right. The
        // other three sides are 11dp.
        if (isReceivedMessage()) {
            bodyTextView.setPadding(ScreenUtil.dip2px(16), ScreenUtil.dip2px(11), ScreenUtil.dip2px(11), ScreenUtil.dip2px(11));
        } else {
            bodyTextView.setPadding(ScreenUtil.dip2px(11), ScreenUtil.dip2px(11), ScreenUtil.dip2px(16), ScreenUtil.dip2px(11));
        }
    }


    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_item_left_selector_new;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_item_right_selector_works;
    }

    /**
     * Returns the raw message content; a subclass can override this to show different text.
     */
    protected String getDisplayText() {
        return message.getContent();
    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }

}
