// Stands in for the app's REST backend: the topic (collection) endpoints of the home screens, on the stand-in server
// (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;
import com.eltator.backendstub.BackendStub.Call;

import java.util.List;

/**
 * A topic's announcement ("go/collection/announcement/add": collection_id, mask_id of the announced work, title, type)
 * is kept per topic, the work's mask_id as "works_mask_id". Only a signed-in user may set one. The announcement page
 * shows the newest one ("collection/announcements": title, type, url); "go/collection/announcement/update" with type 2
 * takes the topic's announcement back, another type gives it the title sent. An operator's channel
 * ("collection/channel/cards": card_id, page from 0) lists the topics put on that card, {@link #PAGE} a page.
 * The topic picker lists all topics, newest first ("go/collection/list"), those holding a work of the caller
 * ("go/collection/joined") and those whose name holds "name" ("go/collection/search"); "go/collection/contribute" sends
 * a work to a topic as topic/contribute does.
 *
 * <p>The topic tab: "collection/follow" and "collection/unfollow" (collection_id) keep who follows which topic;
 * "collection/followed" lists the caller's followed topics, and so does "collection/channel/following" (the topic
 * channel's followed page, all on one page: no "next" cursor). Discover recommends every topic, newest first, each with
 * the caller's "is_follow" ("collection/discover/feeds"), shows the caller's avatar ("collection/discover/user") and
 * the operator's topic rows ("collection/discover/config": none are set up here); "collection/recently-visited"
 * answers the topics of the ids sent, by id. A topic's active members ("collection/members": collection_id) are the
 * authors of the works sent to it, most works first, each with that count as "score" and its role ("manager_level": host 2,
 * manager 1; "is_commentator"), with the places the operator gave the topic ("administrator_total", "commentator_total");
 * one page (last_id 0). The
 * short-content tab ("collection/short-contents": last_id, page_size) pages the short contents (works_type 15) sent
 * to any topic, newest first, as feed cards read them. A topic's detail page ("collection/detail": collection_id)
 * answers the topic with the caller's "is_follow", the count of works sent to it ("works_count") and of their
 * authors ("participant_count"), its host and managers ("managers", level 2 and 1) and commentators, the caller's own
 * level among them ("manager_info", with "has_new_todo" while works wait for review) and the topic center
 * ("collection_center": the topic's review list).
 *
 * <p>A topic's review list (its manager's): "collection/operate-count" (collection_id) counts the works sent to it
 * (today_contribution, todo_count; no essence quota here); "collection/manage/list" (collection_id) answers those
 * works, waiting for review, each as "work_info" (the work as feed cards read it, works_type 1); one page (last_id 0);
 * "collection/manage/list-first", the reviewed ones; "collection/manage/operate" (collection_id, mask_id, operate) keeps a
 * manager's review on the work's row. "collection/invite" (collection_id, target_user_id)
 * keeps that the caller invited the user to contribute to the topic (table "topic_invites": topic, user, by) and gives
 * the user an "invite" notice.
 * "config/creation/rcmd" (list_size) answers the newest topics with their works and participant counts.
 */
public final class CollectionEndpoints {
    static final int PAGE = 20;

    private CollectionEndpoints() {
    }

    static void register() {
        route("go/collection/announcement/add", CollectionEndpoints::addAnnouncement);
        route("collection/announcements", call -> {
            List<JSONObject> kept = announcements(Integer.parseInt(call.require("collection_id")));
            if (kept.isEmpty()) return null;
            JSONObject last = kept.get(0);
            return new JSONObject(true).fluentPut("title", last.getString("title")).fluentPut("type", last.getIntValue("type"))
                    .fluentPut("url", last.getString("url") == null ? "" : last.getString("url"));
        });
        route("go/collection/announcement/update", call -> {
            call.requireUser();
            List<JSONObject> kept = announcements(Integer.parseInt(call.require("collection_id")));
            if (call.body.getIntValue("type") == 2) {
                kept.forEach(store.table("collection_announcement")::remove);
            } else if (!kept.isEmpty()) {
                kept.get(0).put("title", call.require("title"));
            }
            return null;
        });
        route("collection/channel/cards", CollectionEndpoints::channelCards);
        route("go/collection/list", call -> {
            JSONObject answer = new JSONObject();
            answer.put("list", newestFirst(store.table("topics").where(t -> true)));
            return answer;
        });
        route("go/collection/joined", call -> {
            String me = call.requireUser().getString("id");
            return newestFirst(store.table("topics").where(t -> store.table("topic_works").first(r ->
                    t.getString("mask_id").equals(r.getString("topic")) && store.table("articles").get(r.getString("target")) != null
                    && me.equals(store.table("articles").get(r.getString("target")).getString("author_id"))) != null));
        });
        route("go/collection/search", call -> newestFirst(store.table("topics").where(t -> t.getString("name").contains(call.str("name")))));
        route("go/collection/contribute", ContentEndpoints::contribute);
        route("collection/follow", call -> {
            JSONObject topic = topic(call), user = call.requireUser();
            if (follows(user, topic) == null) {
                JSONObject row = new JSONObject();
                row.put("user", user.getString("id"));
                row.put("topic", topic.getString("id"));
                store.table("topic_follows").insert(row);
            }
            return null;
        });
        route("collection/unfollow", call -> {
            JSONObject row = follows(call.requireUser(), topic(call));
            if (row != null) store.table("topic_follows").remove(row);
            return null;
        });
        for (String followed : new String[]{"collection/followed", "collection/channel/following"}) {
            route(followed, call -> {
                JSONObject user = call.requireUser();
                JSONArray list = new JSONArray();
                for (JSONObject topic : store.table("topics").where(t -> follows(user, t) != null)) list.add(topic);
                JSONObject answer = new JSONObject();
                answer.put("total", list.size());
                answer.put("list", list);
                return answer;
            });
        }
        route("collection/discover/feeds", call -> {
            JSONObject user = call.user();
            JSONArray list = new JSONArray();
            for (JSONObject topic : store.table("topics").where(t -> true)) {
                JSONObject item = new JSONObject(topic);
                item.put("is_follow", user != null && follows(user, topic) != null ? 1 : 0);
                list.add(item);
            }
            JSONObject answer = new JSONObject();
            answer.put("collections", list);
            return answer;
        });
        route("collection/discover/user", call -> {
            JSONObject answer = new JSONObject();
            if (call.user() != null) answer.put("user", Users.publicView(call.user()));
            return answer;
        });
        route("collection/discover/config", call -> {
            JSONObject answer = new JSONObject();
            answer.put("list", new JSONArray());
            return answer;
        });
        route("collection/recently-visited", call -> {
            JSONObject answer = new JSONObject();
            JSONArray ids = call.body.getJSONArray("ids");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject topic = store.table("topics").get(ids.getString(i));
                if (topic != null) answer.put(ids.getString(i), topic);
            }
            return answer;
        });
        route("collection/members", CollectionEndpoints::members);
        route("collection/detail", CollectionEndpoints::detail);
        route("collection/short-contents", CollectionEndpoints::shortContents);
        route("collection/operate-count", call -> {
            int sent = sentTo(call).size();
            return new JSONObject(true).fluentPut("today_contribution", sent).fluentPut("todo_count", sent)
                    .fluentPut("essence_leave", 0).fluentPut("essence_total", 0).fluentPut("count", 0);
        });
        route("collection/manage/list", call -> manageList(call, false));
        route("collection/manage/list-first", call -> manageList(call, true));
        // a manager's review of a work sent to the topic (a reader's manager panel): operate 1 fits the topic,
        // 2 recommended, 3 added to the digest, 4 removed; kept on the work's row, which then leaves the waiting list
        route("collection/manage/operate", call -> {
            String me = call.requireUser().getString("id"), mask = call.require("mask_id");
            JSONObject row = null;
            for (JSONObject r : sentTo(call)) if (mask.equals(r.getString("target"))) row = r;
            if (row == null) throw new ApiError(BackendStub.NOT_FOUND, "no such work in the topic");
            int operate = call.body.getIntValue("operate");
            row.put("deal_state", operate);
            row.put("state", operate == 4 ? 1 : 0);
            row.put("operator", me);
            return operate == 3 ? new JSONObject(true).fluentPut("count", 0) : new JSONObject(true);
        });
        // the topic invite pages: the caller invites user_id to contribute to the topic, kept once each; the invited
        // user gets an "invite" notice (the notices' topic-invite kind)
        route("collection/invite", call -> {
            String me = call.requireUser().getString("id"), topic = topic(call).getString("id");
            String invited = Users.find(call.require("target_user_id")).getString("id");
            if (store.table("topic_invites").first(r -> topic.equals(r.getString("topic")) && invited.equals(r.getString("user"))) == null) {
                store.table("topic_invites").insert(new JSONObject(true).fluentPut("topic", topic).fluentPut("user", invited).fluentPut("by", me));
                ContentEndpoints.notice(invited, "invite", call.requireUser(), topic, topic(call).getString("name"));
            }
            return null;
        });
        // the creation hot list (/collection/hotList): the newest topics, at most list_size, with their counts
        route("config/creation/rcmd", call -> {
            JSONArray list = new JSONArray();
            for (Object t : newestFirst(store.table("topics").where(x -> true))) {
                if (list.size() >= Math.max(call.body.getIntValue("list_size"), 1)) break;
                JSONObject topic = (JSONObject) t, counts = (JSONObject) detail(new Call("", new JSONObject().fluentPut("collection_id", topic.getString("id")), null));
                list.add(new JSONObject(true).fluentPut("collection_id", topic.getString("id")).fluentPut("title", topic.getString("name"))
                        .fluentPut("cover_img", topic.getString("cover_img")).fluentPut("content_count_str", counts.getString("works_count"))
                        .fluentPut("participant_count_str", counts.getString("participant_count")));
            }
            return list;
        });
        // the channel's showed and action reports: kept as sent, nothing to answer
        for (String report : new String[]{"collection/channel/showed", "collection/channel/action"}) {
            route(report, call -> {
                store.table(report).insert(new JSONObject(call.body)).remove("token");
                return null;
            });
        }
    }

    private static JSONObject topic(Call call) throws ApiError {
        JSONObject topic = store.table("topics").get(call.require("collection_id"));
        if (topic == null) throw new ApiError(BackendStub.NOT_FOUND, "no such topic");
        return topic;
    }

    private static Object detail(Call call) throws ApiError {
        JSONObject topic = topic(call), user = call.user();
        String topicId = topic.getString("mask_id");
        java.util.Set<String> authors = new java.util.HashSet<>();
        int works = 0;
        for (JSONObject row : store.table("topic_works").where(r -> topicId.equals(r.getString("topic")))) {
            JSONObject article = store.table("articles").get(row.getString("target"));
            if (article != null) {
                works++;
                authors.add(article.getString("author_id"));
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.putAll(topic);
        answer.put("is_follow", user != null && follows(user, topic) != null ? 1 : 0);
        answer.put("works_count", works);
        answer.put("participant_count", authors.size());
        answer.put("managers", CollectionStaffEndpoints.people(topicId, "host", "manager"));
        answer.put("commentators", CollectionStaffEndpoints.people(topicId, "commentator"));
        // the caller's part in the topic, when the host's or a manager's: the page's 话题管理 opens the topic center
        for (Object m : answer.getJSONArray("managers")) {
            if (user != null && user.getString("id").equals(((JSONObject) m).getString("id"))) {
                answer.put("manager_info", new JSONObject().fluentPut("level", ((JSONObject) m).getIntValue("level"))
                        .fluentPut("has_new_todo", works > 0 ? 1 : 0));
            }
        }
        answer.put("collection_center", "meipian://collection/managerList?collection_id=" + topic.getString("id"));
        answer.put("ext", new JSONObject());
        return answer;
    }

    private static Object members(Call call) throws ApiError {
        JSONObject topic = topic(call);
        String topicId = topic.getString("mask_id");
        java.util.Map<String, Integer> works = new java.util.LinkedHashMap<>();
        for (JSONObject row : store.table("topic_works").where(r -> topicId.equals(r.getString("topic")))) {
            JSONObject article = store.table("articles").get(row.getString("target"));
            if (article != null) works.merge(article.getString("author_id"), 1, Integer::sum);
        }
        JSONArray list = new JSONArray();
        for (java.util.Map.Entry<String, Integer> author : works.entrySet()) {
            JSONObject member = Users.publicView(Users.find(author.getKey()));
            member.put("score", author.getValue());
            // a member's role in the topic (the roles page lists those who hold one)
            for (JSONObject staff : store.table("topic_staff").where(r -> topicId.equals(r.getString("topic"))
                    && author.getKey().equals(r.getString("user_id")))) {
                if ("commentator".equals(staff.getString("role"))) member.put("is_commentator", 1);
                else member.put("manager_level", "host".equals(staff.getString("role")) ? 2 : 1);
            }
            list.add(member);
        }
        list.sort((a, b) -> ((JSONObject) b).getIntValue("score") - ((JSONObject) a).getIntValue("score"));
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        answer.put("last_id", 0);
        answer.put("last_score", 0);
        // the places for managers and commentators, as the operator set them on the topic (none unless set)
        answer.put("administrator_total", topic.getIntValue("administrator_total"));
        answer.put("commentator_total", topic.getIntValue("commentator_total"));
        return answer;
    }

    private static Object shortContents(Call call) throws ApiError {
        long lastId = call.body.getLongValue("last_id");
        int size = call.body.getIntValue("page_size") > 0 ? call.body.getIntValue("page_size") : PAGE;
        // with a collection_id: every public work sent to that topic (its detail page), else the short contents sent to any
        String topicId = call.body.containsKey("collection_id") ? topic(call).getString("mask_id") : null;
        JSONArray page = new JSONArray();
        for (JSONObject work : store.table("articles").where(a -> (topicId != null || a.getIntValue("works_type") == 15) && a.getIntValue("privacy") != 3
                && (lastId == 0 || a.getLongValue("id") < lastId)
                && store.table("topic_works").first(r -> a.getString("mask_id").equals(r.getString("target"))
                        && (topicId == null || topicId.equals(r.getString("topic")))) != null)) {
            if (page.size() == size) break;
            JSONObject view = ContentEndpoints.articleView(work, call);
            // feed: an article (no works_type of its own) is a works_type 1 card
            if (!view.containsKey("works_type")) view.put("works_type", 1);
            page.add(view);
        }
        return page;
    }

    private static JSONObject follows(JSONObject user, JSONObject topic) {
        return store.table("topic_follows").first(r -> user.getString("id").equals(r.getString("user"))
                && topic.getString("id").equals(r.getString("topic")));
    }

    private static JSONArray newestFirst(List<JSONObject> rows) {
        JSONArray list = new JSONArray();
        for (int i = rows.size() - 1; i >= 0; i--) list.add(rows.get(i));
        return list;
    }

    /** A topic (ContentEndpoints.putTopic) put on the operator's channel card [cardId]. */
    public static JSONObject putChannelTopic(int cardId, String name, String description) {
        JSONObject topic = ContentEndpoints.putTopic(name);
        topic.put("card_id", cardId);
        topic.put("description", description);
        return topic;
    }

    /** The works sent to the topic of collection_id (topic_works rows). */
    /** The works sent to the topic waiting for review, or (reviewed) those a manager has reviewed. */
    private static Object manageList(Call call, boolean reviewed) throws ApiError {
        JSONArray list = new JSONArray();
        for (JSONObject row : sentTo(call)) {
            if (row.containsKey("deal_state") != reviewed) continue;
            JSONObject article = store.table("articles").get(row.getString("target"));
            if (article == null) continue;
            JSONObject work = ContentEndpoints.articleView(article, call);
            // a short content keeps its works_type 15; an article has none of its own
            if (!work.containsKey("works_type")) work.put("works_type", 1);
            list.add(new JSONObject(true).fluentPut("work_info", work).fluentPut("collection_id", call.body.getIntValue("collection_id"))
                    .fluentPut("contributed_at", row.getLongValue("created_at")).fluentPut("state", row.getIntValue("state"))
                    .fluentPut("deal_state", row.getIntValue("deal_state")));
        }
        return new JSONObject(true).fluentPut("list", list).fluentPut("last_id", 0);
    }

    private static List<JSONObject> sentTo(Call call) throws ApiError {
        JSONObject topic = store.table("topics").get(call.require("collection_id"));
        if (topic == null) throw new ApiError(BackendStub.NOT_FOUND, "no such topic");
        String id = topic.getString("mask_id");
        return store.table("topic_works").where(r -> id.equals(r.getString("topic")));
    }

    private static Object channelCards(Call call) {
        int cardId = call.body.getIntValue("card_id");
        List<JSONObject> topics = store.table("topics").where(t -> t.getIntValue("card_id") == cardId);
        JSONArray page = new JSONArray();
        int from = call.body.getIntValue("page") * PAGE;
        for (int i = topics.size() - 1 - from; i >= 0 && page.size() < PAGE; i--) page.add(topics.get(i));
        JSONObject answer = new JSONObject();
        answer.put("collections", page);
        return answer;
    }

    /** The announcements set for the topic, newest first. */
    public static List<JSONObject> announcements(int collectionId) {
        return store.table("collection_announcement").where(a -> a.getIntValue("collection_id") == collectionId);
    }

    private static Object addAnnouncement(Call call) throws ApiError {
        JSONObject user = call.requireUser();
        JSONObject row = new JSONObject();
        row.put("collection_id", Integer.parseInt(call.require("collection_id")));
        row.put("works_mask_id", call.str("mask_id"));
        row.put("title", call.require("title"));
        row.put("type", call.body.getIntValue("type"));
        row.put("user_id", user.getString("user_id"));
        return store.table("collection_announcement").insert(row);
    }
}
