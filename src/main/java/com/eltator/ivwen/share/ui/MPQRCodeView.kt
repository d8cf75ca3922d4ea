/*
 * Builds a QR-code share card that shows an author's nickname, works count, follower count and
 * avatar next to a QR bitmap, and passes save, reload and dismiss taps to a QrListener. The host
 * fills the author fields with setQRCodeInfo. It then calls setQRCodeBitmap on success, or
 * errorGetQRCode or throwableGetQRCode on failure. Those three calls set mIsCanSave, which decides
 * whether a tap on the save icon is forwarded. setQRCodeInfoSave fills the fields and the bitmap
 * in one call, hides the save icon and resizes the card to fixed dp sizes. The Lottie loading
 * animation is started and stopped separately by playLottieAnimator and displayLottieAnimator.
 */
package com.eltator.ivwen.share.ui

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.share.R
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AppLog

class MPQRCodeView(context: Context) : RelativeLayout(context) {
    /**
     * Fills the author fields the same way setQRCodeInfo does and sets the bitmap directly,
     * without touching mIsCanSave or the reload text. It then overwrites layout params with fixed
     * sizes: card 320dp wide, outer avatar 74dp square, inner avatar 68dp square, QR area 140dp
     * square, with larger name and notice text. Each layoutParams cast assumes the view's parent
     * is a RelativeLayout.
     */
    fun setQRCodeInfoSave(ext: JSONObject, bitmap: Bitmap) {
        imgQrCodeSave.visibility = View.GONE
        var author = ext.getJSONObject("author")
        if (author != null) {
            tvUserName.text = if (author.containsKey("nickname")) {  //昵称
                author.getString("nickname")
            } else {
                "-- --"
            }
            // A missing key falls back to 0, which keeps the follower row below the 50 threshold.
            var fans: Int = if (author.containsKey("follower_count_no_pack")) {  //粉丝个数
                author.getIntValue("follower_count_no_pack")
            } else {
                0
            }
            var works: String = if (author.containsKey("works_count")) {  //文章个数
                author.getString("works_count")
            } else {
                "0"
            }
            // The follower row appears only from 50 followers upward. With 49 the row stays as the
            // XML declares it. With 50 the count goes through FormatUtils.formatCount and gets the
            // 粉丝 suffix.
            if (fans>= 50){
                mView.findViewById<LinearLayout>(R.id.ly_qr_des).visibility = View.VISIBLE
                tvUserFollower.text = "${FormatUtils.formatCount(fans)}粉丝"
            }
            tvUserWorks.text = "${works}作品"

            var head = if (author.containsKey("head_img_url")) {  //用户头像url
                author.getString("head_img_url")
            } else {
                ""
            }
            // An avatar URL is loaded only when it is non-empty, so a missing key leaves the
            // drawee's current image.
            if (head.isNotEmpty()) {
                imgHeader.setImageUrl(head!!)
            }
        }
        imgQrCode.setImageBitmap(bitmap)
        //二维码信息
        val tvQrCodeNotice = mView.findViewById<TextView>(R.id.tv_qr_code_notice)
        var param = tvQrCodeNotice.layoutParams as RelativeLayout.LayoutParams
        // The margins are converted from dp to pixels: 14dp top and 24dp bottom around the notice.
        param.topMargin = DensityUtils.dp2px(14.0f, tvQrCodeNotice.context)
        param.bottomMargin = DensityUtils.dp2px(24.0f, tvQrCodeNotice.context)
        tvQrCodeNotice.layoutParams = param
        //二维码整体布局
        var layoutFrameSave = mView.findViewById<RelativeLayout>(R.id.layout_save_change)
        var paramSave = layoutFrameSave.layoutParams as RelativeLayout.LayoutParams
        paramSave.width = DensityUtils.dp2px(320.0f, layoutFrameSave.context)
        layoutFrameSave.layoutParams = paramSave
        //头像布局
        var headerView = mView.findViewById<MPDraweeView>(R.id.img_user_header_out)
        var headerViewParam = headerView.layoutParams as RelativeLayout.LayoutParams
        headerViewParam.height = DensityUtils.dp2px(74.0f, headerView.context)
        headerViewParam.width = DensityUtils.dp2px(74.0f, headerView.context)
        headerView.layoutParams = headerViewParam
        //内头像布局
        var innerView = mView.findViewById<MPDraweeView>(R.id.img_user_header)
        var innerViewParam = innerView.layoutParams as RelativeLayout.LayoutParams
        innerViewParam.height = DensityUtils.dp2px(68.0f, innerView.context)
        innerViewParam.width = DensityUtils.dp2px(68.0f, innerView.context)
        innerView.layoutParams = innerViewParam
        //二维码布局
        var qrCode = mView.findViewById<RelativeLayout>(R.id.layout_qr_code)
        var qrCodeParams = qrCode.layoutParams as RelativeLayout.LayoutParams
        qrCodeParams.height = DensityUtils.dp2px(140.0f, qrCode.context)
        qrCodeParams.width = DensityUtils.dp2px(140.0f, qrCode.context)
        qrCode.layoutParams = qrCodeParams
        //更改姓名字体
        tvUserName.textSize = 22.0f
        //更改提示字体
        tvQrCodeNotice.textSize = 16.0f
        //更改名字上边距
        var tvUserNameParams = tvUserName.layoutParams as RelativeLayout.LayoutParams
        // The name's top margin is raised to 52dp, which makes room for the enlarged 74dp avatar.
        tvUserNameParams.topMargin = DensityUtils.dp2px(52.0f, context)
        tvUserName.layoutParams = tvUserNameParams
    }
    var isNeedNet = false
    private lateinit var mView: View
    private lateinit var imgHeader: MPDraweeView
    private lateinit var imgQrCode: ImageView
    private lateinit var imgQrCodeSave: ImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvUserWorks: TextView
    private lateinit var tvUserFollower: TextView
    private lateinit var tvQrCodeReload: TextView
    private lateinit var tvQrCodeNotice: TextView
    private lateinit var lottieAnimator: LottieAnimationView
    private lateinit var layoutQr: RelativeLayout
    private lateinit var layoutQrImage: RelativeLayout
    /**
     * Gates the save click. It becomes true only in setQRCodeBitmap, and both error methods reset
     * it to false.
     */
    var mIsCanSave = false
    var mAuthorId: Int = 0
    var mExt = JSONObject()
    /**
     * Stays null until setQRlistener is called. Because every callback uses a safe call, taps
     * before then do nothing.
     */
    private var mQrListener: QrListener? = null
    /**
     * Runs after the property initializers above, so every lateinit view is bound before any
     * public method can run.
     */
    init {
        initView()
    }

    private fun initView() {
        // Because attachToRoot is true, the layout's children are added to this view and inflate
        // returns this view, so mView is the card itself.
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_qr_code_layout_save, this, true)
        //用户名称
        tvUserName = mView.findViewById(R.id.tv_qr_user_name)
        //用户作品数量
        tvUserWorks = mView.findViewById(R.id.tv_qr_user_works)
        tvUserFollower = mView.findViewById(R.id.tv_qr_user_follower)

        //用户头像
        imgHeader = mView.findViewById(R.id.img_user_header)
        //二维码
        imgQrCode = mView.findViewById(R.id.img_qr_code)
        //保存到本地按钮
        imgQrCodeSave = mView.findViewById(R.id.img_qr_save)
        //重新加载信息
        tvQrCodeReload = mView.findViewById(R.id.tv_qr_code_reload)
        //提示信息
        tvQrCodeNotice = mView.findViewById(R.id.tv_qr_code_notice)
        layoutQrImage = mView.findViewById(R.id.layout_qr_no_click)
        layoutQr = mView.findViewById(R.id.layout_qr)
        lottieAnimator = mView.findViewById(R.id.iv_qr_code_loading)
        imgQrCodeSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Taps are ignored until a QR bitmap has arrived, so the listener is never asked
                // to save an empty card.
                if (mIsCanSave) {
                    mQrListener?.saveImageQrCode()
                }
            }
        })
        tvQrCodeReload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Only forwards the request. The view's own state changes when the host later
                // calls setQRCodeBitmap or one of the error methods.
                mQrListener?.getQrCode()
            }
        })
        layoutQrImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Consumes clicks so they do not reach layoutQr
            }
        })
        layoutQr.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A tap on the outer layout dismisses the dialog through the listener. The empty
                // handler on layoutQrImage stops taps on the card from reaching it.
                mQrListener?.dismissAllowingStateLoss()
            }
        })
    }

    /**
     * If ext has no "author" object, every field keeps its previous content.
     */
    fun setQRCodeInfo(ext: JSONObject) {
        var author = ext.getJSONObject("author")
        if (author != null) {
            tvUserName.text = if (author.containsKey("nickname")) {  //昵称
                author.getString("nickname")
            } else {
                "-- --"
            }
            var fans: Int = if (author.containsKey("follower_count_no_pack")) {  //粉丝个数
                author.getIntValue("follower_count_no_pack")
            } else {
                0
            }
            var works: String = if (author.containsKey("works_count")) {  //文章个数
                author.getString("works_count")
            } else {
                "0"
            }
            if (fans>= 50){
                mView.findViewById<LinearLayout>(R.id.ly_qr_des).visibility = View.VISIBLE
                tvUserFollower.text = "${FormatUtils.formatCount(fans)}粉丝"
            }
            tvUserWorks.text = "${works}作品"

            var head = if (author.containsKey("head_img_url")) {  //用户头像url
                author.getString("head_img_url")
            } else {
                ""
            }
            if (head.isNotEmpty()) {
                imgHeader.setImageUrl(head!!)
            }
        }
    }
    /**
     * Success path: hides the reload text, sets the scan notice, switches the save icon to its
     * active drawable and enables saving. It does not stop the Lottie animation.
     */
    fun setQRCodeBitmap(bitmap: Bitmap) {
        tvQrCodeReload.visibility = View.GONE
        tvQrCodeNotice.text = "使用微信扫码二维码，快速找到我"
        imgQrCode.setImageBitmap(bitmap)
        var drawableSaving = context?.resources?.getDrawable(R.drawable.ic_qr_code_save)
        imgQrCodeSave.setImageDrawable(drawableSaving)
        mIsCanSave = true
        AppLog.g("MPShareQRCodeView", "获取到了本地图片")
    }

    /**
     * Failure path: shows the reload text, greys the save icon and disables saving. The animation
     * is left running.
     */
    fun errorGetQRCode() {
        tvQrCodeReload.visibility = View.VISIBLE
        var drawableSaving = context?.resources?.getDrawable(R.drawable.ic_qr_code_save_grey)
        imgQrCodeSave.setImageDrawable(drawableSaving)
        mIsCanSave = false
        tvQrCodeNotice.text = "网络不给力，加载失败"
    }

    /**
     * Returns the inner avatar drawee typed as a plain View.
     */
    fun getImageHead(): View {
        return this.imgHeader
    }

    /**
     * Same as errorGetQRCode, but it also cancels and hides the Lottie animation.
     */
    fun throwableGetQRCode() {
        lottieAnimator.cancelAnimation()
        lottieAnimator.visibility = View.GONE
        tvQrCodeReload.visibility = View.VISIBLE
        var drawableSaving = context?.resources?.getDrawable(R.drawable.ic_qr_code_save_grey)
        imgQrCodeSave.setImageDrawable(drawableSaving)
        mIsCanSave = false
        tvQrCodeNotice.text = "网络不给力，加载失败"
    }

    fun playLottieAnimator() {
        lottieAnimator.visibility = View.VISIBLE
        lottieAnimator.playAnimation()
    }

    /**
     * Cancels the animation and hides the view, undoing playLottieAnimator.
     */
    fun displayLottieAnimator() {
        lottieAnimator.cancelAnimation()
        lottieAnimator.visibility = View.GONE
    }

    /**
     * Replaces any earlier listener, so only the last one set receives callbacks.
     */
    fun setQRlistener(listener: QrListener) {
        this.mQrListener = listener
    }

    /**
     * The host implements these callbacks: saving the image, fetching the QR code again and
     * dismissing the dialog.
     */
    interface QrListener {
        fun saveImageQrCode()
        fun getQrCode()
        fun dismissAllowingStateLoss()
    }
}
