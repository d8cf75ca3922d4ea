// Stands in for the NetEase NIM UIKit's chat input panel (a source module of the IM SDK, never published), under the
// name the system-notice screen uses: a text box and a send button that hand a text message to the window's proxy.
package com.eltator.mpnotice.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.ait.AitManager;
import com.netease.nim.uikit.business.ait.AitTextChangeListener;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.util.List;

/** The input row of a chat window: what is typed is sent as a text message when the send button is tapped. */
public class InputPanel implements AitTextChangeListener {
    private Container container;
    private final List<BaseAction> actions;
    private final EditText input;
    private SessionCustomization customization;

    public InputPanel(Container container, View rootView, List<BaseAction> actions) {
        this.container = container;
        this.actions = actions;
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setIndex(i);
            actions.get(i).setContainer(container);
        }
        LinearLayout row = new LinearLayout(container.activity);
        input = new EditText(container.activity);
        row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(container.activity);
        send.setText("发送");
        send.setOnClickListener(v -> send());
        row.addView(send);
        ((ViewGroup) rootView).addView(row);
    }

    private void send() {
        String text = input.getText().toString();
        if (text.trim().isEmpty()) return;
        if (this.container.proxy.sendMessage(MessageBuilder.createTextMessage(container.account, container.sessionType, text))) {
            input.setText("");
        }
    }

    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
    }

    public void update(Container container, SessionCustomization customization) {
        this.container = container;
        this.customization = customization;
        for (BaseAction action : actions) action.setContainer(container);
    }

    public void setRobotSession(boolean robot) {
    }

    public void setAitManager(AitManager aitManager) {
    }

    /** Hides the keyboard; answers whether there was anything open to close. */
    public boolean collapse(boolean immediately) {
        return false;
    }

    public boolean isInputLocked() {
        return false;
    }

    /** Where the cursor is in the text box. */
    public int getInputState() {
        return input.getSelectionStart();
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseAction action : actions) action.onActivityResult(requestCode, resultCode, data);
        if (customization != null) customization.onActivityResult(container.activity, requestCode, resultCode, data);
    }

    @Override
    public void onTextAdd(String content, int start, int length) {
        input.getText().insert(start, content);
    }

    @Override
    public void onTextDelete(int start, int length) {
        input.getText().delete(start, start + length);
    }
}
