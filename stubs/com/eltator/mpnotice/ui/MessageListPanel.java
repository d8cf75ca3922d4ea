// Stands in for the NetEase NIM UIKit's chat message list (a source module of the IM SDK, never published), under the
// name the system-notice screen uses: the session's kept messages and those of this window, one line each, with their
// send state.
package com.eltator.mpnotice.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a chat window, in the order they were added, starting with the session's history from the IM
 * stand-in; a message sent again replaces its line.
 */
public class MessageListPanel {
    /** Loads newer messages: those the IM stand-in keeps for the session that the list doesn't show yet. */
    public final MessageLoader messageLoader = new MessageLoader();
    private Container container;
    private final ScrollView scroll;
    private final LinearLayout lines;
    private final List<IMMessage> messages = new ArrayList<>();

    public MessageListPanel(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        this.container = container;
        scroll = new ScrollView(container.activity);
        lines = new LinearLayout(container.activity);
        lines.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(lines);
        ((ViewGroup) rootView).addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        loadNew();
    }

    public void setup(Container container, IMMessage anchor) {
        this.container = container;
        messages.clear();
        lines.removeAllViews();
        loadNew();
    }

    private void loadNew() {
        NIMClient.getService(MsgService.class).queryMessageList(container.account, container.sessionType, 0, 100)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result == null) return;
                        for (IMMessage message : result) {
                            if (messages.stream().noneMatch(shown -> shown.getUuid().equals(message.getUuid()))) addMessage(message);
                        }
                    }
                });
    }

    public void addMessage(IMMessage message) {
        messages.add(message);
        TextView line = new TextView(container.activity);
        lines.addView(line);
        show(line, message);
        scrollToBottom();
    }

    /** The send finished: the message's line shows its state. */
    public void onMessageSent(IMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getUuid().equals(message.getUuid())) {
                messages.set(i, message);
                show((TextView) lines.getChildAt(i), message);
            }
        }
    }

    private void show(TextView line, IMMessage message) {
        line.setText(message.getContent());
        line.setTextColor(message.getStatus() == MsgStatusEnum.fail ? Color.RED : Color.BLACK);
    }

    public void scrollToBottom() {
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    public void setBackground(String uri, int color) {
        if (color != 0) scroll.setBackgroundColor(color);
    }

    public boolean isRobotSession() {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void refreshReceipts() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public class MessageLoader {
        public void query(QueryDirectionEnum direction) {
            loadNew();
        }
    }
}
