/*
 * Marks a short-content work as edited by setting edit_mark to 1 and saving it through the works
 * DAO; the cast throws for null or other types.
 */
package com.eltator.ivwen.home.service

import com.eltator.ivwen.room.MPWorksDatabase
import com.umeng.apm.monitor.MPWorksShortContent

internal suspend fun Any?.markShortContentEdited() =
    (this as MPWorksShortContent).apply { edit_mark = 1 }
        .let { work ->
            MPWorksDatabase.getInstance().mpWorksArticleDao.update(work)
        }
