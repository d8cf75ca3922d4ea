package com.eltator.ivwen.mpcommon.bean.other;

import java.io.Serializable;

/**
 * The envelope of every server answer: code 1000 means success, anything else an error described by msg.
 */
public class BaseBean implements Serializable {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
