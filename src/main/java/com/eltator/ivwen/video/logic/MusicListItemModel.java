package com.eltator.ivwen.video.logic;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.MPAccountService;
import com.eltator.ivwen.video.bean.CustomMediaPlayer;
import com.eltator.ivwen.video.bean.MusicItemBean;
import com.eltator.mpfoundation.net.ApiResultTransformer;
import com.umeng.apm.monitor.AppExecutors;
import com.umeng.apm.monitor.MusicLibraryApi;

/**
 * The model of one track in a music list (MusicListItemView, MusicListItemLabelView).
 * VideoComponent.inject(MusicListItemModel) fills the fields below; the player is the scope's
 * one player, so starting a track stops the one playing in another item.
 */
public class MusicListItemModel extends AbstractViewModel {

    /** The music endpoints (favourites of a track). */
    public MusicLibraryApi musicService;

    public MPAccountService accountService;

    public AppExecutors executors;

    public CustomMediaPlayer musicPlayer;

    private final MusicListModel listModel;

    private MusicItemBean musicItem;

    public MusicListItemModel(MusicListModel listModel) {
        this.listModel = listModel;
    }

    /** Shows [item] in the row. */
    public void setMusicItem(MusicItemBean item) {
        musicItem = item;
        notifyPropertyChanged("music:item:load", this);
    }

    public MusicItemBean getMusicItem() {
        return musicItem;
    }

    public MusicListModel getListModel() {
        return listModel;
    }

    public CustomMediaPlayer getMusicPlayer() {
        return musicPlayer;
    }

    /** 2 added to the favourites, 3 taken out of them. */
    public void updateCollectState(int state) {
        musicItem.setFavorited(state == 2 ? 1 : 0);
    }

    public void addFav(Activity activity) {
        JSONObject body = new JSONObject();
        body.put("music_id", musicItem.getId());
        body.put("fav_channel", listModel.getType());
        notifyPropertyChanged("music:event:addfav", this);
        getDisposables().add(musicService.c(body).compose(new ApiResultTransformer<>())
                .subscribe(result -> notifyPropertyChanged("music:event:addfavsuc", this), e -> {
                    updateCollectState(3);
                    notifyPropertyChanged("music:item:load", this);
                }));
    }

    public void delFav() {
        delFav(false);
    }

    private void delFav(boolean removeRow) {
        JSONObject body = new JSONObject();
        body.put("music_id", musicItem.getId());
        notifyPropertyChanged("music:event:delfav", this);
        getDisposables().add(musicService.d(body).compose(new ApiResultTransformer<>())
                .subscribe(result -> {
                    if (removeRow) {
                        listModel.removeMusic(musicItem, false);
                    }
                    notifyPropertyChanged("music:event:delfavsuc", this);
                }, e -> {
                    updateCollectState(2);
                    notifyPropertyChanged("music:item:load", this);
                }));
    }

    /** Takes the row out of the favourites list. */
    public void removeFav() {
        delFav(true);
    }

    /** Deletes the user's uploaded piece of the row. */
    public void removeUpload() {
        listModel.removeMusic(musicItem, true);
    }
}
