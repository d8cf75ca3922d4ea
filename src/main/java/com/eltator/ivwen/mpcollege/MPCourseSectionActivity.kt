package com.eltator.ivwen.mpcollege

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mplive.R
import com.umeng.apm.monitor.VideoCommentResp

/**
 * A course's section (/live/course/section, section_id): its title and praise count, then its comments, from
 * [MPCourseSectionInfoModel]; the praise count praises the section, or takes the praise back.
 */
class MPCourseSectionActivity : AbstractBaseActivity() {
    val model = MPCourseSectionInfoModel()

    override fun hideActionBar(): Boolean = true

    override fun getContentViewID(): Int = R.layout.college_section_ui

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.activity = this
        model.courseSectionId = intent.getLongExtra("section_id", 0L)
        model.mask_id = model.courseSectionId.toString()
        model.sourceKeyMap = sourceKeyMap
        model.addCallback { _, event -> runOnUiThread { onModelEvent(event) } }
        findViewById<TextView>(R.id.college_section_praise).setOnClickListener {
            if (model.isPraised == 1) {
                model.isPraised = 0
                model.praiseCount--
                model.shortVideoPraiseDelete()
            } else {
                model.isPraised = 1
                model.praiseCount++
                model.shortVideoPraiseAdd()
            }
            showPraise()
        }
        model.load()
    }

    private fun onModelEvent(event: String) {
        when (event) {
            "video:info:update:ui" -> {
                findViewById<TextView>(R.id.college_section_title).text = model.title
                showPraise()
            }
            "video:info:praise:add:failed", "video:info:praise:delete:failed" -> showPraise()
            "video:info:update:list" -> {
                val list = findViewById<LinearLayout>(R.id.college_section_comments)
                list.removeAllViews()
                model.slimLists.filterIsInstance<VideoCommentResp.VideoCommentInfo>().forEach { comment ->
                    list.addView(TextView(this).apply { text = comment.content })
                }
            }
        }
    }

    private fun showPraise() {
        findViewById<TextView>(R.id.college_section_praise).text = model.praiseCount.toString()
    }

    override fun onDestroy() {
        model.onUnload()
        super.onDestroy()
    }
}
