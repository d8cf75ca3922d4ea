// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.business.session.module.list;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The adapter of a chat's message list; it knows which messages show their time above them. */
public abstract class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, RecyclerView.ViewHolder> {
    private final Set<String> timedItems = new HashSet<>();

    protected MsgAdapter(List<IMMessage> data) {
        super(data);
    }

    public boolean needShowTime(IMMessage message) {
        return timedItems.contains(message.getUuid());
    }

    public void setShowTime(IMMessage message, boolean show) {
        if (show) timedItems.add(message.getUuid());
        else timedItems.remove(message.getUuid());
    }
}
