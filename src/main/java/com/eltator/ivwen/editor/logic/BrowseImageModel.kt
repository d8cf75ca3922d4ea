package com.eltator.ivwen.editor.logic

import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import android.graphics.Bitmap
import android.view.ViewGroup
import com.eltator.ivwen.editor.ui.AbstractView
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.service.ArticleService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/**
 * The exported long image of an article (/browse image): the image at longImagePath, cut into pages of at most
 * [PAGE_HEIGHT] pixels when it is longer, for viewing, saving and sharing. Files not saved are removed with the screen.
 */
class BrowseImageModel : AbstractViewModel() {
    private var longImagePath = ""
    private var maskId = ""
    private var imageFiles: MutableList<File>? = null
    private var currentIndex = 0
    private var saved = false
    private var article: MeipianArticle? = null

    fun bindView(container: ViewGroup, view: AbstractView<BrowseImageModel>, autoRendered: Boolean) {
        render(container, view, autoRendered)
    }

    fun setLongImagePath(path: String) {
        longImagePath = path
    }

    fun setMaskId(maskId: String) {
        this.maskId = maskId
    }

    /** Reads the article and cuts the image into pages, away from the main thread. */
    fun start() {
        disposables.add(Observable.fromCallable { article = ArticleService.getArticle(maskId); pages() }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ imageFiles = it; a("browse:image:load:success") }, { a("browse:image:load:failed") }))
    }

    private fun pages(): MutableList<File> {
        val image = File(longImagePath)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        image.inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outHeight <= PAGE_HEIGHT) return mutableListOf(image)
        val decoder = image.inputStream().use { BitmapRegionDecoder.newInstance(it, false)!! }
        val pages = mutableListOf<File>()
        for ((index, top) in (0 until bounds.outHeight step PAGE_HEIGHT).withIndex()) {
            val page = decoder.decodeRegion(Rect(0, top, bounds.outWidth, minOf(top + PAGE_HEIGHT, bounds.outHeight)), null)!!
            val file = File(image.parent, "${image.nameWithoutExtension}_$index.jpg")
            FileOutputStream(file).use { page.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            page.recycle()
            pages.add(file)
        }
        decoder.recycle()
        return pages
    }

    fun getImageFiles() = imageFiles
    fun getCurrentIndex() = currentIndex
    fun setCurrentIndex(index: Int) {
        currentIndex = index
    }
    fun markSaved(saved: Boolean) {
        this.saved = saved
    }
    fun isSaved() = saved
    fun getArticle() = article
    fun getImagePath() = longImagePath

    fun release() {
        unload()
    }

    companion object {
        /** The longest page, in pixels. */
        const val PAGE_HEIGHT = 4096
    }
}
