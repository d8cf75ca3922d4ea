// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * One message row of a chat: the row (time above, bubble with the content view of getContentResId()); a subclass
 * finds its views in inflateContentView() and fills them in bindContentView().
 */
public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected View view;
    protected IMMessage message;
    protected TextView timeTextView;
    /** The frame that holds the message's own content view (getContentResId). */
    protected FrameLayout contentContainer;

    protected MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /** Builds the row in parent's context and binds the message to it. */
    public View bind(ViewGroup parent, IMMessage message) {
        if (view == null) {
            context = parent.getContext();
            FrameLayout row = new FrameLayout(context);
            timeTextView = new TextView(context);
            row.addView(timeTextView);
            contentContainer = new FrameLayout(context);
            row.addView(contentContainer);
            View.inflate(context, getContentResId(), contentContainer);
            view = row;
            inflateContentView();
            view.setOnClickListener(v -> onItemClick());
            view.setOnLongClickListener(v -> onItemLongClick());
        }
        this.message = message;
        setTimeTextView();
        if (isShowBubble()) view.setBackgroundResource(isReceivedMessage() ? leftBackground() : rightBackground());
        bindContentView();
        return view;
    }

    protected MsgAdapter getMsgAdapter() {
        return (MsgAdapter) adapter;
    }

    /** A message someone else sent: the ones built here to send have no sender account yet. */
    protected boolean isReceivedMessage() {
        return message.getFromAccount() != null;
    }

    protected void setTimeTextView() {
        timeTextView.setVisibility(View.GONE);
    }

    protected void onItemClick() {
    }

    protected boolean onItemLongClick() {
        return false;
    }

    protected int leftBackground() {
        return 0;
    }

    protected int rightBackground() {
        return 0;
    }

    protected boolean isMiddleItem() {
        return false;
    }

    protected boolean isShowBubble() {
        return true;
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }
}
