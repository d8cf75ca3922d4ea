package com.umeng.apm.monitor;

import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle;

import java.util.ArrayList;
import java.util.List;

/** The store of the user's articles (see com.umeng.umzid.pro.MeipianArticleDao), with a read of every row. */
public class ArticleDao extends com.umeng.umzid.pro.MeipianArticleDao {

    /** Every stored article; an empty list when the database can't be read. */
    @SuppressWarnings("unchecked")
    public List<MeipianArticle> getAll() {
        try {
            return AppDatabaseHelper.getInstance(com.eltator.ivwen.mpdb.DbContextHolder.DatabaseConfig.getContext())
                    .getDao(MeipianArticle.class).queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
