package com.eltator.ivwen.mpcommon.bean.appold;

import com.eltator.ivwen.mpcommon.bean.other.BaseBean;

/** The app's configured entries; Mall is one entry of the print mall that the wallet shows (its picture and link). */
public class ConfigBulletInResp extends BaseBean {

    public static class Mall {
        public String img_url;
        public String link_url;
    }
}
