// Stands in for the app's REST backend: the credit (points) endpoints of the credit screens (bill, exchange) and
// the credit tasks the app reports, on the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;
import com.eltator.backendstub.BackendStub.Call;

import java.util.List;

/**
 * Each user's credits are the sum of their bill entries. A finished task ("credit/task/finish": task_name,
 * object_type, object_id) earns what {@link #putTask} set for its name, once per object; an unknown task earns
 * nothing. An exchange ("go/credit/exchange": product_id, article_id) spends what {@link #putProduct} set for the
 * product: without enough credits it answers code 74009 in data and spends nothing. The bill ("go/credit/bill") is
 * the user's entries newest first, 20 a page, after "last_id" (0 for the first page). The credit article list asks
 * "topic/articles" for the user's articles ({@link #articles}).
 */
public final class CreditEndpoints {
    /** The answer code (in data) of an exchange the user's credits don't cover. */
    public static final int NOT_ENOUGH_CREDITS = 74009;
    static final int PAGE = 20;

    private CreditEndpoints() {
    }

    static void register() {
        route("go/credit/bill", CreditEndpoints::bill);
        route("go/credit/exchange", CreditEndpoints::exchange);
        route("credit/task/finish", CreditEndpoints::finishTask);
    }

    /** The credits a finished task of this name earns. */
    public static void putTask(String taskName, int credits) {
        store.values.put("credit:task:" + taskName, credits);
    }

    /** The credits an exchange of this product costs. */
    public static void putProduct(String productId, int credits) {
        store.values.put("credit:product:" + productId, credits);
    }

    public static int balance(long userId) {
        int sum = 0;
        for (JSONObject entry : entries(userId)) sum += entry.getIntValue("credits");
        return sum;
    }

    private static List<JSONObject> entries(long userId) {
        return store.table("credit_bill").where(e -> e.getLongValue("user_id") == userId);
    }

    private static void addEntry(long userId, int credits, String description, JSONObject extra) {
        JSONObject entry = new JSONObject();
        entry.put("user_id", userId);
        entry.put("credits", credits);
        entry.put("description", description);
        entry.putAll(extra);
        store.table("credit_bill").insert(entry);
    }

    private static Object bill(Call call) throws ApiError {
        long userId = call.requireUser().getLongValue("user_id");
        long lastId = call.body.getLongValue("last_id");
        JSONArray page = new JSONArray();
        for (JSONObject entry : entries(userId)) {
            if (lastId > 0 && entry.getLongValue("id") >= lastId) continue;
            JSONObject row = new JSONObject();
            row.put("id", entry.getLongValue("id"));
            row.put("description", entry.getString("description"));
            // the bill prints the time as it comes: a date and time, not epoch seconds
            row.put("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(entry.getLongValue("created_at") * 1000)));
            int credits = entry.getIntValue("credits");
            row.put("credits", credits > 0 ? "+" + credits : Integer.toString(credits));
            page.add(row);
            if (page.size() == PAGE) break;
        }
        return page;
    }

    private static Object exchange(Call call) throws ApiError {
        long userId = call.requireUser().getLongValue("user_id");
        String productId = call.require("product_id");
        Object cost = store.values.get("credit:product:" + productId);
        if (!(cost instanceof Integer)) throw new ApiError(BackendStub.NOT_FOUND, "no such product");
        JSONObject answer = new JSONObject();
        synchronized (store.table("credit_bill")) {
            if (balance(userId) < (Integer) cost) {
                answer.put("code", NOT_ENOUGH_CREDITS);
                answer.put("tips", "积分不足");
                return answer;
            }
            JSONObject extra = new JSONObject();
            extra.put("product_id", productId);
            extra.put("article_id", call.str("article_id"));
            addEntry(userId, -(Integer) cost, "兑换", extra);
        }
        answer.put("code", BackendStub.OK);
        return answer;
    }

    /**
     * The caller's articles to spend credits on (what "topic/articles" answers when asked with_exposure and no
     * collection_id), PAGE a page after "last_mask_id"; an article that an exchange named has has_exposure 1.
     */
    static Object articles(Call call) throws ApiError {
        String me = call.requireUser().getString("id");
        String after = call.str("last_mask_id");
        boolean started = after.isEmpty();
        JSONArray list = new JSONArray();
        for (JSONObject a : store.table("articles").where(r -> me.equals(r.getString("author_id")) && r.getIntValue("works_type") <= 1)) {
            String mask = a.getString("mask_id");
            if (!started) {
                started = mask.equals(after);
                continue;
            }
            if (list.size() == PAGE) break;
            boolean exposed = store.table("credit_bill").first(e -> mask.equals(e.getString("article_id"))) != null;
            list.add(new JSONObject(true).fluentPut("mask_id", mask).fluentPut("title", a.getString("title"))
                    .fluentPut("cover_img_url", a.getString("cover_img_url")).fluentPut("visit_count", a.getIntValue("visit_count"))
                    .fluentPut("has_exposure", exposed ? 1 : 0));
        }
        return new JSONObject(true).fluentPut("list", list);
    }

    private static Object finishTask(Call call) throws ApiError {
        long userId = call.requireUser().getLongValue("user_id");
        String task = call.require("task_name");
        Object credits = store.values.get("credit:task:" + task);
        JSONObject answer = new JSONObject();
        answer.put("credits", 0);
        if (!(credits instanceof Integer)) return answer;
        String object = call.str("object_type") + ":" + call.str("object_id");
        synchronized (store.table("credit_bill")) {
            boolean done = store.table("credit_bill").first(e -> e.getLongValue("user_id") == userId
                    && task.equals(e.getString("task_name")) && object.equals(e.getString("task_object"))) != null;
            if (done) return answer;
            JSONObject extra = new JSONObject();
            extra.put("task_name", task);
            extra.put("task_object", object);
            addEntry(userId, (Integer) credits, task, extra);
        }
        answer.put("credits", credits);
        return answer;
    }
}
