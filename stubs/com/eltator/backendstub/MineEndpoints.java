// Stands in for the app's REST backend: the "me" module's endpoints (collections, blacklist, QR card, recycle bin,
// version check) of the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;
import com.eltator.backendstub.BackendStub.Call;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The wallet answers the rewards a user received and their withdrawals: no payment goes through here, so these rows
 * are only there when put in the store. Follow lists (and the followed list, friend/attention/list, and its search by name) read the follows that ContentEndpoints keeps; a user can remove a fan. A user's collections ("containers") are rows of "containers" (container_id, container_name, works_count ...); the
 * list always starts with collection 1, "全部作品"; a work moved into a collection (works/container/move) is a row of
 * "container_works" (user_id, mask_id, works_type, container_id) and counts in its works_count; works/container/detail answers one collection with its author; friend/recommend/pool pages through the users the caller does not follow. Blocked users are rows of "blacklist" (user_id, target). The QR card
 * of a column answers a small image (base64). The recycle bin keeps no works of its own: recovering or deleting
 * answers the works it was given. The version check answers the caller's own version, so no update is offered.
 * The visitors of a user's works (user/column/visitors) are the other signed-in users whose read reports name them.
 */
public final class MineEndpoints {
    private MineEndpoints() {
    }

    static void register() {
        route("user/works-collections", MineEndpoints::collections);
        route("works/container/add", MineEndpoints::addCollection);
        route("works/container/delete", call -> {
            JSONObject row = own(call, call.require("container_id"));
            store.table("containers").remove(row);
            return null;
        });
        route("works/container/update", call -> {
            JSONObject row = own(call, call.require("container_id"));
            for (String key : new String[]{"container_name", "cover_img_url", "desc"}) {
                if (call.body.containsKey(key)) row.put(key, call.body.get(key));
            }
            return row;
        });
        route("works/container/move", call -> {
            String me = call.requireUser().getString("id");
            String maskId = call.require("mask_id"), type = call.str("works_type");
            for (JSONObject row : store.table("container_works").where(r -> me.equals(r.getString("user_id"))
                    && maskId.equals(r.getString("mask_id")) && type.equals(r.getString("works_type")))) {
                store.table("container_works").remove(row);
            }
            JSONObject row = new JSONObject();
            row.put("user_id", me);
            row.put("mask_id", maskId);
            row.put("works_type", type);
            row.put("container_id", call.require("container_id"));
            store.table("container_works").insert(row);
            return null;
        });
        route("user/column/works", MineEndpoints::columnWorks);
        route("user/column/visitors", MineEndpoints::visitors);
        route("works/container/detail", MineEndpoints::collectionDetail);
        route("friend/recommend/pool", MineEndpoints::recommendPool);
        route("follow/list", MineEndpoints::followList);
        route("friend/attention/list", call -> {
            JSONObject answer = new JSONObject();
            answer.put("list", ((JSONObject) followList(call)).get("users"));
            return answer;
        });
        route("friend/attention/search", MineEndpoints::searchFollowed);
        route("follow/fans/remove", call -> {
            String me = call.requireUser().getString("id");
            String fan = Users.find(call.require("fans_id")).getString("id");
            for (JSONObject row : store.table("follows").where(r -> fan.equals(r.getString("user_id")) && me.equals(r.getString("target")))) {
                store.table("follows").remove(row);
            }
            return null;
        });
        route("reward/income", call -> wallet(call, "rewards", "income"));
        route("reward/expense", call -> wallet(call, "withdrawals", "expense"));
        route("reward/balance", MineEndpoints::balance);
        route("reward/word/update", call -> {
            store.values.put("reward_word:" + call.requireUser().getString("id"), call.str("word"));
            return null;
        });
        route("user/blacklist", MineEndpoints::blacklist);
        route("user/blacklist/add", MineEndpoints::block);
        // the column's menu takes a blocked user off the blacklist
        route("go/blacklist/remove", call -> {
            String me = call.requireUser().getString("id");
            String target = Users.find(call.require("banned_user_id")).getString("id");
            for (JSONObject row : store.table("blacklist").where(r -> me.equals(r.getString("user_id")) && target.equals(r.getString("target")))) {
                store.table("blacklist").remove(row);
            }
            return null;
        });
        // the column's QR card: data is a PNG (base64) of the QR code of the column's link, as wide as asked
        route("user/qrcode", call -> {
            int width = call.body.getIntValue("width") > 0 ? call.body.getIntValue("width") : 250;
            return Base64.getEncoder().encodeToString(qrPng("meipian://user/column?author_id=" + call.str("author_id"), width));
        });
        route("go/recycle_bin/refresh-expired-status", call -> new JSONObject());
        route("go/works/batch-recover", MineEndpoints::echoWorks);
        route("go/works/batch-delete", MineEndpoints::echoWorks);
        route("go/app/version/check", call -> {
            // the newest release the server holds ("app_versions" rows: version_code, version_name, url, ...), when newer
            JSONObject release = store.table("app_versions").where(r -> true).stream().findFirst().orElse(null);
            if (release != null && release.getIntValue("version_code") > call.body.getIntValue("version_code")) return release;
            JSONObject answer = new JSONObject();
            answer.put("version_code", call.body.getIntValue("version_code"));
            answer.put("version_name", call.str("version_name"));
            return answer;
        });
    }

    private static Object collections(Call call) throws ApiError {
        String author = call.str("author_id");
        if (author.isEmpty()) author = call.requireUser().getString("id");
        final String owner = Users.find(author).getString("id");
        JSONArray list = new JSONArray();
        JSONObject all = new JSONObject();
        all.put("container_id", 1);
        all.put("container_name", "全部作品");
        list.add(all);
        List<JSONObject> rows = store.table("containers").where(r -> owner.equals(r.getString("user_id")));
        for (int i = rows.size() - 1; i >= 0; i--) {
            String id = rows.get(i).getString("container_id");
            rows.get(i).put("works_count", store.table("container_works").where(r -> owner.equals(r.getString("user_id")) && id.equals(r.getString("container_id"))).size());
            list.add(rows.get(i));
        }
        JSONObject answer = new JSONObject();
        answer.put("container_list", list);
        return answer;
    }

    /** Users the caller does not follow yet, count (10 unless given) a page from page 1, with has_more. */
    private static Object recommendPool(Call call) throws ApiError {
        String me = call.requireUser().getString("id");
        List<JSONObject> others = store.table("users").where(u -> !me.equals(u.getString("id")) && !ContentEndpoints.marked("follows", me, u.getString("id")));
        int page = Math.max(call.body.getIntValue("page"), 1), count = call.body.getIntValue("count") > 0 ? call.body.getIntValue("count") : 10;
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(others.size(), page * count); i++) {
            JSONObject view = ContentEndpoints.userView(others.get(i), call.user());
            view.put("uri", "meipian://user/column?author_id=" + view.getString("id"));
            list.add(view);
        }
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        answer.put("has_more", page * count < others.size());
        return answer;
    }

    /** One collection of an author (author_id, else the caller) with its works count and the author (friend_name is the nickname). */
    private static Object collectionDetail(Call call) throws ApiError {
        String author = call.str("author_id");
        if (author.isEmpty()) author = call.requireUser().getString("id");
        final JSONObject owner = Users.find(author);
        final String ownerId = owner.getString("id"), id = call.require("container_id");
        JSONObject row = store.table("containers").first(r -> id.equals(r.getString("container_id")) && ownerId.equals(r.getString("user_id")));
        if (row == null) throw new ApiError(BackendStub.NOT_FOUND, "no such collection");
        JSONObject answer = new JSONObject();
        answer.putAll(row);
        answer.put("works_count", store.table("container_works").where(r -> ownerId.equals(r.getString("user_id")) && id.equals(r.getString("container_id"))).size());
        JSONObject who = ContentEndpoints.userView(owner, call.user());
        who.put("friend_name", owner.getString("nickname"));
        answer.put("author", who);
        return answer;
    }

    /** An author's works that the caller may see, newest first: all of them for collection 1, else those moved into that collection. */
    private static Object columnWorks(Call call) throws ApiError {
        final String owner = Users.find(call.require("author_id")).getString("id");
        final String container = call.str("container_id");
        JSONArray list = new JSONArray();
        List<JSONObject> rows = store.table("articles").where(r -> owner.equals(r.getString("author_id")) && ("1".equals(container)
                || store.table("container_works").first(w -> r.getString("mask_id").equals(w.getString("mask_id")) && container.equals(w.getString("container_id"))) != null));
        for (int i = rows.size() - 1; i >= 0; i--) {
            try {
                list.add(ContentEndpoints.articleView(rows.get(i), call));
            } catch (ApiError privateWork) {
                // another user's private work is left out
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        return answer;
    }

    /**
     * Who visited the caller's works: the signed-in users other than the caller whose read reports (go/works/read-report)
     * name one of the caller's articles or videos, or only the work article_id when given; each visitor once, at the
     * latest visit (visit_time, in seconds), the latest first.
     */
    private static Object visitors(Call call) throws ApiError {
        JSONObject answer = new JSONObject();
        answer.put("list", visitors(call.requireUser().getString("id"), call.str("article_id")));
        return answer;
    }

    /** The visitors of the works of me (only the work only, unless empty), as user/column/visitors lists them. */
    static JSONArray visitors(String me, String only) {
        java.util.Set<String> seen = new java.util.HashSet<>();
        JSONArray list = new JSONArray();
        for (JSONObject read : store.table("go/works/read-report").where(r -> !me.equals(r.getString("user_id")))) {
            String maskId = read.getString("mask_id"), who = read.getString("user_id");
            JSONObject work = maskId == null ? null : store.table(read.getIntValue("works_type") == 6 ? "videos" : "articles").get(maskId);
            JSONObject visitor = who == null ? null : store.table("users").get(who);
            if (work == null || visitor == null || !me.equals(work.getString("author_id"))
                    || !only.isEmpty() && !only.equals(work.getString("mask_id")) && !only.equals(work.getString("id"))
                    || !seen.add(visitor.getString("id"))) continue;
            JSONObject row = Users.publicView(visitor);
            row.put("visit_time", read.getLongValue("start_time"));
            row.put("uri", "meipian://user/column?author_id=" + visitor.getString("id"));
            list.add(row);
        }
        return list;
    }

    private static Object addCollection(Call call) throws ApiError {
        JSONObject me = call.requireUser();
        JSONObject row = new JSONObject();
        row.put("user_id", me.getString("id"));
        row.put("container_name", call.require("container_name"));
        row.put("works_count", 0);
        store.table("containers").insert(row);
        row.put("container_id", row.getIntValue("id") + 1);
        return row;
    }

    private static JSONObject own(Call call, String containerId) throws ApiError {
        String me = call.requireUser().getString("id");
        JSONObject row = store.table("containers").first(r -> containerId.equals(r.getString("container_id")) && me.equals(r.getString("user_id")));
        if (row == null) throw new ApiError(BackendStub.NOT_FOUND, "no such collection");
        return row;
    }

    /**
     * The people target_user_id follows (is_follow 1) or who follow them (is_follow 0), the latest follow first, 20 a
     * page: each row's id is the follow's id, and max_id (0 for the first page) goes on below it.
     */
    private static Object followList(Call call) throws ApiError {
        String target = call.str("target_user_id").isEmpty() ? call.requireUser().getString("id")
                : Users.find(call.str("target_user_id")).getString("id");
        boolean following = call.body.getIntValue("is_follow") == 1;
        long maxId = call.body.getLongValue("max_id");
        List<JSONObject> rows = store.table("follows").where(r -> target.equals(r.getString(following ? "user_id" : "target"))
                && (maxId == 0 || r.getLongValue("id") < maxId));
        JSONArray users = new JSONArray();
        for (JSONObject row : rows.subList(0, Math.min(20, rows.size()))) {
            JSONObject user = ContentEndpoints.userView(Users.find(row.getString(following ? "target" : "user_id")), call.user());
            user.put("user_id", user.getString("id"));
            user.put("id", row.getLongValue("id"));
            users.add(user);
        }
        JSONObject answer = new JSONObject();
        answer.put("users", users);
        return answer;
    }

    /** The caller's followed users whose nickname holds keyword, 20 a page from page 0, as "users". */
    private static Object searchFollowed(Call call) throws ApiError {
        JSONObject me = call.requireUser();
        String word = call.require("keyword");
        int page = call.body.getIntValue("page");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : store.table("follows").where(r -> me.getString("id").equals(r.getString("user_id")))) {
            JSONObject user = Users.find(row.getString("target"));
            if (user.getString("nickname") != null && user.getString("nickname").contains(word)) found.add(user);
        }
        JSONArray users = new JSONArray();
        for (int i = page * 20; i < Math.min(found.size(), (page + 1) * 20); i++) {
            JSONObject user = ContentEndpoints.userView(found.get(i), me);
            user.put("user_id", user.getString("id"));
            user.put("friend_name", user.getString("nickname"));
            user.put("desc", user.getString("signature"));
            users.add(user);
        }
        JSONObject answer = new JSONObject();
        answer.put("users", users);
        return answer;
    }

    /**
     * The caller's rewards received ("rewards": user_id the receiver, from the giver, title of the work, amount in
     * cents) or withdrawals ("withdrawals": trade_no, amount, state_text), newest first, 20 a page below max_id.
     */
    private static Object wallet(Call call, String kind, String key) throws ApiError {
        String me = call.requireUser().getString("id");
        long maxId = call.body.getLongValue("max_id");
        List<JSONObject> rows = store.table(kind).where(r -> me.equals(r.getString("user_id")) && (maxId == 0 || r.getLongValue("id") < maxId));
        JSONArray list = new JSONArray();
        for (JSONObject row : rows.subList(0, Math.min(20, rows.size()))) {
            JSONObject item = new JSONObject(row);
            item.put("amount", row.getString("amount"));
            item.put("create_time", row.getString("created_at"));
            if (row.containsKey("from")) {
                JSONObject giver = Users.publicView(Users.find(row.getString("from")));
                item.put("nickname", giver.getString("nickname"));
                item.put("head_img_url", giver.getString("head_img_url"));
                item.put("reward_user_id", giver.getIntValue("id"));
            }
            list.add(item);
        }
        JSONObject answer = new JSONObject();
        answer.put(key, list);
        return answer;
    }

    /** The amounts, in cents, of a user's rows of the wallet table [table] ("rewards" or "withdrawals"), summed. */
    static long cents(String table, String userId) {
        long sum = 0;
        for (JSONObject row : store.table(table).where(r -> userId.equals(r.getString("user_id")))) sum += row.getLongValue("amount");
        return sum;
    }

    private static Object balance(Call call) throws ApiError {
        String me = call.requireUser().getString("id");
        long income = cents("rewards", me), expense = cents("withdrawals", me);
        JSONObject answer = new JSONObject();
        answer.put("income", income);
        answer.put("expense", expense);
        answer.put("balance", income - expense);
        answer.put("fee", 0);
        answer.put("word", store.values.getOrDefault("reward_word:" + me, ""));
        return answer;
    }

    private static Object blacklist(Call call) throws ApiError {
        String me = call.requireUser().getString("id");
        JSONArray users = new JSONArray();
        for (JSONObject row : store.table("blacklist").where(r -> me.equals(r.getString("user_id")))) {
            JSONObject user = Users.publicView(Users.find(row.getString("target")));
            user.put("user_id", user.getString("id"));
            users.add(user);
        }
        JSONObject answer = new JSONObject();
        answer.put("users", users);
        return answer;
    }

    /** Blocks banned_user_id, or unblocks a user already blocked (the blacklist page sends the same call to remove one). */
    private static Object block(Call call) throws ApiError {
        String me = call.requireUser().getString("id");
        String target = Users.find(call.require("banned_user_id")).getString("id");
        List<JSONObject> rows = store.table("blacklist").where(r -> me.equals(r.getString("user_id")) && target.equals(r.getString("target")));
        if (rows.isEmpty()) {
            JSONObject row = new JSONObject();
            row.put("user_id", me);
            row.put("target", target);
            store.table("blacklist").insert(row);
        } else {
            for (JSONObject row : rows) store.table("blacklist").remove(row);
        }
        return null;
    }

    private static Object echoWorks(Call call) throws ApiError {
        call.requireUser();
        JSONObject answer = new JSONObject();
        answer.put("works", call.body.getJSONArray("works") == null ? new JSONArray() : call.body.getJSONArray("works"));
        return answer;
    }

    /** The QR code of the text as a PNG picture, size pixels a side. */
    private static byte[] qrPng(String text, int size) throws ApiError {
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(matrix.getWidth(), matrix.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (com.google.zxing.WriterException | java.io.IOException e) {
            throw new ApiError(500, "no QR code: " + e.getMessage());
        }
    }
}
