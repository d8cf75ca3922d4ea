/*
 * Renders a share cover for an author on the share manager's job context and hands the finished
 * bitmap to the listener. A default cover drawable is scaled to 420 by 338. The round avatar, the
 * nickname and a row of follower and visit counts are then drawn onto it, in that order. The
 * avatar comes from head_img_url, resolved through resolveUrl when it is a web address. When the
 * manager has no context, the deferred yields null and the listener is not called.
 */
package com.eltator.ivwen.share.logic

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.R
import com.umeng.apm.monitor.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import java.io.File

internal class DrawShareCoverCoroutine(
    private val shareManager: ShareManager,
    private val author: JSONObject,
    private val listener: OnDrawShareCoverListener
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val bitmapDeferred = scope.async(shareManager.getJobContext()) {

            shareManager.context
                    ?.run {
                        var nick: String = JsonUtils.getString(author, "nickname", true)
                        val followerCount: String = JsonUtils.getString(author, "follower_count", true)
                        val visitCount: String = JsonUtils.getString(author, "visit_count", true)

                        val shair_cover = BitmapFactory.decodeResource(resources, R.drawable.share_wx_mini_default_cover)
                        val shair_cover_temp = Bitmap.createScaledBitmap(shair_cover, 420, 338, false)
                        val cover_canvas = Canvas(shair_cover_temp)

                        var head_img_path: String = JsonUtils.getString(author, "head_img_url", true)
                        if (head_img_path.startsWith("http")) {
                            head_img_path = shareManager.resolveUrl(head_img_path)
                        }
                        // A missing file and a failed decode both fall back to the default head
                        // image.
                        var head_bm =
                            (if (File(head_img_path).exists()) BitmapFactory.decodeFile(head_img_path) else null)
                                ?: BitmapFactory.decodeResource(resources, R.drawable.account_head_default)
                        head_bm =
                            Bitmap.createScaledBitmap(head_bm, 90, 90, false)
                        // A radius of half the 90 pixel side makes the avatar round; it is centred
                        // at x = (420 - 90) / 2 = 165 with its top at 67.
                        head_bm = shareManager.roundBitmap(head_bm, 45f)
                        cover_canvas.drawBitmap(
                            head_bm,
                            ((shair_cover_temp.width - head_bm.width) / 2).toFloat(),
                            67f,
                            Paint()
                        )

                        // Names longer than nine characters keep their first nine and gain "...",
                        // so a twelve character name shows nine characters plus the ellipsis.
                        if (nick.length > 9) {
                            nick = nick.substring(0, 9) + "..."
                        }

                        // 昵称
                        val nickPaint = Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.FILL
                            textSize = 34f
                            color = Color.parseColor("#000000")
                        }
                        // Subtracting the measured width from the cover width and halving it
                        // centres the name on baseline 220.
                        val nickWidth: Float = nickPaint.measureText(nick)
                        cover_canvas.drawText(
                            nick,
                            (shair_cover_temp.width - nickWidth) / 2,
                            220f,
                            nickPaint
                        )

                        // 粉丝数和阅读数

                        val textPaint = Paint().apply {
                            isAntiAlias = true
                            style = Paint.Style.FILL
                            textSize = 26f
                            color = Color.parseColor("#161616")
                        }

                        // The stats row is laid out around the centre with 15 pixel gaps: the
                        // follower pair ends 15 pixels left of centre, and the visit pair starts
                        // 15 pixels right of it.
                        val followerWidth = textPaint.measureText(followerCount)
                        val followerDescWidth = textPaint.measureText("粉丝")
                        val visitWidth = textPaint.measureText(visitCount)
                        val visitDescWidth = textPaint.measureText("阅读")


                        // Example with centre 210, a label 52 wide and a count 40 wide: the label
                        // starts at 210 - 15 - 52 = 143, and the count starts at 143 - 15 - 40 =
                        // 88.
                        cover_canvas.drawText(
                            followerCount,
                            shair_cover_temp.width / 2 - 15 - followerDescWidth - 15f - followerWidth,
                            280f,
                            textPaint
                        )

                        // Labels use a lighter grey than the numbers, so the colour is switched
                        // back before each number is drawn.
                        textPaint.color = Color.parseColor("#9B9B9B")
                        cover_canvas.drawText(
                            "粉丝",
                            shair_cover_temp.width / 2 - 15 - followerDescWidth,
                            280f,
                            textPaint
                        )
                        textPaint.color = Color.parseColor("#161616")
                        // The visit count starts at 225, and its label follows at 225 plus the
                        // count width plus 15.
                        cover_canvas.drawText(
                            visitCount,
                            (shair_cover_temp.width / 2 + 15).toFloat(),
                            280f,
                            textPaint
                        )
                        textPaint.color = Color.parseColor("#9B9B9B")
                        cover_canvas.drawText(
                            "阅读",
                            shair_cover_temp.width / 2 + 15 + visitWidth + 15f,
                            280f,
                            textPaint
                        )

                        shair_cover_temp
                    }
        }


        val encoded = bitmapDeferred.await()
        if (encoded != null) {
            listener.processed(encoded)
        }
    }
}
