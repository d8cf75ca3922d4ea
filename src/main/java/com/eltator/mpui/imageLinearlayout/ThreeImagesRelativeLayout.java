/*
 * Shows up to three images in one of three arrangements: a single cover, a two-image group or a
 * three-image group. setImages stores the array and picks the arrangement from its length, and
 * hides the whole view when there is nothing to show. setOnItemClickListener reads that stored
 * array to decide which cells get click handlers, so it must be called after setImages, and again
 * after any later setImages that changes the arrangement. Arrays longer than three show and report
 * only their first three entries.
 */
package com.eltator.mpui.imageLinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eltator.mpui.R;
import com.eltator.mpui.mpimageloader.MPDraweeView;

public class ThreeImagesRelativeLayout extends RelativeLayout {
    private View rootView;
    private MPDraweeView coverImage, coverImage2, coverImage3, coverImage4, coverImage5, coverImage6;
    private LinearLayout imageLayout2, imageLayout3;
    /**
     * Last array passed to setImages, held by reference. Click handlers read this field when a
     * click happens, not when the handler is attached.
     */
    private String[] imageUrls;
    public ThreeImagesRelativeLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ThreeImagesRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ThreeImagesRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(final Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_three_images_nineimages, this);
        coverImage = rootView.findViewById(R.id.image_cover);
        coverImage2 = rootView.findViewById(R.id.image_cover2);
        coverImage3 = rootView.findViewById(R.id.image_cover3);
        coverImage4 = rootView.findViewById(R.id.image_cover4);
        coverImage5 = rootView.findViewById(R.id.image_cover5);
        coverImage6 = rootView.findViewById(R.id.image_cover6);
        imageLayout2 = rootView.findViewById(R.id.circle_subject_img2_display_layout);
        imageLayout3 = rootView.findViewById(R.id.circle_subject_img3_display_layout);
    }

    public void setImages(String[] imageResources) {
        imageUrls = imageResources;
        // Null or empty hides this view along with the single cover and both groups. Images set on
        // cells by an earlier call are not cleared.
        if (imageResources == null || imageResources.length == 0) {
            imageLayout2.setVisibility(GONE);
            imageLayout3.setVisibility(GONE);
            coverImage.setVisibility(View.GONE);
            this.setVisibility(View.GONE);
        } else {
            // One image uses coverImage alone. Two images fill coverImage2 and coverImage3 and
            // show imageLayout2. Three or more fill coverImage4 to coverImage6 and show
            // imageLayout3.
            if (imageResources.length == 1) {
                this.setVisibility(View.VISIBLE);
                imageLayout2.setVisibility(GONE);
                imageLayout3.setVisibility(GONE);
                coverImage.setVisibility(View.VISIBLE);
                coverImage.setImageURI(imageResources[0]);
            } else if (imageResources.length == 2) {
                this.setVisibility(View.VISIBLE);
                imageLayout2.setVisibility(VISIBLE);
                imageLayout3.setVisibility(GONE);
                coverImage.setVisibility(View.GONE);
                coverImage2.setImageURI(imageResources[0]);
                coverImage3.setImageURI(imageResources[1]);
            } else if (imageResources.length == 3 || imageResources.length > 3) {
                this.setVisibility(View.VISIBLE);
                imageLayout2.setVisibility(GONE);
                imageLayout3.setVisibility(VISIBLE);
                coverImage.setVisibility(View.GONE);
                coverImage4.setImageURI(imageResources[0]);
                coverImage5.setImageURI(imageResources[1]);
                coverImage6.setImageURI(imageResources[2]);
            }
        }
    }

    /**
     * Does nothing for a null listener, or when setImages has not yet stored a non-empty array.
     * Only the cells of the current arrangement get handlers, and cells of the other arrangements
     * keep any handler attached earlier.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener != null) {
            if(imageUrls != null && imageUrls.length > 0 ) {
                if (imageUrls.length == 1) {
                    coverImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The index passed is the position in imageUrls, so a click maps back
                            // to the array given to setImages.
                            listener.onItemClick(imageUrls[0], 0);
                        }
                    });
                } else if (imageUrls.length == 2) {
                    coverImage2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(imageUrls[0], 0);
                        }
                    });
                    coverImage3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(imageUrls[1], 1);
                        }
                    });
                } else if (imageUrls.length == 3 || imageUrls.length > 3) {
                    coverImage4.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(imageUrls[0], 0);
                        }
                    });
                    coverImage5.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(imageUrls[1], 1);
                        }
                    });
                    coverImage6.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(imageUrls[2], 2);
                        }
                    });
                }
            }
        }
    }

    /**
     * Receives the clicked entry from the array and its position, which is 0, 1 or 2.
     */
    public interface OnItemClickListener {
        void onItemClick(String link, int index);
    }
}
