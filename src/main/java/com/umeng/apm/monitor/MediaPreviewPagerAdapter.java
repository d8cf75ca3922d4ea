/*
 * Builds one ViewPager page per preview Item and picks its view by image shape. Images whose
 * longer side is at least 10000 px go to a subsampling view. Others go to a zoomable view filled
 * by imageLoader. Any tap on the image forwards to PreviewListener.onPreviewTap, and videos get a
 * play button that opens an external player. Because getItemPosition always reports POSITION_NONE,
 * pages are rebuilt on every data change.
 */
package com.umeng.apm.monitor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.arouter.utils.TextUtils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.eltator.gallery.internal.entity.Item;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.matisse.R;
import com.eltator.mpfoundation.net.ErrorToast;
import com.eltator.mpui.mpimageloader.zoomable.ZoomableDraweeView;
import com.eltator.mpui.mpimageloader.zoomable.ZoomableTapListener;
import com.eltator.mpui.photoview.PhotoView;
import com.eltator.mpui.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the preview ViewPager.
 */
public class MediaPreviewPagerAdapter extends PagerAdapter {

    /**
     * Only grows through addItems. The pager sees new entries only after the caller calls
     * notifyDataSetChanged.
     */
    private ArrayList<Item> items = new ArrayList<>();
    private ImageLoader imageLoader = new GlideImageLoader();
    private PreviewListener callback;
    private Context context;

    public MediaPreviewPagerAdapter(PreviewListener listener, Context context) {
        this.callback = listener;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void addItems(List<Item> items) {
        this.items.addAll(items);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View itemView;
        // The layout matches the loader type because the cast below to ZoomableDraweeView or
        // PhotoView depends on it.
        if (imageLoader instanceof FrescoImageLoader) {
            itemView = LayoutInflater.from(context).inflate(R.layout.fragment_preview_item_fresco, container, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.fragment_preview_item, container, false);
        }
        final Item item = items.get(position);
        // A null entry returns the inflated page as is, skipping sizing, loading and
        // container.addView.
        if (item == null) {
            return itemView;
        }
        // 只解码尺寸，用于判断是否为长图
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are decoded, from the content Uri's file path, even when an edited file
        // is shown. If no size is decoded, neither side reaches 10000 and the normal branch is
        // taken.
        BitmapFactory.decodeFile(FileUtil.getPath(context, item.getContentUri()), options);
        final int height = options.outHeight;
        final int width = options.outWidth;
        Uri uri = item.getContentUri();
        // A non-empty edit_path makes the page show that edited file instead of the content Uri.
        if (!TextUtils.isEmpty(item.edit_path)) {
            uri = Uri.fromFile(new File(item.edit_path));
        }
        // Example: a 1080×12000 image lands here, and on a 1440 px-wide screen double-tap zoom
        // becomes 1440 / 1080 ≈ 1.33, fitting the width.
        if (height > width && height >= 10000) {
            itemView = LayoutInflater.from(context).inflate(R.layout.fragment_preview_long_item, container, false);
            final SubsamplingScaleImageView image_preview = (SubsamplingScaleImageView) itemView.findViewById(R.id.image_view);
            image_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onPreviewTap();
                    }
                }
            });
            image_preview.setImage(ImageSource.uri(uri));
            image_preview.setDoubleTapZoomScale((float) DensityUtils.getScreenWidth(context) / width);
        } else if (width > height && width >= 10000) {
            itemView = LayoutInflater.from(context).inflate(R.layout.fragment_preview_long_item, container, false);
            final SubsamplingScaleImageView image_preview = (SubsamplingScaleImageView) itemView.findViewById(R.id.image_view);
            image_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onPreviewTap();
                    }
                }
            });
            image_preview.setImage(ImageSource.uri(uri));
            image_preview.setDoubleTapZoomScale((float) DensityUtils.getScreenHeight(context) / height);
        } else {
            ImageView cover_image = (ImageView) itemView.findViewById(R.id.image_view);
            if (imageLoader instanceof FrescoImageLoader) {
                ((ZoomableDraweeView) cover_image).setTapListener(new ZoomableTapListener(((ZoomableDraweeView) cover_image)) {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (callback != null) {
                            callback.onPreviewTap();
                        }
                        return true;
                    }
                });
            } else {
                ((PhotoView) cover_image).setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        if (callback != null) {
                            callback.onPreviewTap();
                        }
                    }
                });
            }
            // GIFs go through loadThumbnail instead of loadImage; both calls pass 0 × 0 as the
            // size.
            if (item.isGif()) {
                imageLoader.loadThumbnail(context, 0, 0, cover_image, uri);
            } else {
                imageLoader.loadImage(context, 0, 0, cover_image, uri);
            }
        }
        // The button is looked up in whichever layout was inflated, so every preview layout must
        // contain video_play_button.
        View single_play_button = itemView.findViewById(R.id.video_play_button);
        if (item.isVideo()) {
            single_play_button.setVisibility(View.VISIBLE);
            single_play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent video = new Intent(Intent.ACTION_VIEW);
                    video.setDataAndType(item.uri, "video/*");

                    try {
                        context.startActivity(video);
                    } catch (ActivityNotFoundException e) {
                        ErrorToast.showToastMessage("没有支持视频预览的应用");
                    }
                }
            });
        } else {
            single_play_button.setVisibility(View.GONE);
        }
        // The page is inserted at index 0 of the container's children; the pager matches pages
        // through isViewFromObject.
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so equality identifies it.
        return view.equals(object);
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and re-create all live pages on
        // each notifyDataSetChanged, so added items show.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Returning null keeps no adapter state in the saved instance state.
        return null;
    }
}
