package com.eltator.ivwen.video.logic;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.mpcommon.bean.other.MusicCategoriesEntity;
import com.eltator.ivwen.video.bean.CustomMediaPlayer;
import com.eltator.ivwen.video.shortvideo.VideoModel;
import com.eltator.ivwen.video.ui.AbstractView;
import com.eltator.mpfoundation.net.ApiResultTransformer;
import com.umeng.apm.monitor.AppExecutors;
import com.umeng.apm.monitor.MusicLibraryApi;

import com.eltator.ivwen.app.LifecycleProviders;
import com.eltator.ivwen.video.VideoScope;
import java.util.ArrayList;
import java.util.List;

/**
 * The model of the music select screen (NewMusicSelectActivity, /videos/musicselect) and of the
 * music search in it (MusicSearchModel). VideoComponent.inject(MusicSelectModel) fills the fields
 * below: the player is the scope's one player, the video model the one the music is chosen for.
 * The tabs are the phone's own music (id -2), the favourites (id -1) and the library's categories.
 */
public class MusicSelectModel extends AbstractViewModel {

    public MusicLibraryApi musicService;

    public MPAccountService accountService;

    public CustomMediaPlayer musicPlayer;

    public VideoModel videoModel;

    public AppExecutors executors;

    /** The page the screen was opened from ("shortvideo", "photo", "article"); the search's scene. */
    private String fromPage;

    public String analyticsMainpage = "";

    public boolean isFromArticlePreview;

    private boolean fromRecordSelectBgm;

    private int selectedTab = -1;

    private final List<MusicCategoriesEntity> categories = new ArrayList<>();

    private final MusicCategoriesEntity localCategory = category(-2, "本地");

    private final MusicCategoriesEntity collectCategory = category(-1, "收藏");

    private static MusicCategoriesEntity category(int id, String name) {
        MusicCategoriesEntity entity = new MusicCategoriesEntity();
        entity.id = id;
        entity.name = name;
        return entity;
    }

    /** Made by the video scope (VideoModule) as the screen is injected: its own fields come from that scope too. */
    public MusicSelectModel() {
        LifecycleProviders.of(VideoScope.class).inject(this);
    }

    public void bind(ViewGroup container, AbstractView<MusicSelectModel> view, boolean autoRendered) {
        bindView(container, view, autoRendered);
    }

    public void init() {
        initialize();
        categories.add(localCategory);
        categories.add(collectCategory);
    }

    /** Asks the library's categories; the tabs are built again with them. */
    public void start() {
        JSONObject body = new JSONObject();
        body.put("type", "photo".equals(fromPage) ? 1 : 0);
        body.put("scene", fromPage);
        getDisposables().add(musicService.a(body).compose(new ApiResultTransformer<>()).subscribe(result -> {
            JSONArray list = result.getJSONArray("data");
            if (list == null) return;
            categories.addAll(list.toJavaList(MusicCategoriesEntity.class));
            notifyPropertyChanged("music:select:reload", this);
        }, e -> { }));
    }

    public void release() {
        onUnload();
    }

    /** The row being played is used: the screen hands it back. In the favourites its library id is meant. */
    public void useMusic(boolean fromFavourites) {
        notifyPropertyChanged("music:select:done", fromFavourites);
    }

    public void finishSearch() {
        notifyPropertyChanged("music:select:hide:search", this);
    }

    public CustomMediaPlayer getMusicPlayer() {
        return musicPlayer;
    }

    public List<MusicCategoriesEntity> getCategories() {
        return categories;
    }

    public MusicCategoriesEntity getCollectCategory() {
        return collectCategory;
    }

    /** The first category of the library's. */
    public MusicCategoriesEntity getNetworkCategory() {
        return categories.size() > 2 ? categories.get(2) : null;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setSelectFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getSourceTag() {
        return fromPage == null ? "" : fromPage;
    }

    public String getContentType() {
        return getSourceTag();
    }

    public String getCreateEntry() {
        return analyticsMainpage;
    }

    public void setFromRecordSelectBgm(boolean fromRecordSelectBgm) {
        this.fromRecordSelectBgm = fromRecordSelectBgm;
    }

    /** Opened to pick a shoot's background music: nothing of it is tracked. */
    public boolean isFromTemplate() {
        return fromRecordSelectBgm;
    }
}
