/*
 * Supplies the host application, current user id and article edit flag.
 */
package com.eltator.ivwen.mpdb

import android.app.Application

interface IMPDBProvider {
    fun getAppContext(): Application
    fun getUserId(): String
    fun getArticleLastIsOpenEdit(): Boolean
}
