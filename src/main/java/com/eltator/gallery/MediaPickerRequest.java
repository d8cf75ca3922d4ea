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
public class MediaPickerRequest {

    /** The picker activity. */
    public static final String PICKER = "com.eltator.gallery.ui.MatisseActivity";

    private final WeakActivityHolder holder;
    private final SelectionSpec spec = new SelectionSpec();
    private final Intent extras = new Intent();

    MediaPickerRequest(WeakActivityHolder holder, boolean allowMultiple) {
        this.holder = holder;
        spec.isSingleMode = !allowMultiple;
    }

    /** The camera tile is offered in the grid. */
    public MediaPickerRequest setShowCamera(boolean show) {
        spec.capture = show;
        return this;
    }

    public MediaPickerRequest showCameraShot(boolean show) {
        return setShowCamera(show);
    }

    /** Only the device's own albums are offered: the picker has no others, so nothing is to be set. */
    public MediaPickerRequest systemAlbumOnly(boolean only) {
        return this;
    }

    /** Videos may be picked along with pictures. */
    public MediaPickerRequest setShowVideo(boolean show) {
        spec.canChooseVideo = show;
        return this;
    }

    /** Only videos are shown. */
    public MediaPickerRequest setVideoOnly(boolean videoOnly) {
        spec.onlyShowVideos = videoOnly;
        spec.onlyShowImages = !videoOnly;
        if (videoOnly) {
            spec.canChooseVideo = true;
        }
        return this;
    }

    public MediaPickerRequest setMaxCount(int max) {
        spec.maxSelectable = max;
        return this;
    }

    /** Picked pictures larger than this are scaled down to it. */
    public MediaPickerRequest setMaxWidth(int width) {
        spec.MaxImageWidth = width;
        return this;
    }

    public MediaPickerRequest setMaxHeight(int height) {
        spec.MaxImageHeight = height;
        return this;
    }

    /** What the pick is for ("album"). */
    public MediaPickerRequest setAlbumType(String type) {
        extras.putExtra("album_type", type);
        return this;
    }

    public MediaPickerRequest setMultiSelect(boolean multi) {
        spec.isSingleMode = !multi;
        return this;
    }

    public MediaPickerRequest setSingleSelect(boolean single) {
        spec.isSingleMode = single;
        return this;
    }

    /** The text of the confirm button. */
    public MediaPickerRequest setButtonText(String text) {
        spec.confirmText = text;
        return this;
    }

    public MediaPickerRequest setTitle(String title) {
        spec.title = title;
        return this;
    }

    public MediaPickerRequest finishTitle(String title) {
        return setTitle(title);
    }

    /** Where the pick is used (statistics). */
    public MediaPickerRequest setSource(String source) {
        spec.source = source;
        return this;
    }

    /** The work the pictures are for (its entry, for the statistics). */
    public MediaPickerRequest setArticleId(String articleId) {
        spec.mainPage = articleId;
        return this;
    }

    /** The route opened with the pick instead of returning it (a crop or collage screen). */
    public MediaPickerRequest setCropRoute(String route) {
        spec.targetUri = route;
        return this;
    }

    /** The picked pictures are compressed before they are handed back. */
    public MediaPickerRequest compress(boolean compress) {
        spec.needCompress = compress;
        return this;
    }

    /** How the picked pictures are compressed (GalleryFiles' modes). */
    public MediaPickerRequest compressMode(String mode) {
        spec.compressMode = mode;
        return this;
    }

    /** The picker stays open after the pick (the next screen closes it). */
    public MediaPickerRequest next(boolean next) {
        spec.needFinish = !next;
        return this;
    }

    public MediaPickerRequest setShowPreview(boolean show) {
        extras.putExtra("show_preview", show);
        return this;
    }

    public MediaPickerRequest setShowOriginal(boolean show) {
        extras.putExtra("show_original", show);
        return this;
    }

    public MediaPickerRequest setShowEditor(boolean show) {
        extras.putExtra("show_editor", show);
        return this;
    }

    public MediaPickerRequest setExtraJson(String json) {
        extras.putExtra("extra_json", json);
        return this;
    }

    /** The largest cover file, in MB. */
    public MediaPickerRequest maxCoverFileSize(int megabytes) {
        extras.putExtra("max_cover_file_size", megabytes);
        return this;
    }

    public MediaPickerRequest isTemplate(boolean template) {
        extras.putExtra("is_template", template);
        return this;
    }

    /** The crop ratio of the next screen ("header" for a cover). */
    public MediaPickerRequest ratio(String ratio) {
        extras.putExtra("ratio", ratio);
        return this;
    }

    /** The picked picture goes to the crop route before it is handed back. */
    public MediaPickerRequest enableCrop(boolean crop) {
        extras.putExtra("enable_crop", crop);
        return this;
    }

    /** Only one kind of media (pictures, or videos with setVideoOnly) is offered. */
    public MediaPickerRequest showSingleMediaType(boolean single) {
        if (single && !spec.onlyShowVideos) {
            spec.onlyShowImages = true;
            spec.canChooseVideo = false;
        }
        return this;
    }

    /** The picks show their order as a number. */
    public MediaPickerRequest countable(boolean countable) {
        spec.countable = countable;
        return this;
    }

    /** GIF pictures are shown in the grid. */
    public MediaPickerRequest showGif(boolean show) {
        extras.putExtra("show_gif", show);
        return this;
    }

    public MediaPickerRequest circleDimmedLayer(boolean circle) {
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
    public MediaPickerRequest setMediaType(String type) {
        return setVideoOnly("视频".equals(type));
    }

    /** The grid is in the order of the pictures' dates rather than of the folders. */
    public MediaPickerRequest setSortByTime(boolean byTime) {
        extras.putExtra("sort_by_time", byTime);
        return this;
    }

    /** The page the picker is opened from, for the statistics. */
    public MediaPickerRequest setAnalyticsPage(String page) {
        spec.mainPage = page;
        return this;
    }

    public MediaPickerRequest setShowTimeline(boolean show) {
        extras.putExtra("show_timeline", show);
        return this;
    }

    public MediaPickerRequest setShowRecent(boolean show) {
        extras.putExtra("show_recent", show);
        return this;
    }

    public MediaPickerRequest setShowFolders(boolean show) {
        extras.putExtra("show_folders", show);
        return this;
    }

    /** The folder the picks are kept in. */
    public MediaPickerRequest setFolderName(String name) {
        extras.putExtra("folder_name", name);
        return this;
    }

    /** Opens the picker from [activity]; [callback] gets its result and [lifecycle] follows the picker. */
    public void start(Activity activity, ActivityResultCallback callback, MPActivityLifecycleCallBack lifecycle) {
        RouterWrapper.INSTANCE.startActivityForCallBack(activity, intent(activity), callback, lifecycle);
    }
}
