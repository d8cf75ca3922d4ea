// Stands in for the app's REST backend: guests, users, sign-in and membership of the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;
import com.eltator.backendstub.BackendStub.Call;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Sign-in as the app does it: the phone-and-code login checks the code this server issued for that phone (each code
 * works once); WeChat, QQ and Weibo (user/login with sns_type and sns_id) and the carrier's one-key login (key_token)
 * come from the stand-in SDKs and are taken as they are. A signed-in user is known by the token the login answered.
 * Membership and payment answer unpaid unless a test called {@link #setVip}.
 */
public final class Users {
    /** The phone number has no account yet: the app goes on to register (user/add). */
    public static final int PHONE_NOT_REGISTERED = BackendStub.refusal(1103, "phone number not registered");
    public static final int WRONG_CODE = BackendStub.refusal(1102, "verification code wrong or used");
    private static final SecureRandom random = new SecureRandom();

    private Users() {
    }

    static void register() {
        route("guest/register", Users::registerGuest);
        // the paths SignInterceptor names (NO_AUTH_PATHS) and the login screens' (LoginAuthService)
        route("user/check", call -> phoneLogin(call, false));
        route("user/phonelogin", call -> phoneLogin(call, true));
        route("user/add", call -> phoneLogin(call, true));
        for (String sns : new String[]{"user/login", "user/sns-login"}) {
            // sns type 5 (a phone account) signs in with the phone and its code, as the register screen's user/add does
            route(sns, call -> "5".equals(call.str("sns_type")) ? phoneLogin(call, true)
                    : signIn("sns:" + call.require("sns_type") + ":" + call.require("sns_id"), call));
        }
        // the phone-and-code login of the login screens: a number with no account answers PHONE_NOT_REGISTERED, and the
        // code screen opens the register screen, whose call (user/add, sns type 5) makes the account
        route("go/user/sms-code", Users::sendCode);
        route("go/user/check", call -> phoneLogin(call, false));
        route("go/user/one-key-login", call -> signIn("carrier:" + call.require("key_token"), call));
        for (String info : new String[]{"user/author-info", "user/author/info"}) {
            route(info, Users::authorInfo);
        }
        for (String memo : new String[]{"user/memo-name", "user/author/memo-name"}) route(memo, Users::memoName);
        route("user/update", Users::update);
        // the signature the IM client signs in with (the IM stand-in takes any): one per user, kept
        route("user/im-sign", call -> {
            JSONObject user = store.table("users").get(call.requireUser().getString("id"));
            if (user.getString("im_sign") == null) user.put("im_sign", UUID.randomUUID().toString().replace("-", ""));
            return JSONObject.parseObject("{\"sign\":\"" + user.getString("im_sign") + "\"}");
        });
        route("guest/sync", call -> {
            JSONObject guest = store.table("guests").get(call.require("guest_id"));
            if (guest != null) guest.put("user", call.requireUser().getString("id"));
            return null;
        });
        route("vip/order/create", Users::charge);
        route("app/order/charge", Users::charge);
        route("order/create", Users::charge);
        route("order/pay-result", call -> {
            JSONObject order = store.table("orders").get(call.require("order_no"));
            if (order == null) throw new ApiError(BackendStub.NOT_FOUND, "no such order");
            order.put("trade_state", call.body.getIntValue("trade_state"));
            JSONObject answer = membership(find(order.getString("user_id")));
            answer.put("pay_status", order.getIntValue("pay_status"));
            return answer;
        });
        route("vip/order/pay-result", call -> {
            JSONObject order = store.table("orders").get(call.require("order_id"));
            if (order == null) throw new ApiError(BackendStub.NOT_FOUND, "no such order");
            return JSONObject.parseObject("{\"pay_status\":" + order.getIntValue("pay_status") + "}");
        });
    }

    /**
     * A user as others see them, with the memo name the caller gave them, if any, and how the two follow each other
     * (subscribe_type, and followed: the caller follows them), and is_banned: the caller has them in the blacklist.
     */
    private static Object authorInfo(Call call) throws ApiError {
        JSONObject view = publicView(find(call.require("author_id")));
        String id = view.getString("id");
        view.put("follow_count", store.table("follows").where(r -> id.equals(r.getString("user_id"))).size());
        view.put("follower_count", store.table("follows").where(r -> id.equals(r.getString("target"))).size());
        view.put("followed", false);
        view.put("is_banned", false);
        JSONObject me = call.user();
        if (me != null) {
            Object memo = store.values.get("memo:" + me.getString("id") + ":" + view.getString("id"));
            if (memo != null) view.put("memo_name", memo);
            // 0 neither follows, 1 the caller follows them, 2 both, 3 they follow the caller
            boolean follow = ContentEndpoints.marked("follows", me.getString("id"), id);
            boolean followed = ContentEndpoints.marked("follows", id, me.getString("id"));
            view.put("subscribe_type", follow ? (followed ? 2 : 1) : (followed ? 3 : 0));
            view.put("followed", follow);
            String mine = me.getString("id");
            view.put("is_banned", !store.table("blacklist").where(r -> mine.equals(r.getString("user_id")) && id.equals(r.getString("target"))).isEmpty());
            // the user's own profile links the visitors of their column (the Me tab's 访客) and counts those who
            // visited today (its badge)
            if (me.getString("id").equals(id)) {
                view.put("column_visited_history_uri", "meipian://mine/setting/visitor_list");
                java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd");
                String today = day.format(new java.util.Date());
                view.put("daily_visitor_count", MineEndpoints.visitors(id, "").stream().filter(v -> today.equals(
                        day.format(new java.util.Date(((JSONObject) v).getLongValue("visit_time") * 1000)))).count());
            }
        }
        return view;
    }

    /** The name the caller gives another user (memo_user_id or author_id), seen only by the caller; "" clears it. */
    private static Object memoName(Call call) throws ApiError {
        String other = call.str("memo_user_id").isEmpty() ? call.require("author_id") : call.str("memo_user_id");
        String key = "memo:" + call.requireUser().getString("id") + ":" + find(other).getString("id");
        String memo = call.str("memo_name");
        if (memo.isEmpty()) store.values.remove(key); else store.values.put(key, memo);
        return null;
    }

    /** The code the server issued for this phone and that is not used yet (what the user would read in the SMS). */
    public static String issuedCode(String phone) {
        return (String) store.values.get("code:" + phone);
    }

    /** Only for tests: makes this user a member (or not). */
    public static void setVip(String userId, boolean vip) {
        store.values.put("vip:" + userId, vip);
    }

    static JSONObject byToken(String token) {
        return store.table("users").first(u -> token.equals(u.getString("token")));
    }

    static JSONObject find(String userId) throws ApiError {
        JSONObject user = store.table("users").get(userId);
        if (user == null) throw new ApiError(BackendStub.NOT_FOUND, "no such user");
        return user;
    }

    /** What other users may see of a user: no token, no phone number. */
    static JSONObject publicView(JSONObject user) {
        JSONObject view = new JSONObject();
        for (String key : new String[]{"id", "user_id", "mask_id", "nickname", "head_img_url", "signature", "gender"}) {
            view.put(key, user.get(key));
        }
        view.putAll(membership(user));
        // on air: the user's avatar opens their live room (feed cards, the column)
        view.put("onlive", store.table("lives").first(l -> user.getString("id").equals(l.getString("anchor_user_id"))
                && l.getBooleanValue("anchor_is_online")) != null);
        return view;
    }

    private static Object registerGuest(Call call) {
        String device = call.str("device_id");
        JSONObject guest = store.table("guests").first(g -> !device.isEmpty() && device.equals(g.getString("device_id")));
        if (guest == null) {
            guest = store.table("guests").insert(new JSONObject());
            guest.put("device_id", device);
            guest.put("guest_id", guest.getString("mask_id"));
        }
        JSONObject answer = new JSONObject();
        answer.put("guest_id", guest.getString("guest_id"));
        return answer;
    }

    private static Object sendCode(Call call) throws ApiError {
        String phone = call.require("phone_num");
        String code = String.format("%06d", random.nextInt(1_000_000));
        store.values.put("code:" + phone, code);
        System.out.println("backend stand-in: verification code for " + phone + " is " + code);
        return new JSONObject();
    }

    private static Object phoneLogin(Call call, boolean registerNew) throws ApiError {
        String phone = call.require("phone_num");
        String code = call.require("verification_code");
        if (!code.equals(issuedCode(phone))) throw new ApiError(WRONG_CODE);
        // the account is the one the number is bound to now (a number changed in 账号与安全 signs in to the same account)
        Store.Table users = store.table("users");
        JSONObject user;
        synchronized (users) {
            user = users.first(u -> phone.equals(u.getString("phone_num")));
            if (user == null && !registerNew) throw new ApiError(PHONE_NOT_REGISTERED);
            store.values.remove("code:" + phone);
            if (user == null) user = newUser("phone:" + phone, call).fluentPut("phone_num", phone);
        }
        JSONObject answer = signIn(user);
        answer.put("phone_num", phone);
        return answer;
    }

    /** Finds the user signing in with this key (or makes one from the body's profile) and gives a new token. */
    private static JSONObject signIn(String key, Call call) {
        Store.Table users = store.table("users");
        synchronized (users) {
            JSONObject user = users.first(u -> key.equals(u.getString("sign_in")));
            return signIn(user == null ? newUser(key, call) : user);
        }
    }

    /** A new user who signs in with this key, with the body's profile. */
    private static JSONObject newUser(String key, Call call) {
        JSONObject user = store.table("users").insert(new JSONObject());
        user.put("sign_in", key);
        user.put("user_id", user.getString("id"));
        user.put("nickname", call.str("nickname").isEmpty() ? "user" + user.getString("id") : call.str("nickname"));
        user.put("head_img_url", call.str("head_img_url"));
        user.put("gender", call.body.getIntValue("gender"));
        return user;
    }

    /** Gives the user a new token; answers what the login answers. */
    private static JSONObject signIn(JSONObject user) {
        synchronized (store.table("users")) {
            user.put("token", UUID.randomUUID().toString().replace("-", ""));
            JSONObject answer = publicView(user);
            answer.put("token", user.getString("token"));
            answer.put("reg_state", 1);
            answer.put("is_risk", 0);
            return answer;
        }
    }

    /** Profile fields the user sends (nickname, head_img_url, signature, gender, ...); not the sign-in or token. */
    private static Object update(Call call) throws ApiError {
        JSONObject user = store.table("users").get(call.requireUser().getString("id"));
        for (String key : call.body.keySet()) {
            if (!key.matches("id|user_id|mask_id|token|guest_id|sign_in|im_sign|phone_num|created_at|device_id")) {
                user.put(key, call.body.get(key));
            }
        }
        return publicView(user);
    }

    private static JSONObject membership(JSONObject user) {
        boolean vip = Boolean.TRUE.equals(store.values.get("vip:" + user.getString("id")));
        JSONObject answer = new JSONObject();
        answer.put("member_type", vip ? 1 : 0);
        answer.put("member_status", vip ? 1 : 0);
        return answer;
    }

    /** An order is recorded and stays unpaid: no payment goes through here. */
    private static Object charge(Call call) throws ApiError {
        JSONObject order = store.table("orders").insert(new JSONObject(call.body));
        order.remove("token");
        order.put("user_id", call.requireUser().getString("id"));
        order.put("pay_status", 0);
        JSONObject answer = new JSONObject();
        answer.put("order_id", order.getString("id"));
        answer.put("order_no", order.getString("id"));
        answer.put("pay_status", 0);
        return answer;
    }
}
