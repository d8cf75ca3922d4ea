// Stands in for the app's REST backend: the people nearby and the experts lists of the friends screens, and the
// phone contacts matched against the app's users (user/contacts/seek, user/contacts/invite-text), of the stand-in
// server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;
import com.eltator.backendstub.BackendStub.Call;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * friend/nearby keeps where each signed-in caller asked from ("positions": user_id, latitude, longtitude) and answers
 * the other users whose place is known, nearest first; friend/experts answers the other users who have fans, most
 * fans first. Both come ten cards a page (page from 0). The app sends no address book here, so a user's phone
 * contacts are rows of "contacts" (user_id, contact_name, phone_number) only when put in the store:
 * user/contacts/seek answers those whose number is a user's phone_num (contacts_joined) and the others
 * (contacts_unjoined), twenty a page (page from 0). user/contacts/invite-text answers the invite text the server is
 * set up with (the store value "invite_text"); without one it answers an error. follow/refuse keeps each
 * recommendation a user turned down ("refusals": user_id, target, source).
 */
public final class FriendEndpoints {
    private static final int PAGE = 10;

    private FriendEndpoints() {
    }

    static void register() {
        route("friend/nearby", FriendEndpoints::nearby);
        route("friend/experts", FriendEndpoints::experts);
        route("follow/refuse", call -> {
            JSONObject row = new JSONObject();
            row.put("user_id", call.requireUser().getString("id"));
            row.put("target", Users.find(call.require("author_id")).getString("id"));
            row.put("source", call.body.getIntValue("source"));
            store.table("refusals").insert(row);
            return null;
        });
        route("user/contacts/seek", FriendEndpoints::seekContacts);
        route("user/contacts/invite-text", call -> {
            call.requireUser();
            Object text = store.values.get("invite_text");
            if (text == null) throw new ApiError(BackendStub.NOT_FOUND, "no invite text");
            JSONObject answer = new JSONObject();
            answer.put("invite_text", text);
            return answer;
        });
    }

    private static Object nearby(Call call) throws ApiError {
        JSONObject me = call.requireUser();
        final String myId = me.getString("id");
        final double lat = call.body.getDoubleValue("latitude"), lng = call.body.getDoubleValue("longtitude");
        for (JSONObject row : store.table("positions").where(r -> myId.equals(r.getString("user_id")))) {
            store.table("positions").remove(row);
        }
        JSONObject here = new JSONObject();
        here.put("user_id", myId);
        here.put("latitude", lat);
        here.put("longtitude", lng);
        store.table("positions").insert(here);

        List<JSONObject> others = store.table("positions").where(r -> !myId.equals(r.getString("user_id")));
        others.sort(Comparator.comparingDouble(r -> km(lat, lng, r.getDoubleValue("latitude"), r.getDoubleValue("longtitude"))));
        JSONArray cards = new JSONArray();
        for (JSONObject row : page(others, call)) {
            JSONObject card = card(Users.find(row.getString("user_id")), me);
            double km = km(lat, lng, row.getDoubleValue("latitude"), row.getDoubleValue("longtitude"));
            card.put("distance_description", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
            cards.add(card);
        }
        JSONObject answer = new JSONObject();
        answer.put("nearby", cards);
        return answer;
    }

    private static Object experts(Call call) throws ApiError {
        JSONObject me = call.user();
        final String myId = me == null ? "" : me.getString("id");
        List<JSONObject> users = store.table("users").where(u -> !myId.equals(u.getString("id")) && fans(u) > 0);
        users.sort(Comparator.comparingInt(u -> -fans(u)));
        JSONArray cards = new JSONArray();
        for (JSONObject user : page(users, call)) {
            cards.add(card(user, me));
        }
        JSONObject answer = new JSONObject();
        answer.put("experts", cards);
        return answer;
    }

    private static Object seekContacts(Call call) throws ApiError {
        JSONObject me = call.requireUser();
        final String myId = me.getString("id");
        List<JSONObject> contacts = store.table("contacts").where(r -> myId.equals(r.getString("user_id")));
        int from = Math.max(call.body.getIntValue("page"), 0) * 20;
        JSONArray joined = new JSONArray(), unjoined = new JSONArray();
        for (JSONObject contact : contacts.subList(Math.min(from, contacts.size()), Math.min(contacts.size(), from + 20))) {
            final String phone = contact.getString("phone_number");
            JSONObject user = store.table("users").first(u -> phone != null && phone.equals(u.getString("phone_num")));
            if (user == null) {
                JSONObject row = new JSONObject();
                row.put("contact_name", contact.getString("contact_name"));
                row.put("phone_number", phone);
                unjoined.add(row);
            } else {
                JSONObject row = new JSONObject();
                row.put("contact_name", contact.getString("contact_name"));
                row.put("contact_name_desc", user.getString("nickname"));
                row.put("is_fan", ContentEndpoints.marked("follows", myId, user.getString("id")));
                JSONObject who = Users.publicView(user);
                who.put("id", user.getIntValue("id"));
                row.put("contact_user", who);
                joined.add(row);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("contacts_joined", joined);
        answer.put("contacts_unjoined", unjoined);
        return answer;
    }

    private static int fans(JSONObject user) {
        String id = user.getString("id");
        return store.table("follows").where(r -> id.equals(r.getString("target"))).size();
    }

    private static List<JSONObject> page(List<JSONObject> rows, Call call) {
        int from = Math.max(call.body.getIntValue("page"), 0) * PAGE;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + PAGE));
    }

    /** A user's card: who it is, whether the caller follows it, and its newest public article. */
    private static JSONObject card(JSONObject user, JSONObject me) {
        JSONObject view = ContentEndpoints.userView(user, me);
        JSONObject card = new JSONObject();
        String id = user.getString("id");
        card.put("user_id", id);
        card.put("nickname", view.getString("nickname"));
        card.put("signature", view.getString("signature"));
        card.put("author_head", view.getString("head_img_url"));
        card.put("relation_type", view.getIntValue("relation_type"));
        card.put("is_fan", me != null && ContentEndpoints.marked("follows", me.getString("id"), id));
        List<JSONObject> works = store.table("articles").where(a -> id.equals(a.getString("author_id")) && a.getIntValue("privacy") != 3);
        JSONObject article = new JSONObject();
        if (!works.isEmpty()) {
            JSONObject newest = works.get(works.size() - 1);
            article.put("article_id", newest.getString("mask_id"));
            article.put("title", newest.getString("title"));
        }
        card.put("lastest_article", article);
        return card;
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
