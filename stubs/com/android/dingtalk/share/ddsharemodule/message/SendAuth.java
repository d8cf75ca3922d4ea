/* Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule, not served on Maven Central): DingTalk is never installed here, so nothing is sent. */
package com.android.dingtalk.share.ddsharemodule.message;

public class SendAuth {
    private SendAuth() {
    }

    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return 100;
        }
    }
}
