package com.eltator.gallery;

import android.app.Activity;
import android.content.Intent;

import com.eltator.gallery.internal.entity.SelectionSpec;
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult;
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper;
import com.eltator.ivwen.router.ActivityResultCallback;
import com.eltator.ivwen.router.MPActivityLifecycleCallBack;
import com.eltator.ivwen.router.RouterWrapper;

import io.reactivex.Observable;

/**
 * One request to the picture and video picker (com.eltator.gallery.ui.MatisseActivity, named by
 * {@link #PICKER}): the setters fill its
 * {@link SelectionSpec} (passed as the "config" extra) and the other choices travel as extras;
 * {@link #start()} opens the picker, {@link #startForResult}/{@link #request()} also get what the
 * user picked ("extra_result_selection_path_json" in the result's data).
 */
public class GalleryBuilder2 {

    /** The picker activity. */
    public static final String PICKER = "com.eltator.gallery.ui.MatisseActivity";

    private final WeakActivityHolder holder;
    private final SelectionSpec spec = new SelectionSpec();
    private final Intent extras = new Intent();

    GalleryBuilder2(WeakActivityHolder holder, boolean allowMultiple) {
        this.holder = holder;
        spec.isSingleMode = !allowMultiple;
    }

    /** The camera tile is offered in the grid. */
    public GalleryBuilder2 setShowCamera(boolean show) {
        spec.capture = show;
        return this;
    }

    public GalleryBuilder2 showCameraShot(boolean show) {
        return setShowCamera(show);
    }

    /** Only the device's own albums are offered: the picker has no others, so nothing is to be set. */
    public GalleryBuilder2 systemAlbumOnly(boolean only) {
        return this;
    }

    /** Videos may be picked along with pictures. */
    public GalleryBuilder2 setShowVideo(boolean show) {
        spec.canChooseVideo = show;
        return this;
    }

    /** Only videos are shown. */
    public GalleryBuilder2 setVideoOnly(boolean videoOnly) {
        spec.onlyShowVideos = videoOnly;
        spec.onlyShowImages = !videoOnly;
        if (videoOnly) {
            spec.canChooseVideo = true;
        }
        return this;
    }

    public GalleryBuilder2 setMaxCount(int max) {
        spec.maxSelectable = max;
        return this;
    }

    /** Picked pictures larger than this are scaled down to it. */
    public GalleryBuilder2 setMaxWidth(int width) {
        spec.MaxImageWidth = width;
        return this;
    }

    public GalleryBuilder2 setMaxHeight(int height) {
        spec.MaxImageHeight = height;
        return this;
    }

    /** What the pick is for ("album"). */
    public GalleryBuilder2 setAlbumType(String type) {
        extras.putExtra("album_type", type);
        return this;
    }

    public GalleryBuilder2 setMultiSelect(boolean multi) {
        spec.isSingleMode = !multi;
        return this;
    }

    public GalleryBuilder2 setSingleSelect(boolean single) {
        spec.isSingleMode = single;
        return this;
    }

    /** The text of the confirm button. */
    public GalleryBuilder2 setButtonText(String text) {
        spec.confirmText = text;
        return this;
    }

    public GalleryBuilder2 setTitle(String title) {
        spec.title = title;
        return this;
    }

    public GalleryBuilder2 finishTitle(String title) {
        return setTitle(title);
    }

    /** Where the pick is used (statistics). */
    public GalleryBuilder2 setSource(String source) {
        spec.source = source;
        return this;
    }

    /** The work the pictures are for (its entry, for the statistics). */
    public GalleryBuilder2 setArticleId(String articleId) {
        spec.mainPage = articleId;
        return this;
    }

    /** The route opened with the pick instead of returning it (a crop or collage screen). */
    public GalleryBuilder2 setCropRoute(String route) {
        spec.targetUri = route;
        return this;
    }

    /** The picked pictures are compressed before they are handed back. */
    public GalleryBuilder2 compress(boolean compress) {
        spec.needCompress = compress;
        return this;
    }

    /** How the picked pictures are compressed (GalleryFiles' modes). */
    public GalleryBuilder2 compressMode(String mode) {
        spec.compressMode = mode;
        return this;
    }

    /** The picker stays open after the pick (the next screen closes it). */
    public GalleryBuilder2 next(boolean next) {
        spec.needFinish = !next;
        return this;
    }

    public GalleryBuilder2 setShowPreview(boolean show) {
        extras.putExtra("show_preview", show);
        return this;
    }

    public GalleryBuilder2 setShowOriginal(boolean show) {
        extras.putExtra("show_original", show);
        return this;
    }

    public GalleryBuilder2 setShowEditor(boolean show) {
        extras.putExtra("show_editor", show);
        return this;
    }

    public GalleryBuilder2 setExtraJson(String json) {
        extras.putExtra("extra_json", json);
        return this;
    }

    /** The largest cover file, in MB. */
    public GalleryBuilder2 maxCoverFileSize(int megabytes) {
        extras.putExtra("max_cover_file_size", megabytes);
        return this;
    }

    public GalleryBuilder2 isTemplate(boolean template) {
        extras.putExtra("is_template", template);
        return this;
    }

    /** The crop ratio of the next screen ("header" for a cover). */
    public GalleryBuilder2 ratio(String ratio) {
        extras.putExtra("ratio", ratio);
        return this;
    }

    /** The picked picture goes to the crop route before it is handed back. */
    public GalleryBuilder2 enableCrop(boolean crop) {
        extras.putExtra("enable_crop", crop);
        return this;
    }

    /** Only one kind of media (pictures, or videos with setVideoOnly) is offered. */
    public GalleryBuilder2 showSingleMediaType(boolean single) {
        if (single && !spec.onlyShowVideos) {
            spec.onlyShowImages = true;
            spec.canChooseVideo = false;
        }
        return this;
    }

    /** The picks show their order as a number. */
    public GalleryBuilder2 countable(boolean countable) {
        spec.countable = countable;
        return this;
    }

    /** GIF pictures are shown in the grid. */
    public GalleryBuilder2 showGif(boolean show) {
        extras.putExtra("show_gif", show);
        return this;
    }

    public GalleryBuilder2 circleDimmedLayer(boolean circle) {
        extras.putExtra("circle_dimmed_layer", circle);
        return this;
    }

    /** The picker's intent for [activity]. */
    public Intent intent(Activity activity) {
        Intent intent = new Intent().setClassName(activity, PICKER);
        intent.putExtras(extras);
        intent.putExtra("config", spec);
        return intent;
    }

    /** Opens the picker; its result goes nowhere (the crop route, if set, takes the pick). */
    public void start() {
        Activity activity = holder.getActivity();
        if (activity != null) {
            activity.startActivity(intent(activity));
        }
    }

    /** Opens the picker from [activity]; [callback] gets its result. */
    public void startForResult(Activity activity, final ActivityResultCallback callback) {
        new AvoidOnResultHelper(activity).startForResult(intent(activity), new AvoidOnResultHelper.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                callback.onResult(new ActivityResult(resultCode, data));
            }
        });
    }

    /** Opens the picker; the result comes as the one item of the returned Observable. */
    public Observable<ActivityResult> request() {
        Activity activity = holder.getActivity();
        if (activity == null) {
            return Observable.empty();
        }
        return new AvoidOnResultHelper(activity).startForResult(intent(activity));
    }

    /** "视频" offers only videos, anything else only pictures. */
    public GalleryBuilder2 setMediaType(String type) {
        return setVideoOnly("视频".equals(type));
    }

    /** The grid is in the order of the pictures' dates rather than of the folders. */
    public GalleryBuilder2 setSortByTime(boolean byTime) {
        extras.putExtra("sort_by_time", byTime);
        return this;
    }

    /** The page the picker is opened from, for the statistics. */
    public GalleryBuilder2 setAnalyticsPage(String page) {
        spec.mainPage = page;
        return this;
    }

    public GalleryBuilder2 setShowTimeline(boolean show) {
        extras.putExtra("show_timeline", show);
        return this;
    }

    public GalleryBuilder2 setShowRecent(boolean show) {
        extras.putExtra("show_recent", show);
        return this;
    }

    public GalleryBuilder2 setShowFolders(boolean show) {
        extras.putExtra("show_folders", show);
        return this;
    }

    /** The folder the picks are kept in. */
    public GalleryBuilder2 setFolderName(String name) {
        extras.putExtra("folder_name", name);
        return this;
    }

    /** Opens the picker from [activity]; [callback] gets its result and [lifecycle] follows the picker. */
    public void start(Activity activity, ActivityResultCallback callback, MPActivityLifecycleCallBack lifecycle) {
        RouterWrapper.INSTANCE.startActivityForCallBack(activity, intent(activity), callback, lifecycle);
    }
}
