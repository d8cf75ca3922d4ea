// Stands in for the app's REST backend: the notice endpoints of the stand-in server (BackendStub): the notices tab,
// the notice lists, the new fans, and the private-message delivery.
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;
import com.eltator.backendstub.BackendStub.Call;
import com.netease.nimlib.sdk.msg.StandInMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices that ContentEndpoints records (a comment, a like or a follow of the caller's work or of the caller,
 * an invite to contribute to a topic) as the notice screens ask for them. The tab ("notice/summary") has one row per
 * kind: "interaction" (comments and likes), "fans" (follows) and "topic_invite", each with its latest notice, its
 * unread count and where a tap goes; a kind read
 * ("notice/read") has no unread ones left, a kind deleted from the tab ("notice/summary/delete") shows again only
 * with a newer notice. The notice settings ("notice/settings", "notice/settings/update") are kept per user. All of them need a signed-in user and concern only the caller's notices.
 */
public final class NoticeEndpoints {
    public static final String INTERACTION = "interaction";
    public static final String FANS = "fans";
    public static final String TOPIC_INVITE = "topic_invite";
    /** group_type of notice/persist/list: 2 the interactions, 3 the follows, 12 the topic invites. */
    static final int GROUP_INTERACTION = 2;
    static final int GROUP_FANS = 3;
    static final int GROUP_TOPIC_INVITE = 12;
    private static final int PAGE = 20;

    private NoticeEndpoints() {
    }

    static void register() {
        route("notice/summary", NoticeEndpoints::summary);
        route("notice/read", call -> {
            // a pushed notice opened (ids), or a whole kind read (category)
            JSONArray ids = call.body.getJSONArray("ids");
            if (ids != null) {
                for (JSONObject n : mine(call, null)) if (ids.contains(n.getIntValue("id"))) n.put("read", true);
            } else {
                for (JSONObject n : mine(call, category(call))) n.put("read", true);
            }
            return null;
        });
        route("notice/summary/delete", call -> {
            String category = category(call);
            for (JSONObject n : mine(call, category)) {
                n.put("read", true);
                n.put("hidden", true);
            }
            return null;
        });
        route("notice/persist/list", NoticeEndpoints::list);
        route("notice/delete", NoticeEndpoints::delete);
        route("notice/interact/list", NoticeEndpoints::interactList);
        route("notice/aggregation/list", NoticeEndpoints::aggregationList);
        route("notice/aggregation/members", call -> {
            // the senders of the caller's notices of the same kind on the same work as the group's notice, all on one page
            JSONObject group = store.table("notices").get(call.require("group_id"));
            JSONArray list = new JSONArray();
            for (JSONObject n : mine(call, null)) {
                if (group != null && n.getString("type").equals(group.getString("type"))
                        && String.valueOf(n.get("target")).equals(String.valueOf(group.get("target")))) list.add(n.getJSONObject("from"));
            }
            JSONObject answer = new JSONObject();
            answer.put("list", list);
            answer.put("cursor", new JSONObject());
            return answer;
        });
        route("notice/aggregation/delete", call -> {
            JSONObject n = store.table("notices").get(call.require("id"));
            if (n != null && call.requireUser().getString("id").equals(n.getString("user_id"))) store.table("notices").remove(n);
            return null;
        });
        route("notice/account/config", call -> {
            call.requireUser();
            JSONObject config = new JSONObject();
            config.put("has_options", false);
            config.put("options", new JSONArray());
            return config;
        });
        route("notice/settings", call -> {
            JSONObject answer = new JSONObject();
            answer.put("settings", settings(call));
            return answer;
        });
        route("notice/settings/update", call -> {
            JSONObject sent = call.body.getJSONObject("settings");
            if (sent != null) settings(call).putAll(sent);
            return null;
        });
        route("notice/recommend/users", NoticeEndpoints::recommendUsers);
        route("friend/recommend/horizontal", NoticeEndpoints::recommendUsers);
        route("im/chat/send", NoticeEndpoints::chat);
        route("search/users", NoticeEndpoints::searchUsers);
        route("im/chat/register", call -> {
            call.requireUser();
            Users.find(call.require("chat_user_id"));
            return null;
        });
    }

    /** The caller's notice settings: every kind on (1) until the caller turns it off. */
    private static JSONObject settings(Call call) throws ApiError {
        String me = call.requireUser().getString("id");
        JSONObject row = store.table("notice_settings").first(r -> me.equals(r.getString("user_id")));
        if (row == null) {
            row = new JSONObject();
            row.put("user_id", me);
            row.put("settings", new JSONObject());
            for (String kind : new String[]{"praise_and_reward", "comment", "follow", "favorite_and_forward", "credits_task", "system", "stranger_im"}) {
                row.getJSONObject("settings").put(kind, 1);
            }
            store.table("notice_settings").insert(row);
        }
        return row.getJSONObject("settings");
    }

    private static String category(Call call) throws ApiError {
        String category = call.require("category");
        if (!category.equals(INTERACTION) && !category.equals(FANS) && !category.equals(TOPIC_INVITE)) throw new ApiError(400, "no such category");
        return category;
    }

    static String categoryOf(JSONObject notice) {
        return "follow".equals(notice.getString("type")) ? FANS : "invite".equals(notice.getString("type")) ? TOPIC_INVITE : INTERACTION;
    }

    /** The caller's notices of a category (all when category is null), newest first. */
    private static List<JSONObject> mine(Call call, String category) throws ApiError {
        String me = call.requireUser().getString("id");
        return store.table("notices").where(n -> me.equals(n.getString("user_id")) && (category == null || category.equals(categoryOf(n))));
    }

    private static Object summary(Call call) throws ApiError {
        JSONArray rows = new JSONArray();
        int unreadTotal = 0;
        for (String category : new String[]{INTERACTION, FANS, TOPIC_INVITE}) {
            List<JSONObject> shown = new ArrayList<>();
            for (JSONObject n : mine(call, category)) if (!n.getBooleanValue("hidden")) shown.add(n);
            if (shown.isEmpty()) continue;
            int unread = 0;
            for (JSONObject n : shown) if (!n.getBooleanValue("read")) unread++;
            unreadTotal += unread;
            rows.add(summaryRow(category, shown.get(0), unread));
        }
        JSONObject answer = new JSONObject();
        answer.put("rows", rows);
        answer.put("unread_total", unreadTotal);
        return answer;
    }

    /** A row of the tab as NoticeV2MainController draws it: the sender, a template naming the sender, the counts. */
    private static JSONObject summaryRow(String category, JSONObject latest, int unread) {
        JSONObject from = latest.getJSONObject("from");
        JSONObject account = new JSONObject(true);
        account.put("id", from.get("id"));
        account.put("nickname", from.getString("nickname"));
        account.put("head_img_url", from.getString("head_img_url"));
        account.put("badge_img_url", "");
        account.put("uri", "meipian://user/column?author_id=" + from.getString("id"));
        JSONObject name = new JSONObject(true);
        name.put("text", from.getString("nickname"));
        name.put("uri", account.getString("uri"));
        JSONObject content = new JSONObject(true);
        content.put("template", "{0}" + action(latest));
        content.put("replace", new JSONArray(List.of(name)));
        JSONObject row = new JSONObject(true);
        row.put("category", category);
        row.put("type", category.equals(FANS) ? GROUP_FANS : category.equals(TOPIC_INVITE) ? GROUP_TOPIC_INVITE : GROUP_INTERACTION);
        row.put("title", category.equals(FANS) ? "新粉丝" : category.equals(TOPIC_INVITE) ? "话题邀请" : "互动消息");
        row.put("account_info", account);
        row.put("content", content);
        row.put("unread_count", unread);
        row.put("updated_at", latest.getLongValue("created_at"));
        row.put("uri", category.equals(FANS) ? "meipian://notice/fans" : category.equals(TOPIC_INVITE)
                ? "meipian://notice/list?v3_group_type=" + GROUP_TOPIC_INVITE : "meipian://notice/interactive");
        return row;
    }

    private static String action(JSONObject notice) {
        switch (notice.getString("type")) {
            case "comment":
                return " 评论了你的作品：" + notice.getString("content");
            case "praise":
                return " 赞了你的作品";
            case "invite":
                return " 邀请你参与话题：" + notice.getString("content");
            default:
                return " 关注了你";
        }
    }

    /**
     * A page of the caller's notices of a group (all when group_type is missing), newest first, in the shape of
     * NoticePersistListBean (notice/persist/list): only those newer than first_seq_id, or older than last_seq_id, when one is given.
     */
    private static Object list(Call call) throws ApiError {
        int group = call.body.getIntValue("group_type");
        String category = group == GROUP_INTERACTION ? INTERACTION : group == GROUP_FANS ? FANS : group == GROUP_TOPIC_INVITE ? TOPIC_INVITE : null;
        // the other groups (rewards, favourites, the assistant's notices) have no notices kept here
        if (category == null && call.body.containsKey("group_type")) return new JSONObject().fluentPut("list", new JSONArray());
        long first = seq(call.str("first_seq_id")), last = seq(call.str("last_seq_id"));
        JSONArray list = new JSONArray();
        for (JSONObject n : mine(call, category)) {
            long id = n.getLongValue("id");
            if ((first > 0 && id <= first) || (last > 0 && id >= last)) continue;
            if (list.size() == PAGE) break;
            list.add(listItem(n));
        }
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        return answer;
    }

    private static long seq(String value) {
        return value.matches("\\d+") ? Long.parseLong(value) : 0;
    }

    private static JSONObject listItem(JSONObject notice) {
        JSONObject from = notice.getJSONObject("from");
        JSONObject article = "follow".equals(notice.getString("type")) || "invite".equals(notice.getString("type")) ? null : store.table("articles").get(notice.getString("target"));
        JSONObject item = new JSONObject(true);
        item.put("id", notice.getLongValue("id"));
        item.put("seq_id", notice.getString("id"));
        item.put("type", "comment".equals(notice.getString("type")) ? 1 : "praise".equals(notice.getString("type")) ? 2 : 3);
        item.put("title", from.getString("nickname"));
        item.put("sender_user_id", from.getLongValue("id"));
        item.put("icon", from.getString("head_img_url"));
        item.put("detail_text", action(notice).trim());
        item.put("display_time", "");
        item.put("time", notice.getLongValue("created_at"));
        item.put("abstract", article == null ? "" : article.getString("title"));
        item.put("uri", article == null ? "meipian://user/column?author_id=" + from.getString("id") : "meipian://article/detail?mask_id=" + article.getString("mask_id"));
        if ("invite".equals(notice.getString("type"))) {
            // a topic invite's row: the sender, and a card of the topic that opens it
            JSONObject topic = store.table("topics").get(notice.getString("target"));
            item.put("type", GROUP_TOPIC_INVITE);
            item.put("title", topic.getString("name"));
            item.put("sender_username", from.getString("nickname"));
            item.put("detail_text", "邀请你参与话题");
            item.put("card_detail", topic.getString("description"));
            item.put("collection_id", topic.getString("id"));
            item.put("uri", "meipian://collection/detail?collection_id=" + topic.getString("id"));
        }
        return item;
    }

    private static Object delete(Call call) throws ApiError {
        String me = call.requireUser().getString("id");
        JSONArray ids = call.body.getJSONArray("ids");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject n = store.table("notices").get(ids.getString(i));
            if (n != null && me.equals(n.getString("user_id"))) store.table("notices").remove(n);
        }
        return null;
    }

    /** A page of the caller's notices of a category (the new fans), after the cursor's last_id; last_id 0 at the end. */
    private static Object interactList(Call call) throws ApiError {
        JSONObject me = call.requireUser();
        String category = call.str("category").isEmpty() ? FANS : category(call);
        JSONObject cursor = call.body.getJSONObject("cursor");
        long after = cursor == null ? 0 : cursor.getLongValue("last_id");
        JSONArray list = new JSONArray();
        long lastId = 0;
        boolean more = false;
        for (JSONObject n : mine(call, category)) {
            if (after > 0 && n.getLongValue("id") >= after) continue;
            if (list.size() == PAGE) {
                more = true;
                break;
            }
            JSONObject item = new JSONObject(true);
            item.put("id", n.getLongValue("id"));
            item.put("type", n.getString("type"));
            // as the fans list draws a row: the users the notice is from, and its line with their name in place of {0}
            JSONObject from = ContentEndpoints.userView(Users.find(n.getJSONObject("from").getString("id")), me);
            JSONArray fromUsers = new JSONArray();
            fromUsers.add(from);
            item.put("from_users", fromUsers);
            JSONObject name = new JSONObject();
            name.put("text", from.getString("nickname"));
            name.put("uri", "meipian://user/column?author_id=" + from.getString("id"));
            // where a tap on the sender's avatar goes
            item.put("from_user_uri", name.getString("uri"));
            JSONArray replace = new JSONArray();
            replace.add(name);
            JSONObject title = new JSONObject();
            title.put("template", "{0}关注了你");
            title.put("replace", replace);
            item.put("title", title);
            item.put("created_at", n.getLongValue("created_at"));
            // the fans list dates the row by updated_at
            item.put("updated_at", n.getLongValue("created_at"));
            list.add(item);
            lastId = n.getLongValue("id");
        }
        JSONObject next = new JSONObject();
        next.put("last_id", more ? lastId : 0);
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        answer.put("cursor", next);
        return answer;
    }

    /**
     * A page of the caller's notices of a category (the aggregated list), of one kind when interact_type is given
     * (praise, comment, fans), after the cursor's last_id: text cards, the sender's name in place of {0}; last_id 0 at the end.
     */
    private static Object aggregationList(Call call) throws ApiError {
        String category = call.str("category").isEmpty() ? INTERACTION : category(call);
        String kind = call.str("interact_type");
        JSONObject cursor = call.body.getJSONObject("cursor");
        long after = cursor == null ? 0 : cursor.getLongValue("last_id");
        JSONArray list = new JSONArray();
        long lastId = 0;
        boolean more = false;
        for (JSONObject n : mine(call, category)) {
            String type = "follow".equals(n.getString("type")) ? "fans" : n.getString("type");
            if ((after > 0 && n.getLongValue("id") >= after) || !(kind.isEmpty() || kind.equals(type))) continue;
            if (list.size() == PAGE) {
                more = true;
                break;
            }
            JSONObject from = n.getJSONObject("from");
            JSONObject name = new JSONObject();
            name.put("text", from.getString("nickname"));
            name.put("uri", "meipian://user/column?author_id=" + from.getString("id"));
            JSONObject content = new JSONObject();
            content.put("template", "{0}" + action(n));
            content.put("replace", new JSONArray(List.of(name)));
            JSONObject item = new JSONObject(true);
            item.put("id", n.getLongValue("id"));
            item.put("style", "text");
            item.put("type", type);
            item.put("uri", name.getString("uri"));
            item.put("content", content);
            list.add(item);
            lastId = n.getLongValue("id");
        }
        JSONObject next = new JSONObject();
        next.put("last_id", more ? lastId : 0);
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        answer.put("cursor", next);
        return answer;
    }

    /** Users the caller does not follow yet (not the caller), 10 a page from page 1, as the tab's follow rows. */
    private static Object recommendUsers(Call call) throws ApiError {
        JSONObject me = call.requireUser();
        String myId = me.getString("id");
        List<JSONObject> others = store.table("users").where(u -> !myId.equals(u.getString("id")) && !ContentEndpoints.marked("follows", myId, u.getString("id")));
        int page = Math.max(call.body.getIntValue("page"), 1);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 10; i < Math.min(others.size(), page * 10); i++) {
            JSONObject view = ContentEndpoints.userView(others.get(i), me);
            view.put("uri", "meipian://user/column?author_id=" + view.getString("id"));
            list.add(view);
        }
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        answer.put("has_more", page * 10 < others.size());
        return answer;
    }

    /** Users (not the caller) whose nickname holds the keyword, 20 a page from page 0, as "users". */
    private static Object searchUsers(Call call) throws ApiError {
        JSONObject me = call.requireUser();
        String keyword = call.str("keyword");
        List<JSONObject> found = store.table("users").where(u -> !me.getString("id").equals(u.getString("id"))
                && !keyword.isEmpty() && u.getString("nickname") != null && u.getString("nickname").contains(keyword));
        int page = Math.max(call.body.getIntValue("page"), 0);
        JSONArray users = new JSONArray();
        for (int i = page * PAGE; i < Math.min(found.size(), (page + 1) * PAGE); i++) users.add(ContentEndpoints.userView(found.get(i), me));
        JSONObject answer = new JSONObject();
        answer.put("users", users);
        return answer;
    }

    /** Keeps a private message for its receiver and hands it to the IM; answers how the sender and the receiver follow each other. */
    private static Object chat(Call call) throws ApiError {
        JSONObject me = call.requireUser();
        JSONObject to = Users.find(call.require("chat_user_id"));
        if (call.str("message").isBlank() && call.body.getJSONObject("ext") == null) throw new ApiError(400, "empty message");
        JSONObject message = new JSONObject(true);
        message.put("from_id", me.getString("id"));
        message.put("to_id", to.getString("id"));
        message.put("message", call.str("message"));
        message.put("ext", call.body.get("ext"));
        store.table("chats").insert(message);
        // The app's server hands the message to the IM server: the NIM stand-in's store, in this same process.
        StandInMessages.deliver(me.getString("id"), to.getString("id"), call.str("message"), call.body.getJSONObject("ext"));
        JSONObject answer = new JSONObject();
        answer.put("relation_type", ContentEndpoints.userView(to, me).getIntValue("relation_type"));
        return answer;
    }
}
