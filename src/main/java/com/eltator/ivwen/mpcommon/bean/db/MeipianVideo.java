/*
 * Persists one video as a row of t_video through ORMLite and also carries it through fastjson,
 * where the JSON key id lands in video_id and the local key travels as dbid. Most columns are
 * non-null with a default, so a row saved with unset fields still satisfies the table. Identity is
 * two-tier: equals picks the server id, the local id or mask_id depending on which ids each side
 * holds, and hashCode also switches between server id and local id. Sorting with compareTo puts
 * the newest create_time first.
 */
package com.eltator.ivwen.mpcommon.bean.db;

import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Serializable lets an instance be written with Java serialization; Comparable supplies the
 * newest-first order defined in compareTo.
 */
@DatabaseTable(tableName = "t_video")
public class MeipianVideo implements Serializable, Comparable<MeipianVideo> {
    /**
     * Local key that ORMLite assigns on insert and stores in column id; fastjson names it dbid so
     * that the JSON key id can carry the server id instead. It stays 0 until the row is created.
     */
    @DatabaseField(canBeNull = false, columnName = "id", generatedId = true)
    @JSONField(name = "dbid")
    public int id;
    /**
     * Server id, read and written by fastjson as id; 0, which is also the column default, means
     * the video has no server id yet, and equals and hashCode both branch on that.
     */
    @JSONField(name = "id")
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int video_id;
    /**
     * Third key, consulted by equals only when exactly one side has a server id; empty or null
     * never matches, not even another empty value.
     */
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String mask_id;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String url;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int cover_width;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int cover_height;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int video_width;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int video_height;
    /**
     * review_status, review_comment_status and review_share_status are non-null ints with default
     * 0; no method here reads them beyond their accessors.
     */
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int review_status;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int review_comment_status;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int review_share_status;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String cover_url;
    /**
     * Starts as "" in Java as well as in the column, so a new object holds "" here rather than
     * null.
     */
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String cover_crop = "";
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String description;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int music_id;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int filter_id;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int privacy;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int visit_count;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int praise_count;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int comment_count;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int share_count;
    /**
     * Creation time, the only key compareTo sorts on; unlike most columns it has no non-null rule
     * or default.
     */
    @DatabaseField
    public long create_time;
    @DatabaseField
    public long updated_at;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int status;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int duration;
    /**
     * Stored as an int flag with default 0; nothing here reads it besides its accessors.
     */
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int is_praised;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String share_url;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String video_uri;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String video_data;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String persistent_id;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String uri;
    /**
     * Location fields from longitude to address are strings, not numbers, each non-null with
     * default "".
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
    /**
     * Starts at 1 in Java to match the column default; with gift_switch it is one of the two
     * fields whose default is not 0 or "".
     */
    @DatabaseField(defaultValue = "1")
    public int container_id = 1;
    @DatabaseField(defaultValue = "0")
    public int creation_method = 0;
    /**
     * Unlike collection_id below it is not marked non-null, so the table accepts null here.
     */
    @DatabaseField(defaultValue="")
    public String collection_name;
    @DatabaseField(canBeNull = false, defaultValue="0")
    public int collection_id;
    /**
     * deleted_at and recycle_expired_at are longs that default to 0 and, without canBeNull=false,
     * may hold null in the table.
     */
    @DatabaseField(defaultValue="0")
    public long deleted_at;
    @DatabaseField(defaultValue="0")
    public long recycle_expired_at;
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String target_poi;
    /**
     * Nullable int column with default 0, unlike rcmd_state below, which is non-null.
     */
    @DatabaseField(defaultValue = "0")
    public int share_with_nickname;
    @DatabaseField(canBeNull = false, defaultValue = "0")
    public int rcmd_state;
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

    public String getMask_id() {
        return mask_id;
    }

    public void setMask_id(String mask_id) {
        this.mask_id = mask_id;
    }

    /**
     * Returns the local key, not the server id held in video_id.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 0 means no server id yet; see equals.
     */
    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCover_width() {
        return cover_width;
    }

    public void setCover_width(int cover_width) {
        this.cover_width = cover_width;
    }

    public int getCover_height() {
        return cover_height;
    }

    public void setCover_height(int cover_height) {
        this.cover_height = cover_height;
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

    public int getReview_status() {
        return review_status;
    }

    public void setReview_status(int review_status) {
        this.review_status = review_status;
    }

    public int getReview_comment_status() {
        return review_comment_status;
    }

    public void setReview_comment_status(int review_comment_status) {
        this.review_comment_status = review_comment_status;
    }

    public int getReview_share_status() {
        return review_share_status;
    }

    public void setReview_share_status(int review_share_status) {
        this.review_share_status = review_share_status;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMusic_id() {
        return music_id;
    }

    public void setMusic_id(int music_id) {
        this.music_id = music_id;
    }

    public int getFilter_id() {
        return filter_id;
    }

    public void setFilter_id(int filter_id) {
        this.filter_id = filter_id;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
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

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getVideo_uri() {
        return video_uri;
    }

    public void setVideo_uri(String video_uri) {
        this.video_uri = video_uri;
    }

    public int getIs_praised() {
        return is_praised;
    }

    public void setIs_praised(int is_praised) {
        this.is_praised = is_praised;
    }

    public String getPersistent_id() {
        return persistent_id;
    }

    public void setPersistent_id(String persistent_id) {
        this.persistent_id = persistent_id;
    }

    public String getVideo_data() {
        return video_data;
    }

    public void setVideo_data(String video_data) {
        this.video_data = video_data;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getContainer_id() {
        return container_id;
    }

    public void setContainer_id(int container_id) {
        this.container_id = container_id;
    }

    public int getCreation_method() {
        return creation_method;
    }

    public void setCreation_method(int creation_method) {
        this.creation_method = creation_method;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public long getDeleted_at() {
        return deleted_at;
    }

    public void setDeleted_at(long deleted_at) {
        this.deleted_at = deleted_at;
    }

    public long getRecycle_expired_at() {
        return recycle_expired_at;
    }

    public void setRecycle_expired_at(long recycle_expired_at) {
        this.recycle_expired_at = recycle_expired_at;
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

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getShare_with_nickname() {
        return share_with_nickname;
    }

    public void setShare_with_nickname(int share_with_nickname) {
        this.share_with_nickname = share_with_nickname;
    }

    public int getRcmd_state() {
        return rcmd_state;
    }

    public void setRcmd_state(int rcmd_state) {
        this.rcmd_state = rcmd_state;
    }

    /**
     * Memory only; it starts false on every new instance, including each one ORMLite builds from a
     * row.
     */
    public boolean isChecked = false;

    /**
     * Picks the key by which ids are set. Both video_id 0: local ids decide. Both non-zero:
     * video_id decides. Exactly one non-zero: mask_id decides. Example: a with video_id 0, id 5,
     * mask_id m1 and b with video_id 42, id 9, mask_id m1 are equal through mask_id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass never equals a plain MeipianVideo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MeipianVideo that = (MeipianVideo) o;
        //两者都没有服务器ID时比较本地ID
        if (that.video_id == 0 && this.video_id == 0){
            return that.id == this.id;
        } else if (that.video_id != 0 && this.video_id != 0){
            return this.video_id == that.video_id;
        }
        // Reached only when exactly one side has a server id; TextUtils.isEmpty treats null as
        // empty, so a missing mask_id on either side gives false.
        if (TextUtils.isEmpty(that.mask_id) || TextUtils.isEmpty(this.mask_id)) return false;
        return TextUtils.equals(that.mask_id,this.mask_id);
    }

    /**
     * Hashes the server id when there is one, otherwise the local id.
     */
    @Override
    public int hashCode() {
        // ObjectsCompat.hash hashes a one-element array, so the result is 31 plus the int:
        // video_id 42 gives 73, and video_id 0 with id 5 gives 36.
        return video_id != 0 ? ObjectsCompat.hash(video_id) : ObjectsCompat.hash(id);
    }

    /**
     * Newest first: if o.create_time is 200 and this one is 100 it returns 1, so this sorts after
     * o. Comparing with > and == rather than subtracting avoids truncating the long difference to
     * an int.
     */
    @Override
    public int compareTo(MeipianVideo o) {
        if (o.create_time > create_time)
            return 1;
        else if (o.create_time == create_time)
            return 0;
        else
            return -1;
    }
}
