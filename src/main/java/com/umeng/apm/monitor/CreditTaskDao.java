package com.umeng.apm.monitor;

import com.eltator.ivwen.mpcommon.bean.db.CreditTask;

import java.util.List;

/** The stored credit tasks under a short name (see {@link CreditTaskRepository}). */
public class CreditTaskDao extends CreditTaskRepository {

    /** Stores the tasks, updating those with a known name; 1, or -1 when the write failed. */
    public int a(List<CreditTask> tasks) {
        return saveAll(tasks);
    }

    /** The task of that name, or null. */
    public CreditTask a(String name) {
        return queryByName(name);
    }

    public boolean a(CreditTask task) {
        return update(task);
    }
}
