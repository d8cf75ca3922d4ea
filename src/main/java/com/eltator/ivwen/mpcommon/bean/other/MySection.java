package com.eltator.ivwen.mpcommon.bean.other;

import java.io.Serializable;

/**
 * One section of an article's content: its type (-1: invalid, 7: the closing section), its text (HTML), an
 * optional link with its label, and its audio (remote address and local copy).
 */
public class MySection implements Serializable {
    public int type;
    public String text = "";
    public String link = "";
    public String link_desc = "";
    public String audio_url = "";
    public String audio_localpath = "";
}
