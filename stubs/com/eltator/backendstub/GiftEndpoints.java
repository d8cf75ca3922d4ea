// Stands in for the app's REST backend: the gift endpoints of the gift-giving screen (GiftService), on the stand-in
// server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;
import com.eltator.backendstub.BackendStub.Call;

/**
 * "gift/packages" answers the flower packages (one free, two paid) with the caller's wallet balance in yuan (the
 * wallet's rewards less its withdrawals, as "reward/balance" counts them; 0 for a guest) and no flowers;
 * "gift/faq" the texts of the FAQ; "gift/give" keeps the gift given (gift, amount, package, work, author) as a row of
 * "gifts". "gift/order/create" keeps a paid gift's order (the package, its price, the pay channel, the work and author)
 * as an unpaid row of "gift_orders" and answers its trade_no, and "order/pay-result/upload" keeps the result the app
 * reports for it (pay_result): nothing here is paid.
 */
public final class GiftEndpoints {
    private GiftEndpoints() {
    }

    static void register() {
        route("gift/packages", call -> JSON.parseObject("{\"wallet_balance\":\"" + wallet(call) + "\",\"gift_balance\":{\"1\":0},\"list\":["
                + "{\"id\":1,\"gift_id\":1,\"gift_amount\":1,\"price\":\"0.00\",\"default_checked\":true},"
                + "{\"id\":2,\"gift_id\":1,\"gift_amount\":10,\"price\":\"1.00\"},"
                + "{\"id\":3,\"gift_id\":1,\"gift_amount\":66,\"price\":\"6.60\"}]}"));
        route("gift/faq", call -> JSON.parseObject("{\"gift_flower\":[\"鲜花是送给作者的礼物\"],\"flower_balance\":[],"
                + "\"flower_protocol\":[\"鲜花协议\",\"/browser/inner\"]}"));
        route("gift/give", GiftEndpoints::give);
        route("gift/order/create", GiftEndpoints::order);
        route("order/pay-result/upload", call -> {
            JSONObject order = store.table("gift_orders").get(call.require("trade_no"));
            if (order == null) throw new ApiError(BackendStub.NOT_FOUND, "no such order");
            order.put("pay_result", call.body.getIntValue("result"));
            return null;
        });
    }

    private static String wallet(Call call) {
        JSONObject user = call.user();
        String me = user == null ? null : user.getString("id");
        long cents = me == null ? 0 : MineEndpoints.cents("rewards", me) - MineEndpoints.cents("withdrawals", me);
        return java.math.BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static Object order(Call call) throws ApiError {
        JSONObject order = store.table("gift_orders").insert(new JSONObject(call.body));
        order.remove("token");
        order.put("user_id", call.requireUser().getString("id"));
        order.put("pay_status", 0);
        return new JSONObject().fluentPut("trade_no", order.getString("id")).fluentPut("pay_status", 0);
    }

    private static Object give(Call call) {
        JSONObject gift = new JSONObject();
        for (String key : new String[]{"gift_id", "gift_amount", "gift_pkg_id", "given_obj_type", "given_obj_id", "given_author_id"}) {
            gift.put(key, call.body.get(key));
        }
        return store.table("gifts").insert(gift);
    }
}
