package com.eltator.ivwen.share.ui;

import com.eltator.ivwen.share.Data.MPShareData;
import com.eltator.ivwen.share.Data.ShareMenuItem;

/** Hears a tap on a menu entry of a web page's share menu; true means the tap was handled. */
public interface MPShareWebMenuItemClickListener {
    boolean onMenuItemClick(ShareMenuItem item, MPShareData shareData);
}
