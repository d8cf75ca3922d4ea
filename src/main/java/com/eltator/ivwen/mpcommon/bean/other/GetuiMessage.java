package com.eltator.ivwen.mpcommon.bean.other;

import java.io.Serializable;

/**
 * A push message as the push services deliver it (JSON payload) and as local notifications build it: what to
 * show (title, text, pic, sound), where a tap leads (uri; uri_v3 / uri_v4 take precedence when set) and the
 * fields reported when it is opened.
 */
public class GetuiMessage implements Serializable {
    private String title;
    private String text;
    private String pic;
    private String sound;
    private String uri;
    private String uri_v3;
    private String uri_v4;
    private String td;
    private int type;
    private int push_type;
    private int push_id;
    private int push_no;
    private int is_system;
    private String value;
    private int notice_id;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getSound() { return sound; }
    public void setSound(String sound) { this.sound = sound; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getUri_v3() { return uri_v3; }
    public void setUri_v3(String uri_v3) { this.uri_v3 = uri_v3; }
    public String getUri_v4() { return uri_v4; }
    public void setUri_v4(String uri_v4) { this.uri_v4 = uri_v4; }
    public String getTd() { return td; }
    public void setTd(String td) { this.td = td; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getPush_type() { return push_type; }
    public void setPush_type(int push_type) { this.push_type = push_type; }
    public int getPush_id() { return push_id; }
    public void setPush_id(int push_id) { this.push_id = push_id; }
    public int getPush_no() { return push_no; }
    public void setPush_no(int push_no) { this.push_no = push_no; }
    public int getIs_system() { return is_system; }
    public void setIs_system(int is_system) { this.is_system = is_system; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public int getNotice_id() { return notice_id; }
    public void setNotice_id(int notice_id) { this.notice_id = notice_id; }
}
