/*
 * Shows a full-screen, swipeable image gallery built from a JSON array of image objects, taken
 * either from the arguments or from MMKV. onCreate copies callbacks and overlays from the
 * GalleryBuilder slot named in the arguments and parses the list. onCreateView wires a ViewPager2
 * to GalleryPagerAdapter. For each page the adapter picks a source (a resource, a cached file or a
 * download), then a view: a subsampling scale view for very long images, or a zoomable Fresco view
 * for the rest. Drags, taps, back presses and a "finish" action event all end in release(), which
 * runs the exit transition against the view cached for the image's key. The status bar is
 * transparent while the view exists, and onDestroy clears the builder and the stored preview list.
 */
package com.eltator.gallery

import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.davemorrissey.labs.subscaleview.ImageSource
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.storage.StoreManager
import com.eltator.matisse.R
import com.eltator.mpui.mpimageloader.CacheForGallery
import com.eltator.mpui.mpimageloader.FetchImageListener
import com.eltator.mpui.mpimageloader.ImageLoader
import com.eltator.mpui.mpimageloader.zoomable.ZoomableControllerImpl
import com.eltator.mpui.mpimageloader.zoomable.ZoomableTapListener
import com.umeng.apm.monitor.SafeJsonGetters
import java.io.File

/**
 * Holds two page positions: index follows the selected page, and initIndex marks the first page
 * until that page has been bound once.
 */
class NewGalleryFragment : AbstractBaseFragment() {
    private var galleryBuilder: GalleryBuilder? = null
    private var envCallback: EnvCallback? = null
    private var cusOverlay: CustomOverlay? = null
    private var cusViewCallback: ViewCallback? = null
    private var cusViewHolderOverlay: CustomViewHolderOverlay? = null
    /**
     * Events sent in from outside, as a name and a payload; only the name "finish" is handled, in
     * onCreateView.
     */
    private var actionEvent: MutableLiveData<Pair<String, Any?>>? = null
    private lateinit var pager: ViewPager2
    private lateinit var adapter: GalleryPagerAdapter
    private lateinit var background: GalleryBackgroundView

    // 传递的图片信息
    private var initIndex: Int = 0
    /**
     * Never null after onCreate, because parse failures fall back to an empty array; onCreateView
     * relies on this with !!.
     */
    private var imageUrls: JSONArray? = null
    protected var index: Int = 0
    private var isUseTransitionAnim: Boolean = false

    //记录下旧的状态栏颜色
    private var oldStatusBarColor: Int = 0

    companion object {
        /**
         * The bundle keys written here are read back under the same names in onCreate. When
         * useStorageImages is true, the images string is ignored and the list comes from the MMKV
         * key preview_images.
         */
        fun newInstance(useStorageImages: Boolean, images: String, index: Int, isUseTransitionAnim: Boolean,  galleryBuilderIndex: Int): NewGalleryFragment {
            val fragment = NewGalleryFragment()
            val args = Bundle(5).apply {
                putBoolean("useStorageImages", useStorageImages)
                putString("images", images)
                putInt("index", index)
                putBoolean("isUseTransitionAnim", isUseTransitionAnim)
                putInt("galleryBuilderIndex", galleryBuilderIndex)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // A missing argument becomes -1, and that value is still passed to requireGalleryBuilder;
        // every builder-derived field stays null when no builder comes back.
        val galleryBuilderIndex = args?.getInt("galleryBuilderIndex", -1) ?: -1
        this.galleryBuilder = galleryBuilderIndex.let { GalleryBuilder.requireGalleryBuilder(it)?.apply {
            this@NewGalleryFragment.envCallback = this.envCallback
            this@NewGalleryFragment.cusOverlay = this.customOverlay
            this@NewGalleryFragment.cusViewHolderOverlay = this.customViewHolderOverlay
            this@NewGalleryFragment.cusViewCallback = this.customViewCallback
            this@NewGalleryFragment.actionEvent = this.currentActionEvent
        } }
        this.activity?.let { activity ->
            envCallback?.provideActivity(activity)
            activity.let {
                // Registering with the fragment as lifecycle owner ties the back callback to this
                // fragment's lifecycle, so it stops intercepting once the fragment is destroyed.
                it.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        onBackPressed()
                    }
                })
            }
        }

        // 获取传递的图片信息
        val useStorageImages = args?.getBoolean("useStorageImages", false) ?: false
        // Missing, null or malformed JSON throws or yields null, and both cases end as an empty
        // JSONArray. The adapter then simply has zero pages.
        this.imageUrls = try {
            if (useStorageImages) {
                JSON.parseArray(StoreManager.getDefaultMMKVInstance().getString("preview_images", null))
            } else {
                JSON.parseArray(args?.getString("images"))
            }
        } catch (e: Exception) {
            null
        } ?: JSONArray()
        this.isUseTransitionAnim = args?.getBoolean("isUseTransitionAnim", false) ?: false
        this.index = args?.getInt("index", 0) ?: 0
        // Out-of-range indexes fall back to the first page. For example, index 5 with 3 images
        // becomes 0, and any index on an empty list becomes 0.
        if (this.index < 0 || this.index >= (imageUrls?.size ?: 0)) {
            this.index = 0
        }
        // initIndex is a snapshot of the starting page; onBindViewHolder later sets it to -1 once
        // that page is bound.
        this.initIndex = index
        envCallback?.provideInitImgsInfo(imageUrls, initIndex)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_gallery_new, container, false)
        val rootLayout = view.findViewById<ViewGroup>(R.id.root_layout)
        // The overlay is appended after the layout's own children, so it is drawn above the pager
        // and the background.
        cusOverlay?.createView(rootLayout, requireActivity())?.let {
            rootLayout.addView(it)
        }
        pager = view.findViewById(R.id.pager)
        pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        pager.registerOnPageChangeCallback(pageChangedCallback)
        // Keeps one neighbouring page on each side bound, so its load starts before the user
        // swipes to it.
        pager.offscreenPageLimit = 1
        adapter = GalleryPagerAdapter(imageUrls!!)
        pager.adapter = adapter

        // Jumps to the starting page without a smooth scroll. The callback registered above fires
        // and updates index.
        pager.setCurrentItem(index, false)
        background = view.findViewById(R.id.background)

        //接收外界的事件
        this.actionEvent?.observe(viewLifecycleOwner, Observer { event ->
            when(event?.first) {
                "finish"-> {
                    onBackPressed()
                }
            }
        })

        //把状态栏颜色改成透明
        this.activity?.let { activity ->
            activity.window.let {
                // The old colour is recorded only when the bar is not already transparent, so a
                // transparent bar leaves oldStatusBarColor at 0 and nothing is restored later.
                if (it.statusBarColor != Color.TRANSPARENT) {
                    oldStatusBarColor = it.statusBarColor
                    it.setStatusBarColor(Color.TRANSPARENT)
                }
            }
        }

        return view
    }

    /**
     * Inner class, so it can use the fragment's layoutInflater, pager, initIndex and release().
     * images is the same array parsed in onCreate, and release() indexes it by adapter position.
     */
    inner class GalleryPagerAdapter(
            var images: JSONArray
    ) : RecyclerView.Adapter<GalleryViewHolder>() {

        /**
         * 创建ViewHolder
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
            // Uses the fragment's inflater. The view holder overlay gets initialize once per
            // created holder and bind on every bind.
            val view = layoutInflater.inflate(R.layout.item_pager_image, parent, false)
            return GalleryViewHolder(view).also { holder ->
                cusViewHolderOverlay?.initialize(holder)
            }
        }

        /**
         * 绑定数据
         */
        override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
            //记录这个zoomable view的位置和ViewHolder，返回时据此查找当前页
            holder.zoomableView.setTag (R.id.gallery_adapter_item_key, position)
            holder.zoomableView.setTag (R.id.gallery_adapter_item_holder, holder)

            // Each element must be a JSON object; any other element type fails this cast.
            val image = images.get(position) as JSONObject

            //显示进度条
            holder.progressBar.visibility = View.VISIBLE

            var loadAction: (() -> Unit)? = null
            if (image.containsKey("img_url")) {
                // The cache key is either cache_key or img_url. It is used both to find a cached
                // thumbnail URL here and to find a cached view for the exit transition in
                // release().
                val cacheKey = getCacheKey(image)

                val imgUrl = SafeJsonGetters.a(image, "img_url", true)
                // The cache file name is the MD5 of the full URL plus its extension, so the same
                // URL always maps to the same file. A later bind then finds it on disk and skips
                // the download.
                val filePath = FileUtils.getCacheDirPath(requireContext()) + "${CryptoUtils.md5(imgUrl)}.${FileUtils.getFileExtension(imgUrl)}"

                // 先加载缩略图并显示
                val thumbUrl = if (!SafeJsonGetters.a(image, "thumb_url", true).isNullOrEmpty()) {
                    SafeJsonGetters.a(image, "thumb_url", true)
                } else if (!cacheKey.isNullOrEmpty() && !CacheForGallery.cacheUrls[cacheKey].isNullOrEmpty()) {
                    CacheForGallery.cacheUrls[cacheKey]
                } else {
                    null // 如果缩略图 URL 为空，则不加载
                }
                // res: URIs are drawn from app resources. Otherwise an already cached file is
                // used, and only after that does a network download start.
                if (UriUtil.isLocalResourceUri(Uri.parse(imgUrl))) {
                    loadUrlIntoHolder(holder, imgUrl, thumbUrl, image, position)
                } else if (File(filePath).exists()) {
                    loadFileIntoHolder(holder, File(filePath), thumbUrl, image, position)
                } else {
                    // While the full image downloads, the thumbnail is shown in the zoomable view.
                    // Passing the old controller lets Fresco reuse it.
                    if (!thumbUrl.isNullOrEmpty()) {
                        val thumbRequest = ImageRequest.fromUri(thumbUrl)
                        val thumbController = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(thumbRequest)
                                .setOldController(holder.zoomableView.controller)
                                .build()
                        holder.zoomableView.controller = thumbController
                    }

                    // 再加载原图
                    if (thumbUrl.isNullOrEmpty() || position != initIndex) {
                        // The listener may be called off the main thread, so view work is posted
                        // to the UI thread. If the fragment has lost its activity, the result is
                        // dropped.
                        ImageLoader.download(Uri.parse(imgUrl), File(filePath), requireContext(), object : FetchImageListener<File> {
                            override fun onSuccess(file: File) {
                                activity?.runOnUiThread {
                                    // The holder may have been recycled for another page while
                                    // downloading; the position check stops a finished download
                                    // from drawing into the wrong page.
                                    if (holder.adapterPosition == position) {
                                        loadFileIntoHolder(holder, file!!, thumbUrl, image, position)
                                    }
                                }
                            }

                            override fun onFail() {
                                activity?.runOnUiThread {
                                    if (holder.adapterPosition == position) {
                                        holder.progressBar.visibility = View.GONE
                                    }
                                }
                            }
                        })
                    } else {
                        //初始页的原图加载交给 adapterListener 执行
                        loadAction = {
                            ImageLoader.download(Uri.parse(imgUrl), File(filePath), requireContext(), object : FetchImageListener<File> {
                                override fun onSuccess(file: File) {
                                    activity?.runOnUiThread {
                                        if (holder.adapterPosition == position) {
                                            loadFileIntoHolder(holder, file!!, thumbUrl, image, position)
                                        }
                                    }
                                }

                                override fun onFail() {
                                    activity?.runOnUiThread {
                                        if (holder.adapterPosition == position) {
                                            holder.progressBar.visibility = View.GONE
                                        }
                                    }
                                }
                            })
                        }
                    }
                }
            }

            // A click on the long-image view closes the gallery the same way a single tap on the
            // zoomable view does in the load methods.
            holder.scaleView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    release(holder)
                }
            })

            //设置监听器
            holder.zoomableView.setListener(object : CustomZoomableDraweeView.Listener {
                override fun onDrag(zoomableDraweeView: CustomZoomableDraweeView, dragOffset: Float) {
                    adapterListener.onDrag(holder, zoomableDraweeView, dragOffset)
                }

                override fun onRestore(zoomableDraweeView: CustomZoomableDraweeView, scale: Float) {
                    adapterListener.onRestore(holder, zoomableDraweeView, scale)
                }

                override fun onRelease(zoomableDraweeView: CustomZoomableDraweeView) {
                    adapterListener.onRelease(holder, zoomableDraweeView)
                }
            })
            holder.scaleView.setListener(object : CustomSubsamplingScaleImageView.DragListener {
                override fun onDrag(cssiv: CustomSubsamplingScaleImageView, dragOffset: Float) {
                    adapterListener.onDrag(holder, cssiv, dragOffset)
                }

                override fun onRestore(cssiv: CustomSubsamplingScaleImageView, scale: Float) {
                    adapterListener.onRestore(holder, cssiv, scale)
                }

                override fun onRelease(cssiv: CustomSubsamplingScaleImageView) {
                    adapterListener.onRelease(holder, cssiv)
                }
            })
            cusViewHolderOverlay?.bind(holder, position, image)
            // initIndex is still the starting page only on its first bind. Resetting it to -1
            // makes later rebinds of that page use the direct-download path.
            if (position == initIndex) {
                adapterListener.setLoadCallback(holder, loadAction)
                initIndex = -1
            }
        }

        override fun getItemCount() = images.size

        /**
         * Returns the default id; the adapter does not enable stable ids.
         */
        override fun getItemId(position: Int): Long {
            return super.getItemId(position)
        }

        /**
         * 从文件中加载图像
         */
        private fun loadFileIntoHolder(
                holder: GalleryViewHolder,
                file: File,
                thumbUrl: String?,
                image: JSONObject,
                position: Int
        ) {
            val scaleView = holder.scaleView
            val zoomView = holder.zoomableView
            val pbLoading = holder.progressBar
            val options = BitmapFactory.Options().also {
                it.inJustDecodeBounds = true
            }
            // With inJustDecodeBounds only the header is read, so the size is known without
            // allocating the bitmap. On a decode failure both sizes are -1.
            BitmapFactory.decodeFile(file.absolutePath, options)

            val height = options.outHeight
            val width = options.outWidth
            // A tall image uses the scale view when it is at least 2.2 times taller than wide and
            // over 2000 px high. For example, 1000x2500 qualifies (2500 ≥ 2200), while 900x1900
            // does not (1900 < 1980). Double tap then zooms to screen width ÷ image width, e.g.
            // 1080/1000 = 1.08.
            if (height >= width && height >= 2.2 * width && height > 2000) { //长图
                holder.setLongImage(true)
                zoomView.visibility = View.GONE
                scaleView.visibility = View.VISIBLE
                scaleView.setImage(ImageSource.uri(file.absolutePath))
                scaleView.setDoubleTapZoomScale(DensityUtils.getScreenWidth(requireContext()).toFloat() / width)
                pbLoading.visibility = View.GONE
            } else if (width > height && width >= 2.2 * height && width > 2000) {
                holder.setLongImage(true)
                zoomView.visibility = View.GONE
                scaleView.visibility = View.VISIBLE
                scaleView.setImage(ImageSource.uri(file.absolutePath))
                scaleView.setDoubleTapZoomScale(DensityUtils.getScreenHeight(requireContext()).toFloat() / height)
                pbLoading.visibility = View.GONE
            } else { //普通图
                holder.setLongImage(false)
                zoomView.visibility = View.VISIBLE
                scaleView.visibility = View.GONE
                // The pager is not allowed to take touches while the image is zoomed, and long
                // press is off. A confirmed single tap closes the gallery via release().
                zoomView.setAllowTouchInterceptionWhileZoomed(false)
                zoomView.setIsLongpressEnabled(false)
                zoomView.setTapListener(object: ZoomableTapListener(zoomView) {
                    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                        release(holder)
                        return true
                    }
                })
                val thumbRequest = if (thumbUrl.isNullOrEmpty()) null else ImageRequest.fromUri(thumbUrl)
                val request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file))
                    .setRotationOptions(com.facebook.imagepipeline.common.RotationOptions.autoRotate())
                    .setResizeOptions(ResizeOptions(if (width > 0) width else 3072, if (height > 0) height else 3072, 3072f))
                    .build()
                // The thumbnail, if any, is the low-res request, so it shows until the full file
                // decodes. Animated images start playing on their own.
                val controller = Fresco.newDraweeControllerBuilder()
                        .setLowResImageRequest(thumbRequest)
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .setOldController(zoomView.controller)
                        .build()
                zoomView.controller = controller

                val zc = zoomView.zoomableController
                if (zc is ZoomableControllerImpl) {
                    //计算图片的缩放比例
                    val wScale = pager.width.toFloat() / width
                    val hScale = pager.height.toFloat() / height
                    // An image taller than the pager, whose width ratio is the larger one, is
                    // scaled to fill the width and pinned to the top centre. For example, a
                    // 1080x1920 pager and a 1000x4000 image give wScale 1.08 and hScale 0.48, so
                    // the scale is 2.25 and minScale is 4.5. Otherwise the scale is 1 with
                    // minScale 2 and an identity transform.
                    if (wScale >= hScale && height > pager.height) {//长图
                        zc.setScale(wScale * (1 / hScale))//重新对长图部分进行缩放
                        zc.minScale = zc.getScale() * 2
                        val transform = zc.getTransform()
                        transform.setScale(zc.getScale(), zc.getScale(), pager.right / 2f, 0f)
                        zc.setTransform(transform)
                    } else {
                        zc.setScale(1f)
                        zc.minScale = 2f
                        zc.getTransform().reset()
                    }
                }

                pbLoading.visibility = View.GONE
            }

            // Called once the view kind is chosen and the request is set up, not when pixels
            // finish decoding.
            cusViewCallback?.onItemLoaded(position, image)
        }

        /**
         * 从资源中加载图像
         */
        private fun loadUrlIntoHolder(
                holder: GalleryViewHolder,
                drawableUrl: String,
                thumbUrl: String?,
                image: JSONObject,
                position: Int
        ) {
            // The resource id is taken as the last path segment of the res: URI. If that segment
            // is not an integer, the bundled R.drawable.bg_f1f2f6 is used instead.
            val filePath = Uri.parse(drawableUrl)?.lastPathSegment?.toIntOrNull() ?: R.drawable.bg_f1f2f6
            val scaleView = holder.scaleView
            val zoomView = holder.zoomableView
            val pbLoading = holder.progressBar
            val options = BitmapFactory.Options().also {
                it.inJustDecodeBounds = true
            }
            // Same header-only decode as loadFileIntoHolder, but from resources. The thresholds,
            // view choice and zoom setup that follow match the file path exactly.
            BitmapFactory.decodeResource(holder.itemView.context.resources, filePath, options)

            val height = options.outHeight
            val width = options.outWidth
            if (height >= width && height >= 2.2 * width && height > 2000) { //长图
                holder.setLongImage(true)
                zoomView.visibility = View.GONE
                scaleView.visibility = View.VISIBLE
                scaleView.setImage(ImageSource.resource(filePath))
                scaleView.setDoubleTapZoomScale(DensityUtils.getScreenWidth(requireContext()).toFloat() / width)
                pbLoading.visibility = View.GONE
            } else if (width > height && width >= 2.2 * height && width > 2000) {
                holder.setLongImage(true)
                zoomView.visibility = View.GONE
                scaleView.visibility = View.VISIBLE
                scaleView.setImage(ImageSource.resource(filePath))
                scaleView.setDoubleTapZoomScale(DensityUtils.getScreenHeight(requireContext()).toFloat() / height)
                pbLoading.visibility = View.GONE
            } else {
                holder.setLongImage(false)
                zoomView.visibility = View.VISIBLE
                scaleView.visibility = View.GONE
                zoomView.setAllowTouchInterceptionWhileZoomed(false)
                zoomView.setIsLongpressEnabled(false)
                zoomView.setTapListener(object: ZoomableTapListener(zoomView) {
                    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                        release(holder)
                        return true
                    }
                })
                val thumbRequest = if (thumbUrl.isNullOrEmpty()) null else ImageRequest.fromUri(thumbUrl)
                // Fresco loads the resource through a res: URI built from the id.
                val request = ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForResourceId(filePath))
                        .setRotationOptions(com.facebook.imagepipeline.common.RotationOptions.autoRotate())
                        .setResizeOptions(ResizeOptions(if (width > 0) width else 3072, if (height > 0) height else 3072, 3072f))
                        .build()
                val controller = Fresco.newDraweeControllerBuilder()
                        .setLowResImageRequest(thumbRequest)
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .setOldController(zoomView.controller)
                        .build()
                zoomView.controller = controller

                val zc = zoomView.zoomableController
                if (zc is ZoomableControllerImpl) {
                    //计算图片的缩放比例
                    val wScale = pager.width.toFloat() / width
                    val hScale = pager.height.toFloat() / height
                    if (wScale >= hScale && height > pager.height) {//长图
                        zc.setScale(wScale * (1 / hScale))//重新对长图部分进行缩放
                        zc.minScale = zc.getScale() * 2
                        val transform = zc.getTransform()
                        transform.setScale(zc.getScale(), zc.getScale(), pager.right / 2f, 0f)
                        zc.setTransform(transform)
                    } else {
                        zc.setScale(1f)
                        zc.minScale = 2f
                        zc.getTransform().reset()
                    }
                }

                pbLoading.visibility = View.GONE
            }

            cusViewCallback?.onItemLoaded(position, image)
        }
    }

    /**
     * Created with the fragment, so the same instance is registered in onCreateView and
     * unregistered in onDestroyView. It keeps index equal to the visible page, which onBackPressed
     * reads through pager.currentItem.
     */
    private val pageChangedCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            index = position
            cusViewCallback?.onPageSelected(position)
        }
    }

    // 图片拖拽、复原、释放以及初始页绑定时的回调
    private val adapterListener by lazy {
        // Created lazily on first bind. Drag moves the page vertically by the reported offset,
        // restore puts it back at 0, and release closes the gallery.
        object {
            fun onDrag(holder: RecyclerView.ViewHolder, view: View, dragOffset: Float) {
                view.translationY = dragOffset
            }

            fun onRestore(holder: RecyclerView.ViewHolder, view: View, scale: Float) {
                view.translationY = 0f
            }

            fun onRelease(holder: RecyclerView.ViewHolder, view: View) {
                release(holder)
            }

            /**
             * Runs the deferred starting-page download at once. A null action, meaning the load
             * was already started or not needed, does nothing.
             */
            fun setLoadCallback(holder: RecyclerView.ViewHolder, loadAction: (() -> Unit)?) {
                loadAction?.invoke()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // pager is lateinit; without this check, a view that was never created would throw here.
        if (this::pager.isInitialized) {
            pager.unregisterOnPageChangeCallback(pageChangedCallback)
        }
        //恢复状态栏的颜色
        this.activity?.let {
            it.window.let {
                // The stored colour is reset to 0 after restoring, so a later onCreateView records
                // the bar colour afresh.
                if (oldStatusBarColor != 0) {
                    it.setStatusBarColor(oldStatusBarColor)
                    oldStatusBarColor = 0
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy runs once for the fragment, unlike onDestroyView. It releases the builder's
        // state and deletes the stored preview list, so a later gallery cannot read it by mistake.
        this.galleryBuilder?.clear()
        StoreManager.getDefaultMMKVInstance().remove("preview_images")
    }

    /**
     * 点击图片或返回时调用
     */
    fun release(viewHolder: RecyclerView.ViewHolder) {
        // The image is looked up by the holder's current adapter position in the adapter's array.
        val image = adapter.images.get(viewHolder.adapterPosition) as JSONObject
        val cacheKey = getCacheKey(image)

        // When hosted by NewGalleryActivity the transition is tied to the activity's lifecycle;
        // otherwise it is tied to this fragment's.
        val forActivity: LifecycleOwner = if (activity is NewGalleryActivity) {
            requireActivity()
        } else {
            this
        }
        // 获取缓存View
        val cacheView =
                if (!cacheKey.isNullOrEmpty() && isUseTransitionAnim) {
                    CacheForGallery.cacheViews[cacheKey]
                } else {
                    null
                }
        TransitionHelper.animate(forActivity, cacheView, viewHolder)
        // Fades the gallery background alongside the page transition.
        background.fade(0)
        cusViewCallback?.onItemBound(viewHolder, viewHolder.itemView)
    }

    /**
     * 获取图片的缓存键
     */
    fun getCacheKey(jsonObject: JSONObject): String? {
        // An empty or missing cache_key falls back to img_url, which may itself be null.
        return jsonObject.getString("cache_key")
                .takeIf { !it.isNullOrEmpty() }
                ?: jsonObject.getString("img_url")
    }

    fun onBackPressed() {
        // Back is ignored while either guard reports blocked, so repeated presses cannot start a
        // second exit transition.
        if (ClickGuard.isBlocked()) return
        if (TransitionHelper.isBlocked()) return
        // Finds the page view tagged with the current position in onBindViewHolder, then the
        // holder stored on it.
        val viewWithIndex = this.pager.findViewWithKeyTag(R.id.gallery_adapter_item_key, this.pager.currentItem)
        // 考虑已经释放 ViewHolder 的情况
        val viewHolder = viewWithIndex?.getTag(R.id.gallery_adapter_item_holder) as? RecyclerView.ViewHolder
        // If the current page has no bound view, back does nothing.
        if (viewHolder != null) {
            release(viewHolder)
        }
    }

}
