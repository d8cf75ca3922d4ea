// Stands in for the app's REST backend: the live module's endpoints (live/..., the live service ayg) of the
// stand-in server (BackendStub). A signed-in user goes on air (one live per anchor, kept in the "lives" table);
// anyone may list the lives on air and enter an anchor's room (its anchor with fans and the viewer's follow state); the anchor's leaving ends the live. Recharge orders are
// kept and never paid (there is no payment channel); a real-name check's token is issued and kept; the anchors'
// background music is a list kept here, with each anchor's favourites; a room's admins are kept and can be taken away;
// a viewer's request to join the anchor on the mic (连麦) is kept, and no anchor answers it; past lives (no live is
// recorded here: only a test's putPlayback makes one) are listed newest first and opened by their id.
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;
import com.eltator.backendstub.BackendStub.Call;

public final class LiveEndpoints {
    /** The anchor has no live on air. */
    public static final int NOT_ON_AIR = BackendStub.refusal(20001, "直播未开始");

    private LiveEndpoints() {
    }

    static void register() {
        route("live/publish/start", LiveEndpoints::publish);
        route("live/anchor/state", call -> {
            JSONObject user = call.requireUser();
            JSONObject live = onAir(user.getString("user_id"));
            JSONObject state = new JSONObject();
            state.put("anchor", Users.publicView(user));
            state.put("live", live == null ? new JSONObject() : live);
            state.getJSONObject("live").put("certificated", user.getBooleanValue("certificated"));
            state.put("on_air", live != null);
            return state;
        });
        route("live/room/enter", LiveEndpoints::enter);
        route("live/room/exit", call -> {
            JSONObject user = call.user();
            JSONObject live = user == null ? null : onAir(user.getString("user_id"));
            if (live != null && call.body.getBooleanValue("anchor")) {
                live.put("anchor_is_online", false);
            }
            return null;
        });
        route("live/playback/info", call -> {
            JSONObject playback = store.table("live_playbacks").get(call.require("playback_id"));
            if (playback == null) throw new ApiError(BackendStub.NOT_FOUND, "回放不存在");
            JSONObject answer = new JSONObject();
            answer.put("playback", playback);
            answer.put("anchor", Users.publicView(Users.find(playback.getString("anchor_user_id"))));
            answer.put("live", new JSONObject().fluentPut("title", playback.getString("title")));
            answer.put("room", new JSONObject().fluentPut("room_number", playback.getString("room_number")));
            return answer;
        });
        route("live/playback/list", call -> {
            // page (from 1), 20 a page: the past lives, newest first, each with the playback_id that opens it
            java.util.List<JSONObject> all = store.table("live_playbacks").where(p -> true);
            int from = Math.max(0, call.body.getIntValue("page") - 1) * 20;
            JSONArray page = new JSONArray();
            for (JSONObject playback : all.subList(Math.min(from, all.size()), Math.min(from + 20, all.size()))) {
                page.add(((JSONObject) playback.clone()).fluentPut("playback_id", playback.getString("id")));
            }
            return page;
        });
        route("live/verify/token", call -> {
            JSONObject check = new JSONObject();
            check.put("user_id", call.requireUser().getString("user_id"));
            check.put("token", "rp_" + java.util.UUID.randomUUID());
            return store.table("live_verify_tokens").insert(check);
        });
        route("live/pay/order", call -> {
            JSONObject order = new JSONObject();
            JSONObject user = call.user();
            order.put("user_id", user == null ? "" : user.getString("user_id"));
            order.put("amount", call.body.getBigDecimal("amount"));
            order.put("pay_type", call.body.getIntValue("pay_type"));
            order.put("paid", false);
            return store.table("live_orders").insert(order);
        });
        route("live/chat/request", call -> {
            JSONObject request = new JSONObject();
            request.put("user_id", call.requireUser().getString("user_id"));
            request.put("live_id", call.require("live_id"));
            request.put("mode", call.body.getIntValue("mode"));
            request.put("online", call.body.getBooleanValue("online"));
            return store.table("live_chat_requests").insert(request);
        });
        route("live/admin/list", call -> {
            String room = call.require("room_id");
            JSONArray admins = new JSONArray();
            admins.addAll(store.table("live_admins").where(a -> room.equals(a.getString("room_id"))));
            return admins;
        });
        route("live/admin/remove", call -> {
            String room = call.require("room_id");
            String user = call.require("admin_user_id");
            JSONObject admin = store.table("live_admins").first(a -> room.equals(a.getString("room_id"))
                    && user.equals(a.getString("user_id")));
            if (admin != null) store.table("live_admins").remove(admin);
            return null;
        });
        route("live/music/list", call -> {
            long after = call.body.getLongValue("last_id");
            String category = call.str("category_id");
            JSONArray page = new JSONArray();
            for (JSONObject music : store.table("live_music").where(m -> m.getLongValue("id") > after
                    && (category.isEmpty() || "0".equals(category) || category.equals(m.getString("category_id"))))) {
                if (page.size() < 20) page.add(music);
            }
            return page;
        });
        route("live/music/favorite", call -> {
            JSONObject user = call.requireUser();
            JSONObject music = store.table("live_music").get(call.require("music_id"));
            JSONObject favorite = new JSONObject();
            favorite.put("user_id", user.getString("user_id"));
            favorite.put("music_id", call.require("music_id"));
            favorite.put("music", music);
            return store.table("live_music_favorites").insert(favorite);
        });
        route("live/music/unfavorite", call -> {
            String user = call.requireUser().getString("user_id");
            String music = call.require("music_id");
            JSONObject favorite = store.table("live_music_favorites").first(f -> user.equals(f.getString("user_id"))
                    && music.equals(f.getString("music_id")));
            if (favorite != null) store.table("live_music_favorites").remove(favorite);
            return null;
        });
        route("live/music/favorite/list", call -> {
            String user = call.requireUser().getString("user_id");
            long after = call.body.getLongValue("last_id");
            JSONArray page = new JSONArray();
            page.addAll(store.table("live_music_favorites").where(f -> user.equals(f.getString("user_id"))
                    && f.getLongValue("id") > after));
            return page;
        });
        route("live/list", call -> {
            JSONArray lives = new JSONArray();
            for (JSONObject live : store.table("lives").where(l -> l.getBooleanValue("anchor_is_online"))) {
                // A card opens the room it shows, as a viewer.
                JSONObject card = (JSONObject) live.clone();
                card.put("uri", "meipian://live/room?role=audience&anchor_id=" + live.getString("anchor_user_id"));
                lives.add(card);
            }
            JSONObject page = new JSONObject();
            page.put("data", lives);
            page.put("list_id", lives.isEmpty() ? "0" : ((JSONObject) lives.get(lives.size() - 1)).getString("id"));
            return page;
        });
    }

    private static JSONObject onAir(String anchorId) {
        return store.table("lives").first(l -> anchorId.equals(l.getString("anchor_user_id"))
                && l.getBooleanValue("anchor_is_online"));
    }

    /** title, cover: the signed-in user's live goes on air (a running one is reused). */
    private static Object publish(Call call) throws ApiError {
        JSONObject user = call.requireUser();
        String anchorId = user.getString("user_id");
        JSONObject live = onAir(anchorId);
        if (live == null) {
            live = new JSONObject();
            live.put("anchor_user_id", anchorId);
            live.put("anchor_is_online", true);
            live = store.table("lives").insert(live);
            live.put("stream_id", "stream_" + live.getString("id"));
            live.put("room_number", 100000 + live.getLongValue("id"));
            JSONObject flv = new JSONObject();
            flv.put("medium", "rtmp://127.0.0.1/live/" + live.getString("stream_id") + ".flv");
            live.put("url", new JSONObject().fluentPut("flv", flv));
        }
        live.put("title", call.str("title"));
        live.put("cover_img", call.str("cover"));
        JSONObject answer = new JSONObject();
        answer.put("live", live);
        answer.put("push", new JSONObject());
        answer.put("room", room(live));
        return answer;
    }

    /** anchor_id: the anchor's room while the live is on air (NOT_ON_AIR otherwise). */
    private static Object enter(Call call) throws ApiError {
        JSONObject anchor = Users.find(call.require("anchor_id"));
        JSONObject live = onAir(anchor.getString("user_id"));
        if (live == null) throw new ApiError(NOT_ON_AIR);
        JSONObject answer = new JSONObject();
        answer.put("room", room(live));
        answer.put("live", live);
        JSONObject viewer = call.user();
        answer.put("anchor", anchorView(anchor, viewer));
        answer.put("user", viewer == null ? new JSONObject() : Users.publicView(viewer));
        return answer;
    }

    /** The anchor as the room shows it: fans and follows counted, subscribe_type 0 none, 1 the viewer follows, 2 both. */
    private static JSONObject anchorView(JSONObject anchor, JSONObject viewer) {
        JSONObject view = Users.publicView(anchor);
        String id = anchor.getString("id");
        view.put("fans_count", store.table("follows").where(r -> id.equals(r.getString("target"))).size());
        view.put("subscribe_count", store.table("follows").where(r -> id.equals(r.getString("user_id"))).size());
        boolean follows = viewer != null && ContentEndpoints.marked("follows", viewer.getString("id"), id);
        boolean followed = viewer != null && ContentEndpoints.marked("follows", id, viewer.getString("id"));
        view.put("subscribe_type", follows ? (followed ? 2 : 1) : 0);
        return view;
    }

    /** The room of a live on air: its id is the live's. */
    private static JSONObject room(JSONObject live) {
        JSONObject room = new JSONObject();
        room.put("id", live.getString("id"));
        room.put("room_number", live.getString("room_number"));
        room.put("im_room_id", "im_" + live.getString("id"));
        room.put("join_broadcast_opened", false);
        return room;
    }

    /** A user made admin of the anchor's room (the room of the live on air). */
    public static JSONObject putAdmin(String anchorId, String userId) throws ApiError {
        JSONObject admin = Users.publicView(Users.find(userId));
        admin.put("room_id", onAir(anchorId).getString("id"));
        return store.table("live_admins").insert(admin);
    }

    /** A piece of background music in a category, as the anchors' music list answers it. */
    public static JSONObject putMusic(String categoryId, String name) {
        JSONObject music = new JSONObject();
        music.put("category_id", categoryId);
        music.put("name", name);
        return store.table("live_music").insert(music);
    }

    /** A past live of the anchor that can be watched again. */
    public static JSONObject putPlayback(String anchorId, String title, int duration) {
        JSONObject playback = new JSONObject();
        playback.put("anchor_user_id", anchorId);
        playback.put("title", title);
        playback.put("duration", duration);
        playback = store.table("live_playbacks").insert(playback);
        playback.put("room_number", 200000 + playback.getLongValue("id"));
        playback.put("record", new JSONObject().fluentPut("id", playback.getString("id")));
        return playback;
    }
}
