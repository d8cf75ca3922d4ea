/*
 * Stores and queries MeipianArticle rows through an ORMLite Dao that the constructor fetches from
 * the shared AppDatabaseHelper. Most list queries follow one path: a where-clause on server_id,
 * type, state, container_id and related columns, ordered by create_date descending, then
 * filterValid, then sortArticles. filterValid drops repeated server ids and removes blank local
 * articles, deleting most of them from the database. sortArticles reorders the result by the
 * entity's natural ordering. Lookups by id, or by server id with details, also expand the stored
 * content and vote JSON through parseSections and parseVote. Batch writes run inside one
 * transaction on the helper's writable database, and database errors become -1, false, null or an
 * empty list.
 */
package com.umeng.umzid.pro;

import com.umeng.apm.monitor.AppDatabaseHelper;
import com.umeng.apm.monitor.AppLog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.eltator.ivwen.foundation.enums.Privacy;
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle;
import com.eltator.ivwen.mpcommon.bean.other.MySection;
import com.eltator.ivwen.mpcommon.bean.other.VoteInfo;
import com.eltator.ivwen.service.ArticleService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeipianArticleDao {

    /**
     * Null when the constructor's lookup failed. Most methods check this first; the others reach
     * it inside a catch that turns the resulting exception into their failure value.
     */
    private Dao<MeipianArticle, Integer> dao;
    /**
     * Supplies the writable database whose transaction wraps saveOrUpdateAll and updateAll.
     */
    private AppDatabaseHelper helper;

    /**
     * Fetches the shared helper with the context held in DbContextHolder.DatabaseConfig and asks
     * it for the MeipianArticle dao. Any failure is only printed and leaves both fields null.
     */
    public MeipianArticleDao() {
        try {
            helper = AppDatabaseHelper.getInstance(com.eltator.ivwen.mpdb.DbContextHolder.DatabaseConfig.getContext());
            dao = helper.getDao(MeipianArticle.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the article only when no row has its id, and returns the id of whichever row ORMLite
     * hands back, existing or new. A null dao or an SQL error gives -1.
     */
    public int saveIfAbsent(MeipianArticle article) {
        try {
            return dao.createIfNotExists(article).getId();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns ORMLite's count of created rows, normally 1, or -1 when the dao is missing or the
     * insert fails.
     */
    public int insert(MeipianArticle article) {
        if (dao == null) return -1;
        try {
            return dao.create(article);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 存在则更新，不存在则将该artice放入数据库
     */
    public int saveOrUpdateAll(List<MeipianArticle> articles) {
        if (dao == null) return -1;
        try {
            // Everything up to setTransactionSuccessful is one transaction. An SQLException skips
            // the success mark, so endTransaction in finally rolls the whole batch back; finally
            // also runs before the -1 return.
            helper.getWritableDatabase().beginTransaction();
            for (int i = 0; i < articles.size(); i++) {
                // Matching goes by server_id. findByServerIdWithDetails returns null on its own
                // errors, so a failed lookup falls into the create branch.
                MeipianArticle article = findByServerIdWithDetails(articles.get(i).getServer_id());
                if (article == null) {
                    // createIfNotExists still checks the incoming id, so an incoming article whose
                    // id already exists is left as stored.
                    dao.createIfNotExists(articles.get(i));
                } else {
                    // Copying the stored primary key onto the incoming object makes the update
                    // overwrite that row. For example, an incoming article with id 0 whose
                    // server_id matches stored row 42 is written as row 42.
                    articles.get(i).id = article.id;
                    dao.update(articles.get(i));
                }
            }
            helper.getWritableDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        } finally {
            helper.getWritableDatabase().endTransaction();
        }
        // 1 only means the loop finished; it is not a row count.
        return 1;
    }

    /**
     * Updates each article by its id in one transaction. Returns 1 when every call completes, or
     * -1 after the first SQLException rolls the batch back; ids that match no row are not
     * reported.
     */
    public int updateAll(List<MeipianArticle> articles) {
        if (dao == null) return -1;
        try {
            helper.getWritableDatabase().beginTransaction();
            for (int i = 0; i < articles.size(); i++) {
                dao.update(articles.get(i));
            }
            helper.getWritableDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        } finally {
            helper.getWritableDatabase().endTransaction();
        }
        return 1;
    }

    /**
     * True only when exactly one row changed. A missing dao or an SQL error gives false.
     */
    public boolean update(MeipianArticle item) {
        if (dao == null) return false;
        try {
            return dao.update(item) == 1;
        } catch (SQLException e) {
            AppLog.b("MeipianArticleDao", e);
        }
        return false;
    }

    /**
     * Returns the first row with this server_id, with its content and vote left unparsed, or null
     * when nothing matches or the query fails.
     */
    public MeipianArticle findByServerId(String server_id) {
        try {
            return dao.queryBuilder().where().eq("server_id", server_id).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the row by primary key and fills its sections, last sections and vote info from the
     * stored JSON. Any exception while loading or parsing gives null.
     */
    public MeipianArticle findById(int id) {
        MeipianArticle article = null;
        try {
            article = dao.queryForId(id);
            if (article != null) {
                parseSections(article);
                parseVote(article);
            }
        } catch (Exception e) {
            AppLog.b("MeipianArticleDao", e);
            return null;
        }
        return article;
    }

    /**
     * Works like findById but matches the first row by server_id.
     */
    public MeipianArticle findByServerIdWithDetails(String id) {
        MeipianArticle article = null;
        try {
            article = dao.queryBuilder().where().eq("server_id", id).queryForFirst();
            if (article != null) {
                parseSections(article);
                parseVote(article);
            }
        } catch (Exception e) {
            AppLog.b("MeipianArticleDao", e);
            return null;
        }
        return article;
    }

    /**
     * Returns the first row with this local_id, unparsed, or null.
     */
    public MeipianArticle findByLocalId(String localid) {
        try {
            return dao.queryBuilder().where().eq("local_id", localid).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collects articles in the given container that have a server id and whose state is neither 1
     * nor -3.
     */
    public List<MeipianArticle> findByContainer(int containerId) {
        List<MeipianArticle> result = new ArrayList<>();
        try {
            result = dao.queryBuilder().orderBy("create_date", false).where().eq("container_id", containerId).and().ne("server_id", "")
                    .and().ne("state", 1)
                    .and().ne("state", -3).query();
            // The create_date descending order only decides which row survives when filterValid
            // drops repeats of a server_id. sortArticles then imposes the entity's own order on
            // the final list.
            result = filterValid(result);
            sortArticles(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes articles with edit_mark 1, state other than 1 or -3, and container_id above 0, then
     * filters and sorts them like findByContainer.
     */
    public List<MeipianArticle> findEditing() {
        List<MeipianArticle> result = new ArrayList<>();
        try {
            result = dao.queryBuilder().orderBy("create_date", false).where().eq("edit_mark", 1)
                    .and().ne("state", 1)
                    .and().ne("state", -3)
                    .and().gt("container_id", 0).query();
            result = filterValid(result);
            sortArticles(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Like findEditing but with no state or container condition, so every edit_mark 1 row reaches
     * filterValid.
     */
    public List<MeipianArticle> findEdited() {
        List<MeipianArticle> result = new ArrayList<>();
        try {
            result = dao.queryBuilder().orderBy("create_date", false).where().eq("edit_mark", 1).query();
            result = filterValid(result);
            sortArticles(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Requires a server id, type 0, a state of exactly 0 and container_id above 0.
     */
    public List<MeipianArticle> findPublishable() {
        List<MeipianArticle> result = new ArrayList<>();
        if (dao == null) return result;
        try {
            result = dao.queryBuilder().orderBy("create_date", false).where()
                    .ne("server_id", "").and().eq("type", 0).and()
                    .eq("state", 0)
                    .and().gt("container_id", 0).query();
            result = filterValid(result);
            sortArticles(result);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes type 0 rows with a server id and any state except 1, with no container condition.
     */
    public List<MeipianArticle> findSynced() {
        List<MeipianArticle> result = new ArrayList<>();
        if (dao == null) return result;
        try {
            result = dao.queryBuilder().orderBy("create_date", false).where().ne("server_id", "")
                    .and().eq("type", 0)
                    .and().ne("state", 1).query();
            result = filterValid(result);
            sortArticles(result);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 不是私密文章的
     */
    public List<MeipianArticle> findPublicPosts() {
        List<MeipianArticle> result = new ArrayList<>();
        if (dao == null) return result;
        try {
            // Uses the same conditions as findPublishable, plus a privacy column that differs from
            // Privacy.SECRET's stored value.
            result = dao.queryBuilder().orderBy("create_date", false).where().ne("server_id", "")
                    .and().ne("privacy", Privacy.SECRET.value())
                    .and().eq("type", 0)
                    .and().eq("state", 0)
                    .and().gt("container_id", 0).query();
            result = filterValid(result);
            sortArticles(result);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * server_id 为空的本地文章
     */
    public List<MeipianArticle> findLocalDrafts() {
        List<MeipianArticle> result = new ArrayList<>();
        if (dao == null) return result;
        try {
            // container_id 0 or below together with an empty server_id selects rows with no server
            // counterpart. Since none has a server id, filterValid runs its blank-article check on
            // each one, so this read can delete rows.
            result = dao.queryBuilder().orderBy("create_date", false).where().le("container_id", 0)
                    .and().eq("server_id", "")
                    .and().eq("type", 0)
                    .and().ne("state", 1)
                    .and().ne("state", -3).query();
            result = filterValid(result);
            sortArticles(result);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<MeipianArticle> findByType(int type) {
        List<MeipianArticle> result = new ArrayList<>();
        if (dao == null) return result;
        try {
            // A type of -1 selects every row regardless of type; any other value must match type
            // exactly.
            if (-1 == type) {
                result = dao.queryBuilder().orderBy("create_date", false).query();
            } else {
                result = dao.queryBuilder().orderBy("create_date", false).where().eq("type", type).query();
            }
            result = filterValid(result);
            sortArticles(result);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes the row matching the article's id. Errors are only printed.
     */
    public void deleteOne(MeipianArticle article) {
        if (dao == null) return;
        try {
            dao.delete(article);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有 type 为 0 的文章
     */
    public int deleteDrafts() {
        if (dao == null) return -1;
        try {
            // The list comes from findByType(0), so it has already passed through filterValid. For
            // a server_id held by several rows, only the first one listed is deleted here, and
            // blank local rows go through filterValid's own deletions.
            return dao.delete(findByType(0));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the number of rows deleted, or -1.
     */
    public int deleteAll(List<MeipianArticle> articles) {
        if (dao == null) return -1;
        try {
            return dao.delete(articles);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public List<MeipianArticle> findVideoArticles() {
        List<MeipianArticle> result = new ArrayList<>();
        try {
            // Type 1 rows with a server id, in query order, with no filterValid or sorting. A null
            // dao throws inside the try, which gives the empty list.
            return dao.queryBuilder().where().ne("server_id", "").and().eq("type", 1).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<MeipianArticle> findServedVideoArticles() {
        List<MeipianArticle> result = new ArrayList<>();
        try {
            // Runs the same query as findVideoArticles.
            return dao.queryBuilder().where().ne("server_id", "").and().eq("type", 1).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public long countPosts() {
        try {
            // Counts type 0 rows whose state is not 1, with no server id or container condition
            // and no filterValid pass, so blank and repeated rows are counted. Any failure returns
            // 0.
            return dao.queryBuilder().distinct().where().eq("type", 0).and()
                    .ne("state", 1)
                    .countOf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static List<MySection> parseSections(MeipianArticle article) {
        List<MySection> sections = new LinkedList<>();
        List<MySection> lastSections = new LinkedList<>();
        String content = article.getContent();
        // Empty content or a literal empty JSON array skips parsing, so both lists are set empty.
        if (!TextUtils.isEmpty(content) && !"[]".equals(content)) {
            try {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Each element is serialized from org.json and parsed again with fastjson for
                    // parseSection. A null result or a type of -1 drops the element.
                    MySection section = ArticleService.Companion.parseSection(com.alibaba.fastjson.JSONObject.parseObject(object.toString()));
                    if (null == section || section.type == -1) {
                        continue;
                    }
                    // The link is appended to text as an h3 anchor labelled with link_desc, or
                    // with a fixed label when link_desc is empty. Both fields are then cleared, so
                    // the link lives only in text.
                    if (!TextUtils.isEmpty(section.link)) {
                        if (!TextUtils.isEmpty(section.link_desc)) {
                            section.text += "<h3><a href=\"" + section.link + "\"target=\"_blank\" class=\"link\"><i class=\"iconfont icon-iconfontlink\"></i>" + section.link_desc + "</a></h3>";
                        } else {
                            section.text += "<h3><a href=\"" + section.link + "\"target=\"_blank\" class=\"link\"><i class=\"iconfont icon-iconfontlink\"></i>网页链接</a></h3>";
                        }

                        section.link = "";
                        section.link_desc = "";
                    }

                    // With merging on, every kept section goes to sections and lastSections stays
                    // empty.
                    if (com.eltator.ivwen.mpdb.DbContextHolder.DatabaseConfig.isMergeLastSections()) {
                        sections.add(section);
                        continue;
                    }

                    // Otherwise type 7 sections are split off. For example, types 1, 7, 2 give
                    // sections [1, 2] and lastSections [7].
                    if (section.type != 7) {
                        sections.add(section);
                    } else {
                        lastSections.add(section);
                    }
                }
            } catch (Exception e) {
                // A parse error ends the loop but keeps the sections collected before it, because
                // the lists are stored only after the catch.
                e.printStackTrace();
            }
        }
        article.setSections(sections);
        article.setLastSections(lastSections);
        // Returns what the getter gives back after the setter call, not the local list itself.
        return article.getSections();

    }

    public static void parseVote(MeipianArticle article) {
        try {
            String vote = article.getVote();
            // An empty vote leaves the article's existing VoteInfo untouched.
            if (!TextUtils.isEmpty(vote)) {
                VoteInfo voteInfo = new VoteInfo();
                JSONObject object = new JSONObject(vote);
                // Missing fields fall back to an empty description and zeros.
                voteInfo.desc = object.optString("desc", "");
                voteInfo.expire_time = object.optLong("expire_time", 0);
                voteInfo.type = object.optInt("type", 0);
                voteInfo.vote_id = object.optInt("vote_id", 0);
                LinkedHashMap<String, String> options = new LinkedHashMap<>();
                if (object.has("options")) {
                    JSONArray array = object.optJSONArray("options");
                    // Options arrive as an array of objects, and every key of every object goes
                    // into one insertion-ordered map. For example, [{"1":"Yes"},{"2":"No"}] gives
                    // {1=Yes, 2=No}; a key that repeats later overwrites its value but keeps its
                    // first position.
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject tem = (JSONObject) array.get(i);
                        Iterator<String> keys = tem.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = tem.optString(key, "");
                            options.put(key, value);
                        }
                    }
                }
                voteInfo.options = options;
                // VoteInfo is set only after the whole parse succeeds, so a JSONException leaves
                // the article without a new one.
                article.setVoteInfo(voteInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list and may delete rows from the database as a side effect. For example, with
     * current article id 7, the list [A with server s1, B with server s1, C blank local id 5, D
     * local with a title] yields [A, D] and deletes C.
     */
    public static List<MeipianArticle> filterValid(List<MeipianArticle> articles) {
        List<MeipianArticle> filteredArticles = new LinkedList<>();
        for (MeipianArticle article : articles) {
            // A row with a server id is kept only at its first appearance; later rows with the
            // same id leave the result but stay in the database. Each check scans the kept list,
            // so the cost grows with the square of the list size.
            if (!TextUtils.isEmpty(article.getServer_id())) {
                MeipianArticle meipianArticle = findInListByServerId(filteredArticles, article.getServer_id());
                if (null == meipianArticle) {
                    filteredArticles.add(article);
                }
                continue;
            }
            // 标题、内容和封面都为空的本地文章不返回，多数情况下同时从数据库删除
            if (TextUtils.isEmpty(article.getTitle())
                    && (TextUtils.isEmpty(article.getContent()) || "[]".equals(article.getContent()))
                    && TextUtils.isEmpty(article.getCover_img_url())
                    && article.id != ArticleService.Companion.getArticleId()) {
                // A blank article other than the one ArticleService reports as current is never
                // returned. With no current id (-1), the saved draft JSON decides: the row
                // survives in the database only when the draft parses and carries the same id.
                if (ArticleService.Companion.getArticleId() == -1) {
                    String draft = ArticleService.Companion.getArticleJson();
                    if (TextUtils.isEmpty(draft)) {
                        // This static method has no dao of its own, so each deletion builds a new
                        // instance.
                        new MeipianArticleDao().deleteOne(article);
                        continue;
                    }
                    MeipianArticle draftArticle = JSON.parseObject(draft, MeipianArticle.class);
                    if (null == draftArticle) {
                        new MeipianArticleDao().deleteOne(article);
                    } else if (draftArticle.id != article.id) {
                        new MeipianArticleDao().deleteOne(article);
                    }
                } else {
                    // When a current id is set, every other blank row is deleted.
                    new MeipianArticleDao().deleteOne(article);
                }
            } else {
                // Kept when it has a title, non-empty content or a cover, or when it is the
                // current article even if blank.
                filteredArticles.add(article);
            }
        }

        return filteredArticles;
    }

    /**
     * Returns the first entry whose non-empty server_id equals serverId, or null. An empty
     * serverId therefore never matches.
     */
    private static MeipianArticle findInListByServerId(List<MeipianArticle> articles, String serverId) {
        try {
            for (MeipianArticle article : articles) {
                if (!TextUtils.isEmpty(article.getServer_id()) && TextUtils.equals(article.getServer_id(), serverId)) {
                    return article;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void sortArticles(List<MeipianArticle> articles) {
        // Sorts in place by MeipianArticle's natural ordering, so the list must be mutable.
        Collections.sort(articles);
    }
}
