package com.eltator.mpui.avatar

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.facebook.drawee.generic.RoundingParams

/**
 * A round user picture ([avatarView]) with the user's badge ([logoView]) at its lower right. The badge is
 * hidden when the user has none. [Diameter] is the avatar's size in dp; the badge takes about a third of it.
 */
class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /** Avatar sizes the lists use, in dp. */
    enum class Diameter(val dp: Int) {
        WIDTH_17(17),
        WIDTH_24(24),
        WIDTH_26(26),
        WIDTH_32(32),
        WIDTH_36(36),
        WIDTH_45(45),
        WIDTH_55(55),
        WIDTH_64(64),
        WIDTH_70(70),
        WIDTH_80(80)
    }

    val avatarView: MPDraweeView = MPDraweeView(context)
    val logoView: MPDraweeView = MPDraweeView(context)
    private var clickEnabled = true

    init {
        avatarView.hierarchy.roundingParams = RoundingParams.asCircle()
        addView(avatarView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val badge = dp(Diameter.WIDTH_36.dp / 3f)
        addView(logoView, LayoutParams(badge, badge, Gravity.END or Gravity.BOTTOM))
        logoView.visibility = View.GONE
    }

    private fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Shows the picture at [avatarUrl] and the badge at [badgeUrl] (hidden when empty); with a [diameter]
     * the badge is sized for it.
     */
    @JvmOverloads
    fun setAvatar(avatarUrl: String?, badgeUrl: String?, diameter: Diameter? = null) {
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarView.setImageURI(null as String?)
        } else {
            avatarView.setImageUrl(avatarUrl)
        }
        if (diameter != null) {
            val size = dp(diameter.dp / 3f)
            val lp = logoView.layoutParams
            if (lp.width != size) {
                lp.width = size
                lp.height = size
                logoView.layoutParams = lp
            }
        }
        if (TextUtils.isEmpty(badgeUrl)) {
            logoView.visibility = View.GONE
        } else {
            logoView.visibility = View.VISIBLE
            logoView.setImageUrl(badgeUrl)
        }
    }

    // the same call under the names the screens use

    @JvmOverloads
    fun showAvatar(avatarUrl: String?, badgeUrl: String?, diameter: Diameter? = null) = setAvatar(avatarUrl, badgeUrl, diameter)

    @JvmOverloads
    fun loadAvatar(avatarUrl: String?, badgeUrl: String?, diameter: Diameter? = null) = setAvatar(avatarUrl, badgeUrl, diameter)

    @JvmOverloads
    fun setHeaderUrl(avatarUrl: String?, badgeUrl: String?, diameter: Diameter? = null) = setAvatar(avatarUrl, badgeUrl, diameter)

    @JvmOverloads
    fun setAvatarImage(avatarUrl: String?, badgeUrl: String?, diameter: Diameter? = null) = setAvatar(avatarUrl, badgeUrl, diameter)

    @JvmOverloads
    fun into(avatarUrl: String?, badgeUrl: String?, diameter: Diameter? = null) = setAvatar(avatarUrl, badgeUrl, diameter)

    @JvmOverloads
    fun bind(avatarUrl: String?, badgeUrl: String?, diameter: Diameter? = null) = setAvatar(avatarUrl, badgeUrl, diameter)

    /** The picture alone, without a badge. */
    fun setImageUrl(avatarUrl: String?) = setAvatar(avatarUrl, null, null)

    fun setAvatarActualImageResource(resId: Int) {
        avatarView.setActualImageResource(resId)
    }

    fun setAvatarRoundingParams(params: RoundingParams?) {
        avatarView.hierarchy.roundingParams = params
    }

    /** The cache key of the picture shown (to reuse it, e.g. when the user edits their picture). */
    fun getAvatarCurrentCacheKey(): String? = avatarView.getCurrentCacheKey()

    /** With false the view ignores taps. */
    fun enableClick(enable: Boolean) {
        clickEnabled = enable
        isClickable = enable
    }

    override fun performClick(): Boolean = if (clickEnabled) super.performClick() else false
}
