// Stands in for the app's REST backend: the book-coin charge of the charge page (YuewenChargeActivity, HomeService's
// loadChargeList and createChargeOrder), on the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * "yuewen/charge/list" answers three charge options (the second picked by default) and the page's tips;
 * "yuewen/charge/order" keeps the order of an option (option id, user) as a row of "charge_orders", unpaid, and answers
 * a WeChat payment request that the WeChat stand-in never pays.
 */
public final class BookCoinEndpoints {
    private BookCoinEndpoints() {
    }

    static void register() {
        route("yuewen/charge/list", call -> JSON.parseObject("{\"list\":["
                + "{\"id\":1,\"recharge_amount\":600,\"bcoin_amount\":600},"
                + "{\"id\":2,\"recharge_amount\":3000,\"bcoin_amount\":3000,\"default_selected\":1},"
                + "{\"id\":3,\"recharge_amount\":9800,\"bcoin_amount\":9800}],"
                + "\"tips\":[\"1. 书币仅限安卓移动设备上使用\",\"2. 充值比例是1元=100书币\"]}"));
        route("yuewen/charge/order", call -> {
            JSONObject user = call.requireUser();
            JSONObject order = new JSONObject();
            order.put("charge_id", call.body.get("id"));
            order.put("user_id", user.get("id"));
            order.put("state", "unpaid");
            store.table("charge_orders").insert(order);
            return JSON.parseObject("{\"appid\":\"\",\"partnerid\":\"\",\"prepayid\":\"\",\"noncestr\":\"\",\"timestamp\":\"\","
                    + "\"package\":\"\",\"sign\":\"\"}");
        });
    }
}
