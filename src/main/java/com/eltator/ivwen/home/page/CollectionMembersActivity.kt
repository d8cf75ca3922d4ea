package com.eltator.ivwen.home.page

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionMembersModel
import com.eltator.ivwen.home.ui.CollectionMembersView

/**
 * A topic's members (/collection/members): the host, commentators and managers that the topic page passes in
 * "extra", then the topic's active members from the server ("collection_id").
 */
class CollectionMembersActivity : AbstractBaseActivity() {
    private val model = CollectionMembersModel()

    override fun getContentViewID(): Int = R.layout.activity_collection_members

    override fun setContentView(view: View) {
        super.setContentView(view)
        model.collectionId = intent.getIntExtra("collection_id", 0)
        model.extraInfo = intent.getStringExtra("extra")?.let { JSON.parseObject(it) }
        model.render(view as ViewGroup, CollectionMembersView(this), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.load()
    }

    override fun hideActionBar(): Boolean = true
}
