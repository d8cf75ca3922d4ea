/*
 * Extends Fresco's SimpleDraweeView so that every way of setting an image ends in one
 * setImageURI(Uri, Any?) that builds the ImageRequest and the controller from per-view options.
 * These ways are a string, a Uri, a resource id, a file, a plain path, or a path plus a crop spec.
 * The options are copied from DefaultMPDraweeViewSettings in init and can then be changed per
 * view. They take effect only at the next image call, so setters must run before it. Local images
 * with a crop spec are cropped, scaled, written to the cache directory and loaded as files.
 * Drawable state drives the rounding overlay color and an optional translucent overlay, and keyed
 * views register in CacheForGallery while attached.
 */
package com.eltator.mpui.mpimageloader

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import com.facebook.common.util.UriUtil
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.listener.BaseRequestListener
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.request.Postprocessor
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.mpui.R
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor
import java.io.File
import java.io.FileOutputStream

class MPDraweeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SimpleDraweeView(context, attrs, defStyleAttr) {
    var isTapToRetry: Boolean = false
    /**
     * Set from the roundWithOverlayColor attribute; drawableStateChanged picks the color for the
     * current state from it.
     */
    private var maybeRoundOverlayColorStateList: ColorStateList? = null
    private var isMPTranslucentBG = false
    /**
     * Loaded only when mp_translucent_bg is true; its current state drawable becomes the hierarchy
     * overlay.
     */
    private var translucentBG: StateListDrawable? = null
    /**
     * Assigned at the end of init. An override called from the superclass constructor still sees
     * it null, and the null checks in setImageURI depend on that.
     */
    private val defaultSettings: DefaultMPDraweeViewSettings
    var isProgressiveRenderingEnabled = false
    var rotationOption: RotationOptions? = null
    private var resizeOption:ResizeOptions? = null
    var postprocessor:Postprocessor? = null
    var requestListener:BaseRequestListener? = null
    var isAutoPlayAnimations = true
    var controllerListener:BaseControllerListener<ImageInfo>? = null
    private var keyedImageUrl:String? = null
    private var keyedThumbImageUrl:String? = null
    private var isKeyed = false

    /** [controllerListener] under the setter name the live room info calls (set before the image loads). */
    @JvmName("useControllerListener")
    fun setControllerListener(listener: BaseControllerListener<ImageInfo>?) {
        // Only stores the listener; it reaches the controller at the next setImageURI call.
        controllerListener = listener
    }

    fun getCurrentCacheKey(): String? {
        return keyedImageUrl
    }

    /**
     * 开启后, 该视图在attach期间以key登记到CacheForGallery
     */
    @JvmOverloads
    fun setupKeyedImage(isKeyed:Boolean = false, keyedImageUrl:String? = null,
                 keyedThumbImageUrl:String? = null) {
        // With isKeyed false, the earlier key and thumbnail URL stay as they were. onAttach then
        // skips registering, but onDetach still removes entries under the old key.
        this.isKeyed = isKeyed
        if (isKeyed) {
            this.keyedImageUrl = keyedImageUrl
            if (this.keyedImageUrl == null) {
                this.keyedImageUrl = CacheForGallery.genCacheId()
            }
            this.keyedThumbImageUrl = keyedThumbImageUrl
        }
    }

    /**
     * All setImageURI overloads funnel into the Uri/callerContext version, so every load uses the
     * same options.
     */
    override fun setImageURI(uriString: String?) {
        setImageURI(uriString, null)
    }

    override fun setImageURI(uriString: String?, callerContext: Any?) {
        setImageURI(if (uriString != null) Uri.parse(uriString) else null, callerContext)
    }

    override fun setImageURI(uri: Uri?) {
        setImageURI(uri, null)
    }

    override fun setImageURI(uri: Uri?, callerContext: Any?) {
        // A null uri gives a null request, so the new controller has nothing to load. When
        // defaultSettings is still null, the call came from the superclass constructor before init
        // ran, so the shared defaults are used in place of instance fields that aren't set yet.
        val imageRequest = if (uri == null) null else
            ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(
                    if (defaultSettings == null) DefaultMPDraweeViewSettings.isProgressiveRenderingEnabled else this.isProgressiveRenderingEnabled)
                .setRotationOptions(if (defaultSettings == null) DefaultMPDraweeViewSettings.rotationOption else this.rotationOption)
                .setResizeOptions(if (defaultSettings == null) DefaultMPDraweeViewSettings.resizeOption else this.resizeOption)
                .setPostprocessor(if (defaultSettings == null) DefaultMPDraweeViewSettings.postprocessor else this.postprocessor)
                .setRequestListener(if (defaultSettings == null) DefaultMPDraweeViewSettings.requestListener else this.requestListener)
                .build()

        // The current controller is passed so the builder can reuse it. In the constructor case,
        // auto-play falls back to true and tap-to-retry to false, because the fields would still
        // hold the JVM default false.
        this.controller = controllerBuilder
            .setImageRequest(imageRequest)
            .setCallerContext(callerContext)
            .setAutoPlayAnimations(if (defaultSettings == null) true else this.isAutoPlayAnimations)
            .setTapToRetryEnabled(if (defaultSettings == null) false else this.isTapToRetry)
            .setOldController(controller)
            .setControllerListener(if (defaultSettings == null) DefaultMPDraweeViewSettings.controllerListener else this.controllerListener)
            .build()
    }

    override fun setActualImageResource(resourceId: Int) {
        setActualImageResource(resourceId, null)
    }

    override fun setActualImageResource(resourceId: Int, callerContext: Any?) {
        val imageUri = UriUtil.getUriForResourceId(resourceId)
        setImageURI(imageUri, callerContext)
    }

    @JvmOverloads
    fun setActualImageFile(file:File,callerContext: Any? = null){
        setImageURI(UriUtil.getUriForFile(file),callerContext)
    }

    fun setImageUrl(urlString:String?){
        urlString?.let {
            if (TextUtils.isEmpty(urlString)) {
                setImageURI(urlString)
                return
            }
            if (urlString.startsWith("http") || urlString.startsWith("HTTP")) {
                setImageURI(urlString)
            }else {
                val imageFile = File(urlString)
                if (imageFile.exists()) {
                    setActualImageFile(imageFile)
                } else {
                    setImageURI(urlString)
                }
            }
        }?:run {
            // A null string clears the image through a null request.
            setImageURI(urlString)
        }
    }

    fun setImageUrlWithCrop(coverImage:String,coverCrop:String,defaultResId:Int = 0){
        // With no cover image, the view keeps its current image unless a nonzero fallback resource
        // is given.
        if (TextUtils.isEmpty(coverImage)){
            if (defaultResId != 0){
                setActualImageResource(defaultResId)
            }
            return
        }
        if (TextUtils.isEmpty(coverCrop)){
            setImageUrl(coverImage)
            return
        }
        // This uses contains, so any string holding http counts as remote. The crop spec is
        // appended to the suffix-trimmed URL as a query, and nothing is decoded locally.
        if (coverImage.contains("http")){
            //网络图片可以做裁剪
            val url = FormatUtils.trimImageSuffix(coverImage)
            setImageURI("$url?imageMogr2/crop/!$coverCrop")
        }else{
            try {
                //本地图片,对图片进行裁剪
                val coverCrops = coverCrop.split("a").toTypedArray()
                // Fewer than three parts loads the image uncropped.
                if (coverCrops.size < 3){
                    setImageUrl(coverImage)
                    return
                }
                // The spec reads 'WxHaXaY': '200x100a10a20' gives w=200, h=100, x=10 and y=20.
                // Values pass through toFloat, so '200.5' becomes 200.
                val x = coverCrops.get(1).toFloat().toInt()
                val y = coverCrops.get(2).toFloat().toInt()
                val w = coverCrops.get(0).split("x").toTypedArray().get(0).toFloat().toInt()
                val h = coverCrops.get(0).split("x").toTypedArray().get(1).toFloat().toInt()

                val bitmap = BitmapFactory.decodeFile(coverImage.replace("file://",""))
                // Only the right and bottom edges are checked. Negative offsets, a zero size or a
                // malformed spec make the parsing or createBitmap throw, and the catch falls back
                // to the uncropped image.
                if (bitmap == null || (y + h > bitmap.height) || (x + w > bitmap.width)){
                    //图片原始尺寸不合法时return
                    setImageUrl(coverImage)
                    return
                }
                val bm =  Bitmap.createBitmap(bitmap, x, y, w, h)

                // Caps the longer side at 1000 px with the aspect kept: 2000x1500 gives ratio 2,
                // so 1000x750. The result is written to a cache file keyed by image and crop, and
                // loaded from there.
                if (Math.max(bm.width,bm.height) > 1000) {
                    // Both sides are divided by the same ratio and rounded, so the longer side
                    // comes out at exactly 1000.
                    val ratio = Math.max(bm.width,bm.height).toDouble() / 1000.0f
                    val scaleBm = Bitmap.createScaledBitmap(bm,Math.round(bm.width / ratio).toInt(),
                        Math.round(bm.height / ratio).toInt(),true)
                    loadCroppedBitmap(scaleBm, coverImage + coverCrop)

                }else {
                    loadCroppedBitmap(bm, coverImage + coverCrop)
                }


            }catch (e:Exception){
                setImageUrl(coverImage)
                e.printStackTrace()
            }

        }
    }

    private fun loadCroppedBitmap(bitmap: Bitmap, key: String) {
        // The name comes from the key's hashCode, so loading the same image and crop again
        // overwrites the same file.
        val file = File(context.cacheDir, "mp_crop_" + key.hashCode() + ".png")
        // use closes the stream even if compress throws. PNG is lossless, so the quality argument
        // has no effect. The write runs on the calling thread.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        setActualImageFile(file)
    }

    fun setupResizeOption(width:Int,height:Int){
        this.resizeOption = ResizeOptions.forDimensions(width, height)
    }

    fun setAutoSize(){
        // Replaces any earlier listener, including the default, and applies from the next load.
        this.controllerListener = object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                super.onFinalImageSet(id, imageInfo, animatable)

                imageInfo?.let {
                    // The view needs layout params when the final image arrives. It is then sized
                    // to the image's pixels, so a 640x480 image gives a 640x480 px view.
                    val layoutParams: ViewGroup.LayoutParams = layoutParams
                    layoutParams.width = it.width
                    layoutParams.height = it.height
                    setLayoutParams(layoutParams)
                }
            }
        }
    }

    @JvmOverloads
    fun enableBlurPostProcessor(enable:Boolean ,blurRadius: Int = 25,needOverlay:Boolean = true){
        // The blur applies only to images requested after this call.
        postprocessor = if (enable) BlurPostProcessor(blurRadius,context) else null
        // Enabling without an overlay leaves the current overlay as it is. Disabling restores the
        // translucent state drawable if that attribute was set, or clears the overlay.
        if (enable && needOverlay){
            hierarchy.setOverlayImage(ColorDrawable(Color.parseColor("#E6FFFFFF")))
        } else if (!enable) {
            hierarchy.setOverlayImage(if (isMPTranslucentBG) translucentBG?.current else null)
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        val roundingParams = getHierarchy().getRoundingParams()
        if (roundingParams != null) {
            if (roundingParams.getRoundingMethod() === RoundingParams.RoundingMethod.OVERLAY_COLOR) {
                val olStateList = maybeRoundOverlayColorStateList
                if (olStateList != null) {
                    val color = olStateList.getColorForState(drawableState, olStateList.defaultColor)
                    // The params are written back only when the color changes, so repeated states
                    // with the same color leave the hierarchy alone.
                    if (color != roundingParams.getOverlayColor()) {
                        roundingParams.setOverlayColor(color)
                        getHierarchy().setRoundingParams(roundingParams)
                    }
                }
            }
        }

        // 半透明背景随状态更新
        if (isMPTranslucentBG && translucentBG != null) {
            // Setting the state selects the matching child drawable. Installing it as the overlay
            // replaces any overlay set by enableBlurPostProcessor.
            translucentBG?.setState(drawableState)
            hierarchy.setOverlayImage(translucentBG?.current)
        }
    }

    override fun onAttach() {
        super.onAttach()
        // 登记该视图及其缩略图地址
        if (isKeyed && !TextUtils.isEmpty(keyedImageUrl)){
            // isEmpty is true for null, so the !! cannot fail. Entries are keyed by URL alone, so
            // when two views share a key, the later attach wins.
            CacheForGallery.cacheViews[keyedImageUrl!!] = this
            CacheForGallery.cacheUrls[keyedImageUrl!!] = keyedThumbImageUrl
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Removal doesn't check isKeyed, so a leftover key is still cleared. When two views share
        // a key, either one detaching removes the entry.
        if (!TextUtils.isEmpty(keyedImageUrl)) {
            CacheForGallery.cacheViews.remove(keyedImageUrl)
            CacheForGallery.cacheUrls.remove(keyedImageUrl)
        }
    }

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs,
                R.styleable.MPDraweeView
            )

            try {
                if (a.hasValue(R.styleable.MPDraweeView_roundWithOverlayColor)) {
                    maybeRoundOverlayColorStateList =
                        a.getColorStateList(R.styleable.MPDraweeView_roundWithOverlayColor)
                }

                if (a.hasValue(R.styleable.MPDraweeView_mp_translucent_bg)) {
                    isMPTranslucentBG = a.getBoolean(R.styleable.MPDraweeView_mp_translucent_bg, false)
                    if (isMPTranslucentBG) {
                        // The resource must be a state list drawable, or the cast throws.
                        translucentBG = resources.getDrawable(R.drawable.mp_translucent_viewgroup_bg) as StateListDrawable

                    }
                }
            } finally {
                // Recycled in finally, so the TypedArray is released even if reading an attribute
                // throws.
                a.recycle()
            }
        }

        // From here on, setImageURI uses the instance fields. The defaults are read once, so later
        // changes to DefaultMPDraweeViewSettings don't reach views already created.
        defaultSettings = DefaultMPDraweeViewSettings()
        isProgressiveRenderingEnabled = DefaultMPDraweeViewSettings.isProgressiveRenderingEnabled
        rotationOption = DefaultMPDraweeViewSettings.rotationOption
        resizeOption = DefaultMPDraweeViewSettings.resizeOption
        postprocessor = DefaultMPDraweeViewSettings.postprocessor
        requestListener = DefaultMPDraweeViewSettings.requestListener
        this.isAutoPlayAnimations = true
        controllerListener = DefaultMPDraweeViewSettings.controllerListener
    }

    fun setRoundsShape(innerStrokeWidth:Float = 0.5f,colorString:String = "#1E000000"){
        var roundingParams = hierarchy.roundingParams
        // Has no effect when the hierarchy has no rounding params, since null is written back. An
        // invalid color string makes parseColor throw.
        roundingParams?.setBorder(Color.parseColor(colorString), innerStrokeWidth)
        hierarchy.roundingParams = roundingParams
    }

    /**
     * 靠图片上边缘裁剪
     */
    fun fitTop(){
        val genericDraweeHierarchy = hierarchy
        // x 0.5 centers horizontally and y 0 pins the top edge. The focus point matters only with
        // the focus-crop scale type, and the placeholder gets the same point.
        val focusPoint = PointF(.5f, 0f)
        genericDraweeHierarchy.setActualImageFocusPoint(focusPoint)
        genericDraweeHierarchy.setPlaceholderImageFocusPoint(focusPoint)
    }

    /**
     * 靠图片下边缘裁剪
     */
    fun fitBottom(){
        val genericDraweeHierarchy = hierarchy
        // y 1 pins the bottom edge instead.
        val focusPoint = PointF(.5f, 1f)
        genericDraweeHierarchy.setActualImageFocusPoint(focusPoint)
        genericDraweeHierarchy.setPlaceholderImageFocusPoint(focusPoint)

    }

}
