/*
 * Turns the section behind one adapter item, or the parent article's rich title, into Spanned text
 * for display, and picks the audio source for that section. Both data and itemHodler are lateinit
 * and must be set before any getter runs. Each getter re-reads the holder's adapter position, so
 * results follow the item's current place in the list. Text is cleaned by mapping closing block
 * tags and breaks to a marker, stripping every other tag, and then turning the marker back into
 * <br> for Html.fromHtml.
 */
package com.eltator.ivwen.editor.logic

import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.other.MySection
import com.umeng.apm.monitor.a
import com.eltator.ivwen.editor.adapter.EditorArticleAdapter
import java.io.File
import java.util.regex.Pattern

class EditorArticleItemModel(val parent: EditorArticleModel) : EditorAbstractViewModel() {

    lateinit var data: MeipianArticle
    lateinit var itemHodler: EditorArticleAdapter.VideoItemHodler

    private val htmlRegex = "<[^>]+>"

    fun getSection(): MySection {
        return data.sections[getSectionPosition()] as MySection
    }

    fun getPosition(): Int {
        return itemHodler.adapterPosition
    }

    // The first adapter item is not a section, so positions are shifted by one
    fun getSectionPosition(): Int {
        // Position 0, or any negative position, clamps to section 0; adapter position 3 maps to
        // section 2.
        if (getPosition() - 1 < 0) {
            return 0
        }
        return getPosition() - 1
    }

    fun getMatcherText(): Spanned {
        var section = getSection()
        var text = section.text
        // A non-empty link description is appended as a bracketed label, on its own line when the
        // section already has text.
        if (!TextUtils.isEmpty(section.link_desc)) {
            var linkMatcherText = "[链接：" + section.link_desc + "]"
            text += if (TextUtils.isEmpty(text)) linkMatcherText else "\n" + linkMatcherText
        }
        // Block-level tags become an "@br@" marker so line breaks survive stripping the remaining tags
        text = text.replace("<div>".toRegex(), "")
        text = text.replace("</div>".toRegex(), "@br@")
        text = text.replace("<h1>".toRegex(), "")
        text = text.replace("</h1>".toRegex(), "@br@")
        text = text.replace("<h3>".toRegex(), "")
        text = text.replace("</h3>".toRegex(), "@br@")
        text = text.replace("<h5>".toRegex(), "")
        text = text.replace("</h5>".toRegex(), "@br@")
        text = text.replace("<br>".toRegex(), "@br@")
        text = text.replace("<br/>".toRegex(), "@br@")
        text = text.replace("<br />".toRegex(), "@br@")
        text = text.replace("<p>".toRegex(), "")
        text = text.replace("</p>".toRegex(), "@br@")
        // Example: "<p>a</p><b>b</b>" becomes "a@br@<b>b</b>", then "a@br@b" after this strip,
        // then "a<br>b".
        val p = Pattern.compile(htmlRegex, Pattern.CASE_INSENSITIVE)
        text = p.matcher(text).replaceAll("")
        text = text.replace("@br@".toRegex(), "<br>")
        return Html.fromHtml(text)
    }

    fun getMatcherTextForTitle(): Spanned {
        var text = parent.getArticle().rich_text_title ?: ""
        text = text.replace("<div>".toRegex(), "")
        text = text.replace("</div>".toRegex(), "@br@")
        text = text.replace("<h1>".toRegex(), "")
        text = text.replace("</h1>".toRegex(), "@br@")
        text = text.replace("<h3>".toRegex(), "")
        text = text.replace("</h3>".toRegex(), "@br@")
        text = text.replace("<h5>".toRegex(), "")
        text = text.replace("</h5>".toRegex(), "@br@")
        text = text.replace("<p>".toRegex(), "")
        text = text.replace("</p>".toRegex(), "@br@")
        // Only the final marker is cut, so a title like "<p>T</p>" yields "T" with no trailing
        // break. <br> tags are not mapped in this method, so they vanish in the strip below.
        if (text.endsWith("@br@")) {
            var index = text.lastIndexOf("@br@")
            text = text.substring(0, index)
        }
        val p = Pattern.compile(htmlRegex, Pattern.CASE_INSENSITIVE)
        text = p.matcher(text).replaceAll("")
        text = text.replace("@br@".toRegex(), "<br>")
        return Html.fromHtml(text)
    }

    /**
     * A non-empty local path is used only when that file exists and is non-empty. Otherwise
     * audio_url is used if it is non-empty, and an empty string means no source.
     */
    fun getArticleAudioUrl(): String {
        val localPath = getSection().audio_localpath
        if (!TextUtils.isEmpty(localPath)) {
            var localFile = File(localPath)
            if (!localFile.exists() || localFile.length() <= 0) {
                if (!TextUtils.isEmpty(getSection().audio_url)) {
                    return getSection().audio_url!!
                }
            } else {
                return localPath!!
            }
        } else if (!TextUtils.isEmpty(getSection().audio_url)) {
            return getSection().audio_url!!
        }
        return ""
    }

    /**
     * Loading does no data work; it only passes a fixed tag string to a.
     */
    override fun load() {
        a("editor:article:item:load")
    }

}
