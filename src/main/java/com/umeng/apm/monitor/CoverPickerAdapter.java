package com.umeng.apm.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.gallery.WeakActivityHolder;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.editor.CoverCropActivity;
import com.eltator.ivwen.editor.R;
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult;
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.ivwen.mptools.FormatUtils;
import com.eltator.mpui.mpimageloader.MPDraweeView;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Cover grid: one tile per cover, then one last tile that opens the camera or album.
 */
public class CoverPickerAdapter extends RecyclerView.Adapter {
    private ArrayList<String> covers;
    private String selectedCover;
    private Context context;
    private String cropInfo;
    private String fromPage;

    public CoverPickerAdapter(Context context, ArrayList<String> covers, String cover, String crop, String fromPage){
        this.covers = covers;
        this.selectedCover = cover;
        this.context = context;
        this.cropInfo = crop;
        this.fromPage = fromPage;
    }

    public CoverViewHolder inflateItem(ViewGroup parent, int viewType){
        // Inflated without a parent, so the layout's root params are not applied.
        return new CoverViewHolder(LayoutInflater.from(context).inflate(R.layout.editor_item_article_edit_cover_list, null));
    }

    public void bindItem(CoverViewHolder viewHolder, int position){
        // A new listener is made for each bind so that it holds this row's position.
        CoverPickerAdapter.CoverClickListener clickListener = new CoverPickerAdapter.CoverClickListener();
        clickListener.setPosition(position);
        viewHolder.image.setOnClickListener(clickListener);
        // position == covers.size() is the extra camera tile, which has no URL.
        if (position == covers.size()){
            viewHolder.selectedMark.setVisibility(View.GONE);
            viewHolder.image.setActualImageResource(R.drawable.cover_take_photo);
        }
        else {
            if (!TextUtils.isEmpty(selectedCover)) {
                // Covers are compared with their image suffix trimmed, and the mark only shows
                // when the match is at position 0.
                if (TextUtils.equals(FormatUtils.trimImageSuffix(selectedCover), FormatUtils.trimImageSuffix(covers.get(position)))) {
                    if (position == 0){
                        viewHolder.selectedMark.setVisibility(View.VISIBLE);
                    }
                    else {
                        viewHolder.selectedMark.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.selectedMark.setVisibility(View.GONE);
                }
            } else {
                viewHolder.selectedMark.setVisibility(View.GONE);
            }
            // Images are decoded at 80dp square to match the tile.
            viewHolder.image.setupResizeOption(
                    DensityUtils.dpToPx(80.0F, MPApplication.instance.getAppContext()),
                    DensityUtils.dpToPx(80.0F, MPApplication.instance.getAppContext()));
            viewHolder.image.setImageUrl(covers.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the camera tile, so an empty list still shows one tile.
        return covers.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((CoverViewHolder)holder, position);
    }

    static class CoverViewHolder extends RecyclerView.ViewHolder {
        MPDraweeView image;
        RelativeLayout selectedMark;
        CoverViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.id_item_image);
            selectedMark = itemView.findViewById(R.id.v_current);
        }
    }

    private class CoverClickListener implements View.OnClickListener {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The context must be an Activity, because it is cast for the picker and for
            // setResult.
            if (this.position == covers.size()) {
                // 最后一项为拍照/相册入口，选图后跳转裁剪页
                WeakActivityHolder.of((Activity) context)
                        .newRequest()
                        .setShowCamera(true)
                        .setMaxCount(1)
                        .setShowVideo(false)
                        .setMultiSelect(false)
                        .setCropRoute("meipian://edit/cover/crop?from=" + fromPage + "&source=article")
                        .setTitle("相机胶卷")
                        .request()
                        .filter(new RxPredicate<ActivityResult>() {
                            // Results other than RESULT_OK are dropped, so a cancelled pick leaves
                            // this screen open.
                            @Override
                            public boolean test(ActivityResult activityResult) throws Exception {
                                return isOk(activityResult);
                            }

                            private boolean isOk(ActivityResult activityResult) throws Exception {
                                return activityResult.getResultCode() == Activity.RESULT_OK;
                            }
                        })
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((ActivityResult) o);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            // Passes the picker's data back to the caller and closes this screen.
                            private void handleResult(ActivityResult activityResult) {
                                ((Activity) context).setResult(Activity.RESULT_OK, activityResult.getData());
                                ((Activity) context).finish();
                            }
                        });
            } else {
                Intent intent = new Intent(context, CoverCropActivity.class);
                intent.putExtra("cover", covers.get(position));
                // The saved crop only applies when the tapped cover is the selected one.
                if (!TextUtils.isEmpty(selectedCover)){
                    if (TextUtils.equals(FormatUtils.trimImageSuffix(covers.get(position)),FormatUtils.trimImageSuffix(selectedCover))) {
                        intent.putExtra("crop", cropInfo);
                    }
                }
                intent.putExtra("from", fromPage);
                intent.putExtra("source", "article");
                new AvoidOnResultHelper((Activity) context).startForResult(intent).filter(new RxPredicate<ActivityResult>() {
                    @Override
                    public boolean test(ActivityResult activityResult) throws Exception {
                        return isOk(activityResult);
                    }

                    private boolean isOk(ActivityResult activityResult) throws Exception {
                        return activityResult.getResultCode() == Activity.RESULT_OK;
                    }
                }).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ActivityResult) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    // On success the crop page's result is returned as this screen's result.
                    private void handleResult(ActivityResult activityResult) {
                        ((Activity) context).setResult(Activity.RESULT_OK, activityResult.getData());
                        ((Activity) context).finish();
                    }
                });
            }
        }
    }
}
