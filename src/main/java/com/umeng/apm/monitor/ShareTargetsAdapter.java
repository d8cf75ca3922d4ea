package com.umeng.apm.monitor;

import android.content.Context;

import com.eltator.ivwen.share.Data.ShareMenuItem;

import java.util.ArrayList;

/** The share targets row (com.umeng.umzid.pro.ShareMenuAdapter) under the name that its callers use. */
public class ShareTargetsAdapter extends com.umeng.umzid.pro.ShareMenuAdapter {

    /** Told which share target was tapped. */
    public interface a_2 extends com.umeng.umzid.pro.ShareMenuAdapter.a_2 {
    }

    public ShareTargetsAdapter(Context context, ArrayList<ShareMenuItem> items) {
        super(context, items);
    }
}
