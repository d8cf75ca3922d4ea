/* Stand-in for the Aliyun number-auth (carrier one-key login) SDK (com.mobile.auth.gatewayauth, not served on Maven Central): there is no carrier here, so every token request fails and nothing is sent. */
package com.mobile.auth.gatewayauth.model;

public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
