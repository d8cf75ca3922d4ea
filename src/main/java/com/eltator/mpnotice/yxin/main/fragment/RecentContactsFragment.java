package com.eltator.mpnotice.yxin.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of recent IM conversations (most recent first): one row a conversation with its digest;
 * a tap goes to the callback, which also hears when the list is loaded and the unread total. With
 * the "isempty" argument (the IM login failed) the list stays empty.
 */
public class RecentContactsFragment extends Fragment {

    private final List<RecentContact> items = new ArrayList<>();
    private RecentContactsCallback callback;
    private int containerId;
    private ArrayAdapter<String> adapter;

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    /** The conversations shown now. */
    public List<RecentContact> getRecentContacts() {
        return new ArrayList<>(items);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        if (containerId != 0) {
            list.setId(containerId);
        }
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null && position < items.size()) {
                callback.onItemClick(items.get(position));
            }
        });
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getBoolean("isempty", false)) {
            show(new ArrayList<RecentContact>());
            return;
        }
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                show(result == null ? new ArrayList<RecentContact>() : result);
            }
        });
    }

    private void show(List<RecentContact> contacts) {
        items.clear();
        items.addAll(contacts);
        int unread = 0;
        List<String> rows = new ArrayList<>();
        for (RecentContact contact : items) {
            unread += contact.getUnreadCount();
            rows.add(digest(contact));
        }
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(rows);
        }
        if (callback != null) {
            callback.onRecentContactsLoaded();
            callback.onUnreadCountChange(unread);
        }
    }

    private String digest(RecentContact contact) {
        String text = null;
        if (callback != null) {
            text = callback.getDigestOfTipMsg(contact);
        }
        if (TextUtils.isEmpty(text)) {
            text = contact.getContent();
        }
        return contact.getContactId() + ": " + (text == null ? "" : text);
    }
}
