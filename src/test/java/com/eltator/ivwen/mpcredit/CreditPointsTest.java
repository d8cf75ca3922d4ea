package com.eltator.ivwen.mpcredit;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub;
import com.eltator.backendstub.CreditEndpoints;
import com.eltator.backendstub.Users;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The points the credit screens show and spend, on the stand-in server, called as the app's credit interfaces
 * call them (CreditService.requestExchange, CreditBillApi's bill, ays's credit task report).
 */
public class CreditPointsTest {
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
        CreditEndpoints.putTask("publish_article", 30);
        CreditEndpoints.putProduct("free_ad", 50);
    }

    @Test
    public void aTaskEarnsOncePerObjectAndAnExchangeNeedsEnoughCredits() throws Exception {
        JSONObject user = signIn("13800000011");
        assertEquals(30, call("credit/task/finish", user, "task_name", "publish_article", "object_type", "article", "object_id", "a1")
                .getJSONObject("data").getIntValue("credits"));
        assertEquals(0, call("credit/task/finish", user, "task_name", "publish_article", "object_type", "article", "object_id", "a1")
                .getJSONObject("data").getIntValue("credits"));

        JSONObject refused = call("go/credit/exchange", user, "product_id", "free_ad", "article_id", "a1").getJSONObject("data");
        assertEquals(CreditEndpoints.NOT_ENOUGH_CREDITS, refused.getIntValue("code"));
        assertEquals(30, CreditEndpoints.balance(user.getLongValue("user_id")));

        call("credit/task/finish", user, "task_name", "publish_article", "object_type", "article", "object_id", "a2");
        assertEquals(1000, call("go/credit/exchange", user, "product_id", "free_ad", "article_id", "a1")
                .getJSONObject("data").getIntValue("code"));
        assertEquals(10, CreditEndpoints.balance(user.getLongValue("user_id")));

        JSONArray bill = call("go/credit/bill", user, "last_id", 0).getJSONArray("data");
        assertEquals(3, bill.size());
        assertEquals("-50", bill.getJSONObject(0).getString("credits"));
        assertEquals("+30", bill.getJSONObject(2).getString("credits"));
        JSONArray after = call("go/credit/bill", user, "last_id", bill.getJSONObject(0).getLongValue("id")).getJSONArray("data");
        assertEquals(2, after.size());
    }

    @Test
    public void theBillNeedsASignedInUser() throws Exception {
        assertEquals(BackendStub.NOT_SIGNED_IN, call("go/credit/bill", null, "last_id", 0).getIntValue("code"));
    }

    private static JSONObject signIn(String phone) throws Exception {
        call("go/user/sms-code", null, "phone_num", phone);
        return call("user/phonelogin", null, "phone_num", phone, "verification_code", Users.issuedCode(phone)).getJSONObject("data");
    }

    /** As SignInterceptor sends it: user_id and token in the body (the signed-out user is 1000/guest). */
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
