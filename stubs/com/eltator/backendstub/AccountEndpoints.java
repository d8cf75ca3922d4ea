// Stands in for the app's REST backend: the forgotten-password reset, the password sign-in, setting a password and the
// phone binding of the login screens (LoginAuthService, UserAuthApi, GiftService.bindSns), on the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;

import java.util.UUID;

/**
 * "go/user/sms-code/check" checks the code the server issued for the phone (go/user/sms-code) and leaves it unused;
 * "go/user/password/forget" takes that code once more, keeps the password the app sends (vwen_id, already hashed
 * by the app) for the account of that phone and answers its user_id; "go/user/login" signs in a user_id whose kept
 * password matches the vwen_id sent, with a new token.
 */
public final class AccountEndpoints {
    /** The password sent is not the one kept for that user. */
    public static final int WRONG_PASSWORD = BackendStub.refusal(1104, "wrong password");

    private AccountEndpoints() {
    }

    static void register() {
        route("go/user/sms-code/check", call -> {
            checkCode(call.require("phone_num"), call.require("verification_code"));
            return new JSONObject();
        });
        route("go/user/password/forget", call -> {
            String phone = call.require("phone_num");
            checkCode(phone, call.require("verification_code"));
            JSONObject user = store.table("users").first(u -> phone.equals(u.getString("phone_num")));
            if (user == null) throw new ApiError(Users.PHONE_NOT_REGISTERED);
            store.values.remove("code:" + phone);
            user.put("password", call.require("vwen_id"));
            JSONObject answer = new JSONObject();
            answer.put("user_id", user.getString("id"));
            return answer;
        });
        route("go/user/sns/bind", AccountEndpoints::bind);
        // the password set from the account screen (bind_sns_type 2, the hashed password as bind_sns_id), once the code
        // the server issued for the signed-in user's phone is sent
        route("user/sns/bind", call -> {
            JSONObject user = call.requireUser();
            if (call.body.getIntValue("bind_sns_type") != 2) throw new ApiError(400, "bind_sns_type not served");
            String phone = user.getString("phone_num");
            if (phone == null) throw new ApiError(Users.PHONE_NOT_REGISTERED, "no phone number bound");
            checkCode(phone, call.require("verification_code"));
            store.values.remove("code:" + phone);
            user.put("password", call.require("bind_sns_id"));
            return new JSONObject();
        });
        route("go/user/login", call -> {
            JSONObject user = Users.find(call.require("user_id"));
            if (!call.require("vwen_id").equals(user.getString("password"))) {
                throw new ApiError(WRONG_PASSWORD);
            }
            user.put("token", UUID.randomUUID().toString().replace("-", ""));
            JSONObject answer = Users.publicView(user);
            answer.put("token", user.getString("token"));
            answer.put("phone_num", user.getString("phone_num"));
            answer.put("reg_state", 1);
            answer.put("is_risk", 0);
            return answer;
        });
    }

    /**
     * "go/user/sns/bind" binds an account to the signed-in user: a phone (sns type 5, the number as sns_id) once the
     * code the server issued for it is sent (when another account holds the number, see below); any other type keeps
     * its sns_id.
     */
    private static Object bind(BackendStub.Call call) throws ApiError {
        JSONObject user = call.requireUser();
        String type = call.require("sns_type");
        String id = call.require("sns_id");
        if (!"5".equals(type)) {
            user.put("sns_" + type, id);
            return new JSONObject();
        }
        checkCode(id, call.require("verification_code"));
        JSONObject holder = store.table("users").first(u -> id.equals(u.getString("phone_num")));
        if (holder != null && holder != user) {
            // another account holds the number: the app asks the user first (check_result, with that account). The
            // number moves here once confirmed (is_forced 1) when that account keeps a WeChat, QQ or Weibo sign-in
            // (type 1); when the number is its only way in, it stays there (type 0).
            boolean movable = String.valueOf(holder.getString("sign_in")).startsWith("sns:")
                    || holder.keySet().stream().anyMatch(k -> k.startsWith("sns_"));
            if (!movable || call.body.getIntValue("is_forced") != 1) {
                JSONObject check = new JSONObject().fluentPut("type", movable ? 1 : 0).fluentPut("user", Users.publicView(holder));
                return new JSONObject().fluentPut("check_result", check);
            }
            holder.remove("phone_num");
        }
        store.values.remove("code:" + id);
        user.put("phone_num", id);
        return new JSONObject();
    }

    private static void checkCode(String phone, String code) throws ApiError {
        if (!code.equals(Users.issuedCode(phone))) throw new ApiError(Users.WRONG_CODE);
    }
}
