package com.eltator.mpnotice.yxin.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.Random;

/** The attachment of a rock-paper-scissors message: the thrown hand. */
public class GuessAttachment implements MsgAttachment {

    public enum Guess {
        Shitou(1, "石头"),
        Jiandao(2, "剪刀"),
        Bu(3, "布");

        private final int value;
        private final String desc;

        Guess(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        static Guess enumOfValue(int value) {
            for (Guess guess : values()) {
                if (guess.value == value) {
                    return guess;
                }
            }
            return Shitou;
        }
    }

    private Guess value;

    /** A random hand, as a new message throws it. */
    public GuessAttachment() {
        value = Guess.enumOfValue(new Random().nextInt(3) + 1);
    }

    public GuessAttachment(int value) {
        this.value = Guess.enumOfValue(value);
    }

    public Guess getValue() {
        return value;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        data.put("value", value.getValue());
        return data.toJSONString();
    }
}
