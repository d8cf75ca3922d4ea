package com.eltator.ivwen.mpcommon.bean.other;

import java.io.Serializable;

/** What a web page asks to share: title, description, picture, address, extra data and kind ("link" ...). */
public class ShareData implements Serializable {
    public String title;
    public String desc;
    public String image;
    public String url;
    public String attach;
    public String type;

    public ShareData() {
    }

    public ShareData(String title, String desc, String image, String url, String attach, String type) {
        this.title = title;
        this.desc = desc;
        this.image = image;
        this.url = url;
        this.attach = attach;
        this.type = type;
    }
}
