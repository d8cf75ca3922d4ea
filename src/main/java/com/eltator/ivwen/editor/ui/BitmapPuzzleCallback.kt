/*
 * Receives the loaded bitmaps as a plain function value and posts a BitmapPuzzleRunnable that
 * reads ratios, updater and linearView back through this callback.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Bitmap
import com.alibaba.fastjson.JSONArray
import com.eltator.ivwen.editor.puzzle.LinearView

/**
 * 加载完毕所有图片后回调，将图片拼到画图控件上
 * @param ratios Puzzle布局参数
 * @param updater Puzzle更新器
 * @param linearView 画图控件
 */
internal class BitmapPuzzleCallback(
       val ratios: JSONArray,
       val updater: PuzzleRatioUpdater,
       val linearView: LinearView) : (ArrayList<Bitmap>) -> Unit {

    override fun invoke(list: ArrayList<Bitmap>) {
        this.onBitmapsReady(list)
    }

    fun onBitmapsReady(list: ArrayList<Bitmap>) {
        // View.post defers the work to the view's UI thread, so invoke can be called from
        // whichever thread finished loading.
        linearView.post(BitmapPuzzleRunnable(this, list))
    }
}
