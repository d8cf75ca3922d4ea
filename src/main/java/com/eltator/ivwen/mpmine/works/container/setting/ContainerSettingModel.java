package com.eltator.ivwen.mpmine.works.container.setting;

import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mpmine.AbstractViewModel;
import com.eltator.mpfoundation.net.ApiResultTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The settings of one collection (name, cover, description) as the page opened with them; a
 * change goes to the server (works/container/update) and the page keeps it once it went through.
 * growthSource tells the growth tracking where the page was opened from.
 */
public class ContainerSettingModel extends AbstractViewModel {
    private int containerId;
    private String containerName = "";
    private String imgUrl = "";
    private String desc = "";
    private int growthSource = 1;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public String getContainerName() {
        return containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName == null ? "" : containerName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl == null ? "" : imgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        setImgUrl(coverImgUrl);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc == null ? "" : desc;
    }

    public void setIntro(String intro) {
        setDesc(intro);
    }

    public int getGrowthSource() {
        return growthSource;
    }

    public void setGrowthSource(int growthSource) {
        this.growthSource = growthSource;
    }

    /** The crop of the cover: the cover address carries none, so the whole image is shown. */
    public String getOssImgParam() {
        return "";
    }

    /** Sends the collection's new name, cover and description; [onSuccess] or [onError] follows. */
    public void editContainer(String name, int id, String coverUrl, String description,
                              Function0<Unit> onSuccess, Function0<Unit> onError) {
        JSONObject body = new JSONObject();
        body.put("container_id", id);
        body.put("container_name", name);
        body.put("cover_img_url", coverUrl);
        body.put("desc", description);
        Disposable d = MPApplication.getInstance().appComponent().api().a(ContainerSettingApi.class)
                .update(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ApiResultTransformer<>(true))
                .subscribe(answer -> onSuccess.invoke(), error -> onError.invoke());
        getDisposables().add(d);
    }
}
