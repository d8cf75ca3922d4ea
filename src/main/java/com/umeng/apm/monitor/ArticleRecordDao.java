package com.umeng.apm.monitor;

import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle;

import java.util.List;

/** The article store (com.umeng.umzid.pro.MeipianArticleDao) under the short names that its callers use. */
public class ArticleRecordDao extends com.umeng.umzid.pro.MeipianArticleDao {

    public MeipianArticle a(int id) {
        return findById(id);
    }

    /** Stores a new article; -1 on failure. */
    public int b(MeipianArticle article) {
        return insert(article);
    }

    /** The article with this server id (mask id), with its sections and vote parsed. */
    public MeipianArticle b(String serverId) {
        return findByServerIdWithDetails(serverId);
    }

    public MeipianArticle c(String localId) {
        return findByLocalId(localId);
    }

    /** The articles that can be published. */
    public List<MeipianArticle> c() {
        return findPublishable();
    }
}
