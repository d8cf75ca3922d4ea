/*
 * Persists one album as a row of t_album through ORMLite; most columns are non-null with a default
 * of 0, 1 or "". Beside the stored columns it keeps in-memory values (musicSource, isChecked,
 * isNew, isNewDB, ignoreUpdateExtra, baseModules, share_url, wxmp_share_path) that ORMLite does
 * not store because they lack @DatabaseField. The extra column holds JSON text that
 * getDynaMusicUrl parses on each call. Identity rests on mask_id when both sides have one and on
 * dbid when neither does, and hashCode follows the same split.
 */
package com.eltator.ivwen.mpcommon.bean.db;

import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_album")
public class VideoAlbum {

    /**
     * Local key that ORMLite generates on insert and indexes; equals and hashCode use it when
     * mask_id is empty, and getLocal_id returns it.
     */
    @DatabaseField(canBeNull = false, columnName = "dbid", generatedId = true, index = true)
    public int dbid;
    /**
     * Preferred identity key for equals and hashCode; hashCode turns a null value into "" as a
     * side effect.
     */
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String mask_id;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String title = "";
    /**
     * New objects start at 1 here although the column default is 0.
     */
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int tpl_id = 1;

    @DatabaseField(canBeNull = false, defaultValue = "")
    public String tpl_url = "";

    /**
     * created_at and updated_at carry no non-null rule or default, so the table accepts null for
     * them.
     */
    @DatabaseField
    public long created_at;
    @DatabaseField
    public long updated_at;

    @DatabaseField(canBeNull = false, defaultValue = "")
    public String url;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String cover_img;
    /**
     * open_state and review_state below default to 1 in the column; open_state also starts at 1 in
     * Java, review_state at 0.
     */
    @DatabaseField(canBeNull = false, defaultValue = "1")
    public int open_state = 1;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int status;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String password;
    @DatabaseField(canBeNull = false, defaultValue = "1")
    public int review_state;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int visit_count;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int praise_count;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int comment_count;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int share_count;
    /**
     * JSON text parsed by getDynaMusicUrl for its music key; empty means no extra data.
     */
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String extra;
    @DatabaseField(canBeNull = false, defaultValue = "1")
    public int container_id = 1;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String setting_cache;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String edit_cache;
    /**
     * cover_crop and edit_mark start at "" and 0 in Java, matching their column defaults.
     */
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String cover_crop = "";
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String local_url;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int edit_mark = 0;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int video_width;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int video_height;
    /**
     * video_width, video_height and video_length are non-null ints defaulting to 0.
     */
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int video_length;
    /**
     * Location fields from longitude to address are strings, each non-null with default "".
     */
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String longitude;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String latitude;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String province;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String city;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String address_title;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String address;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String target_poi;
    /**
     * Starts at 1 both in Java and in the column.
     */
    @DatabaseField(defaultValue = "1")
    public int gift_switch = 1;

    public int getGift_switch() {
        return gift_switch;
    }

    public void setGift_switch(int gift_switch) {
        this.gift_switch = gift_switch;
    }

    public int getDbid() {
        return dbid;
    }

    public void setDbid(int dbid) {
        this.dbid = dbid;
    }

    public String getMask_id() {
        return mask_id;
    }

    public void setMask_id(String mask_id) {
        this.mask_id = mask_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTpl_id() {
        return tpl_id;
    }

    public void setTpl_id(int tpl_id) {
        this.tpl_id = tpl_id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public int getOpen_state() {
        return open_state;
    }

    public void setOpen_state(int open_state) {
        this.open_state = open_state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getReview_state() {
        return review_state;
    }

    public void setReview_state(int review_state) {
        this.review_state = review_state;
    }

    public int getVisit_count() {
        return visit_count;
    }

    public void setVisit_count(int visit_count) {
        this.visit_count = visit_count;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getContainer_id() {
        return container_id;
    }

    public void setContainer_id(int container_id) {
        this.container_id = container_id;
    }

    @DatabaseField(defaultValue = "0")
    public long deleted_at;//删除时间
    @DatabaseField(defaultValue = "0")
    public long recycle_expired_at;//删除到回收站过期时间
    public int musicSource = 0;
    public boolean isChecked = false;
    public boolean isNew = false;
    public boolean isNewDB = false;
    public boolean ignoreUpdateExtra = false;
    /** The modules of the album's pictures, set when a publish task of it is restored. */
    public java.util.List<?> baseModules;

    /** The local id of an album is its dbid. */
    @JSONField(serialize = false)
    public int getLocal_id() {
        // Excluded from fastjson output by serialize=false, so a serialized album carries its key
        // once, as dbid.
        return dbid;
    }

    /** The music the album plays, as its extra names it; "" without one. */
    @JSONField(serialize = false)
    public String getDynaMusicUrl() {
        // Parses extra afresh on every call, skipping the parse when extra is null or empty.
        JSONObject extraData = TextUtils.isEmpty(extra) ? null : JSON.parseObject(extra);
        // Returns "" both without extra and without a music key: an extra of {"music":"a.mp3"}
        // gives a.mp3, an extra of {} gives "".
        return extraData == null || extraData.getString("music") == null ? "" : extraData.getString("music");
    }
    /**
     * Non-null with default 0, while collection_name and collection below accept null.
     */
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int collection_id;
    @DatabaseField(defaultValue = "")
    public String collection_name;
    @DatabaseField(defaultValue = "")
    public String collection;
    @DatabaseField(defaultValue = "")
    public String old_collection_name;
    /**
     * Non-null with default 0, like collection_id.
     */
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int old_collection_id;
    public String share_url = "";
    public String wxmp_share_path = "";
    @DatabaseField(defaultValue = "0")
    public int share_with_nickname;
    /**
     * May be null in the table, having only a default of 0.
     */
    @DatabaseField(defaultValue = "0")
    public int rcmd_state = 0;

    public String getSetting_cache() {
        return setting_cache;
    }

    public void setSetting_cache(String setting_cache) {
        this.setting_cache = setting_cache;
    }

    public String getEdit_cache() {
        return edit_cache;
    }

    public void setEdit_cache(String edit_cache) {
        this.edit_cache = edit_cache;
    }

    public String getCover_crop() {
        return cover_crop;
    }

    public void setCover_crop(String cover_crop) {
        this.cover_crop = cover_crop;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public int getEdit_mark() {
        return edit_mark;
    }

    public void setEdit_mark(int edit_mark) {
        this.edit_mark = edit_mark;
    }

    public int getVideo_width() {
        return video_width;
    }

    public void setVideo_width(int video_width) {
        this.video_width = video_width;
    }

    public int getVideo_height() {
        return video_height;
    }

    public void setVideo_height(int video_height) {
        this.video_height = video_height;
    }

    public int getVideo_length() {
        return video_length;
    }

    public void setVideo_length(int video_length) {
        this.video_length = video_length;
    }

    /**
     * isNew and isNewDB are memory flags; in this class only these accessors read or write them.
     */
    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isNewDB() {
        return isNewDB;
    }

    public void setNewDB(boolean newDB) {
        isNewDB = newDB;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getWxmp_share_path() {
        return wxmp_share_path;
    }

    public void setWxmp_share_path(String wxmp_share_path) {
        this.wxmp_share_path = wxmp_share_path;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress_title() {
        return address_title;
    }

    public void setAddress_title(String address_title) {
        this.address_title = address_title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTarget_poi() {
        return target_poi;
    }

    public void setTarget_poi(String target_poi) {
        this.target_poi = target_poi;
    }

    /**
     * Both mask_id values empty: dbid decides. Both non-empty: mask_id text decides and dbid is
     * ignored. Exactly one empty: never equal. Example: mask_id "" with dbid 3 equals mask_id null
     * with dbid 3, but mask_id m1 with dbid 3 does not equal mask_id "" with dbid 3.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, so a subclass instance never equals a plain VideoAlbum.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VideoAlbum that = (VideoAlbum) o;
        if (TextUtils.isEmpty(that.mask_id) && TextUtils.isEmpty(this.mask_id)) {
            return that.dbid == this.dbid;
        }
        if (!TextUtils.isEmpty(that.mask_id) && !TextUtils.isEmpty(this.mask_id)) {
            // this.mask_id is non-empty here, so calling equals on it cannot meet null.
            return this.mask_id.equals(that.mask_id);
        }
        // Reached only when exactly one side has a mask_id, so the dbids are never compared.
        return false;
    }

    /**
     * Writes "" into mask_id when it is null, so calling hashCode changes the object; equals
     * treats null and "" alike, so its results do not change.
     */
    @Override
    public int hashCode() {
        if (mask_id == null){
            mask_id = "";
        }
        if (TextUtils.isEmpty(mask_id)){
            // ObjectsCompat.hashCode of the boxed dbid is the int itself, so dbid 7 hashes to 7; a
            // non-empty mask_id hashes as its String.hashCode.
            return ObjectsCompat.hashCode(dbid);
        }
        return ObjectsCompat.hashCode(mask_id);
    }
}
