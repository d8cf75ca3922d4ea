package com.eltator.backendstub;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.mpenv.app.AppEnvEnum;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Calls the stand-in backend over HTTP the way the app's RestfulApi does: POST /<appId>/<api> with a JSON body. */
public class BackendStubTest {
    private static final OkHttpClient http = new OkHttpClient();
    private static String base;

    @BeforeClass
    public static void startServer() {
        base = BackendStub.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendStub.stop();
    }

    @Before
    public void forget() {
        BackendStub.reset();
    }

    @Test
    public void everyEnvironmentSendsTheApiToTheStartedServer() {
        for (AppEnvEnum env : AppEnvEnum.values()) {
            assertEquals(base, env.getApiBaseUrl());
            assertEquals("127.0.0.1", env.getPrintApiHost());
        }
    }

    @Test
    public void resourceFilesAnswerOnlyNewerVersionsThanTheAppHas() throws Exception {
        StartEndpoints.putFile("discovery_navigator.json", 3, JSON.parseArray("[{\"id\":9001}]"));
        String asked = "[{\"name\":\"discovery_navigator.json\",\"version\":%d}]";
        assertEquals(0, call("go/resource/files", null, "files", JSON.parseArray(String.format(asked, 3))).getJSONArray("files").size());
        assertEquals(9001, call("go/resource/files", null, "files", JSON.parseArray(String.format(asked, 0)))
                .getJSONArray("files").getJSONObject(0).getJSONArray("content").getJSONObject(0).getIntValue("id"));
    }

    @Test
    public void phoneLoginTakesOnlyTheCodeTheServerIssuedAndOnlyOnce() throws Exception {
        call("go/user/sms-code", null, "phone_num", "13900000000", "type", 5);
        String code = Users.issuedCode("13900000000");
        String wrong = code.equals("000000") ? "111111" : "000000";

        assertEquals(Users.WRONG_CODE, call("user/check", null, "phone_num", "13900000000", "verification_code", wrong).getIntValue("code"));
        assertEquals(Users.PHONE_NOT_REGISTERED,
                call("user/check", null, "phone_num", "13900000000", "verification_code", code).getIntValue("code"));
        JSONObject user = call("user/phonelogin", null, "phone_num", "13900000000", "verification_code", code).getJSONObject("data");
        assertEquals(32, user.getString("token").length());
        assertEquals(Users.WRONG_CODE, call("user/phonelogin", null, "phone_num", "13900000000", "verification_code", code).getIntValue("code"));
        // writing needs the token the login gave
        assertEquals(BackendStub.NOT_SIGNED_IN, call("article/publish", null, "title", "x").getIntValue("code"));
        String me = user.getString("user_id");
        assertEquals(0, call("user/author-info", user, "author_id", me).getJSONObject("data").getIntValue("member_type"));
        Users.setVip(me, true);
        assertEquals(1, call("user/author-info", user, "author_id", me).getJSONObject("data").getIntValue("member_type"));
    }

    /** As SignInterceptor sends it: the caller's user_id and token in the body (the signed-out user is 1000/guest). */
    private static JSONObject call(String api, JSONObject user, Object... fields) throws Exception {
        JSONObject body = new JSONObject();
        body.put("user_id", user == null ? 1000 : user.getLongValue("user_id"));
        body.put("token", user == null ? "guest" : user.getString("token"));
        for (int i = 0; i < fields.length; i += 2) body.put((String) fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(base + "app1/" + api)
                .post(RequestBody.create(body.toJSONString(), MediaType.get("application/json;charset=utf-8"))).build();
        try (Response response = http.newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }
}
