package com.eltator.ivwen.video.logic;

import android.database.Cursor;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mpcommon.bean.other.MusicCategoriesEntity;
import com.eltator.ivwen.video.bean.MusicItemBean;
import com.eltator.mpfoundation.net.ApiResultTransformer;
import com.umeng.apm.monitor.AppExecutors;
import com.umeng.apm.monitor.MusicLibraryApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The model of one category's page of the music select screen (MusicListFragment, MusicListView).
 * VideoComponent.inject(MusicListModel) fills the fields below; the select model is the screen's
 * one model, which holds the categories and the selected one. The phone's own music (category -2)
 * is read from the media store, every other category from the library, a page at a time.
 */
public class MusicListModel extends AbstractViewModel {

    private static final int PAGE_SIZE = 20;

    public MusicLibraryApi musicService;

    public MPAccountService accountService;

    public AppExecutors executors;

    public MusicSelectModel musicSelectModel;

    private final MusicCategoriesEntity category;

    private final List<MusicItemBean> musicList = new ArrayList<>();

    private boolean loading;

    private int page;

    private String analyticsMainPage = "";

    private String musicSelectFromPage = "";

    private boolean fromRecordSelectBGM;

    public MusicListModel(MusicCategoriesEntity category) {
        this.category = category;
    }

    public void loadData() {
        page = 0;
        loading = true;
        notifyPropertyChanged("music:list:showloading", this);
        if (category != null && category.id == -2) {
            musicList.clear();
            musicList.addAll(localMusic());
            loaded();
            return;
        }
        requestPage(true);
    }

    public void loadMore() {
        if (category == null || category.id == -2) return;
        requestPage(false);
    }

    private void requestPage(boolean first) {
        JSONObject body = new JSONObject();
        body.put("category_id", category == null ? 0 : category.id);
        body.put("page", page + 1);
        body.put("page_size", PAGE_SIZE);
        getDisposables().add(musicService.b(body).compose(new ApiResultTransformer<>()).subscribe(result -> {
            JSONArray list = result.getJSONArray("data");
            if (first) musicList.clear();
            if (list != null) musicList.addAll(list.toJavaList(MusicItemBean.class));
            page++;
            if (first) loaded(); else notifyPropertyChanged("music:list:load", this);
            notifyPropertyChanged("music:list:loadmoredone", this);
        }, e -> {
            loading = false;
            notifyPropertyChanged("music:list:hideloading", this);
            notifyPropertyChanged("music:list:loadmoredone", this);
            if (first) notifyPropertyChanged("music:list:showerror", this);
        }));
    }

    private void loaded() {
        loading = false;
        notifyPropertyChanged("music:list:hideloading", this);
        notifyPropertyChanged("music:list:load", this);
        notifyPropertyChanged(musicList.isEmpty() ? "music:list:showempty" : "music:list:hideempty", this);
    }

    /** The audio files on the phone, marked "local". */
    private List<MusicItemBean> localMusic() {
        List<MusicItemBean> list = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        try (Cursor cursor = MPApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                MusicItemBean item = new MusicItemBean();
                item.setName(cursor.getString(0));
                item.setSinger(cursor.getString(1));
                item.setUrl(cursor.getString(2));
                item.setDuration((int) (cursor.getLong(3) / 1000));
                item.setSource("local");
                list.add(item);
            }
        } catch (SecurityException e) {
            notifyPropertyChanged("music:list:showerror:nopermission", this);
        }
        return list;
    }

    /** Takes [item] out of the list; an uploaded one is deleted, and put back if that fails. */
    public void removeMusic(MusicItemBean item, boolean upload) {
        int position = musicList.indexOf(item);
        if (position < 0) return;
        musicList.remove(position);
        if (!upload) {
            notifyPropertyChanged("music:list:item:remove", position);
            return;
        }
        notifyPropertyChanged("music:list:delupload", position);
        JSONObject body = new JSONObject();
        body.put("music_id", item.getId());
        getDisposables().add(musicService.e(body).compose(new ApiResultTransformer<>())
                .subscribe(result -> notifyPropertyChanged("music:list:deluploadsuc", position), e -> {
                    musicList.add(position, item);
                    notifyPropertyChanged("music:list:deluploadfail", position);
                }));
    }

    public void release() {
        onUnload();
    }

    public List<MusicItemBean> getMusicList() {
        return musicList;
    }

    public boolean isLoading() {
        return loading;
    }

    public MusicCategoriesEntity getCategory() {
        return category;
    }

    public MusicCategoriesEntity getCurrentCategory() {
        return category;
    }

    public MusicSelectModel getMusicSelectModel() {
        return musicSelectModel;
    }

    public String getType() {
        return musicSelectFromPage;
    }

    public String getContentType() {
        return musicSelectModel.getContentType();
    }

    public String getCreateEntry() {
        return analyticsMainPage;
    }

    public void setAnalyticsMainPage(String analyticsMainPage) {
        this.analyticsMainPage = analyticsMainPage;
    }

    public void setMusicSelectFromPage(String musicSelectFromPage) {
        this.musicSelectFromPage = musicSelectFromPage;
    }

    public void setFromRecordSelectBGM(boolean fromRecordSelectBGM) {
        this.fromRecordSelectBGM = fromRecordSelectBGM;
    }

    /** Picking a shoot's background music is not tracked. */
    public boolean isTrackingDisabled() {
        return fromRecordSelectBGM;
    }
}
