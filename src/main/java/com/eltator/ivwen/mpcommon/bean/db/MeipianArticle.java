/*
 * Maps one article row of the local ORMLite table to a Java object, and also carries in-memory
 * editing and UI state, such as the section lists, vote object, selection and favourite flags,
 * that is never written to the table. Fields marked with DatabaseField are the columns, and the
 * many getters and setters only read or write those public fields. Identity is decided by
 * server_id when both sides have one, otherwise by the generated id, and hashCode follows
 * server_id alone. Sorting puts type 1 articles first and orders the rest by create_date, newest
 * string first.
 */
package com.eltator.ivwen.mpcommon.bean.db;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.eltator.ivwen.mpcommon.bean.other.MySection;
import com.eltator.ivwen.mpcommon.bean.other.VoteInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ORMLite builds this entity from the t_article table, so renaming or retyping any annotated field
 * changes the column it reads and writes. Only annotated fields survive a save and reload, while
 * plain fields are lost. Java serialization, by contrast, covers every non-transient field here,
 * so any MySection or VoteInfo objects held in the lists or fields below must be serializable too.
 */
@DatabaseTable(tableName = "t_article")
public class MeipianArticle implements Serializable,Comparable<MeipianArticle> {
    /**
     * With generatedId the database assigns the key on insert, so before the first create an
     * article still holds the int default 0. equals falls back to this value when neither side has
     * a server_id.
     */
    @DatabaseField(generatedId = true, canBeNull = false, columnName = "id", index = true)
    public int id;
    /**
     * Required at the column level, and compareTo reads it for every article whose type is not 1,
     * so it must be set in memory before such articles are sorted.
     */
    @DatabaseField(canBeNull = false)
    public String create_date;
    @DatabaseField
    public long updated_at;
    @DatabaseField
    public String content;
    @DatabaseField(defaultValue = "0")
    public int type;
    @DatabaseField(defaultValue = "0")
    public int edit_mark;//是否是guide
    @DatabaseField
    public String music_id;
    @DatabaseField
    public String music_name = "";
    @DatabaseField
    public String music_source = "";
    @DatabaseField
    public String music_url;
    @DatabaseField
    public String music_cover;
    @DatabaseField
    public String title;
    @DatabaseField(defaultValue = "0")
    public int state;
    /**
     * The column is named edit_from instead of the field name, so raw queries and column-based
     * ORMLite queries must use edit_from.
     */
    @DatabaseField(defaultValue = "", columnName = "edit_from")
    public String from;

    @DatabaseField(defaultValue = "0")
    public int mark;

    @DatabaseField(defaultValue = "")
    public String summary;

    @DatabaseField(defaultValue = "0")
    public long deleted_at;

    @DatabaseField(defaultValue = "")
    public String payment;

    @DatabaseField(defaultValue = "0")
    public long recycle_expired_at;

    @DatabaseField(defaultValue = "0")
    public int user_template_id;

    @DatabaseField(defaultValue = "")
    public String template_config;

    @DatabaseField(defaultValue = "0")
    public int privacy;
    @DatabaseField(defaultValue = "0")
    public int visit_count;
    @DatabaseField(defaultValue = "0")
    public int rcmd_state;

    @DatabaseField(defaultValue = "0")
    public int theme;

    @DatabaseField(defaultValue = "0")
    public int heat;

    @DatabaseField(defaultValue = "")
    public String local_id;
    @DatabaseField(defaultValue = "0")
    public int rcmd_meipian;
    @DatabaseField(defaultValue = "0")
    public int text_pos;
    @DatabaseField(defaultValue = "")
    public String server_id;
    @DatabaseField(defaultValue = "0")
    public int contribution;

    @DatabaseField(defaultValue = "0")
    public int category_id;
    @DatabaseField(defaultValue = "0")
    public int first_share;
    @DatabaseField(defaultValue = "0")
    public int data_theme_source;
    @DatabaseField(defaultValue = "0")
    public int sample_version;
    @DatabaseField(defaultValue = "0")
    public int stick;
    /**
     * Unlike most numeric columns here, this one defaults to 1 in the schema, while a freshly
     * constructed object still holds the Java default 0 until it is set.
     */
    @DatabaseField(defaultValue = "1")
    public int container_id;
    @DatabaseField(defaultValue = "")
    public String password;
    @DatabaseField(defaultValue = "")
    public String ext1;

    @DatabaseField(defaultValue = "0")
    public int show_badge;

    //是否是新数据（改变了存储方式，使用了collection）
    @DatabaseField(defaultValue = "")
    public String collection;
    //存储连载类型的文章的每个部分，使用分隔符。
    @DatabaseField(defaultValue = "")
    public String setting_cache;
    //存储连载类型的文章的每个部分的url，使用分隔符。
    @DatabaseField(defaultValue = "")
    public String cover_cache;

    /**
     * Not annotated, so it exists only in memory and in serialized copies, and it comes back null
     * after the article is reloaded from the table.
     */
    public String uri;

    @DatabaseField(defaultValue = "")
    public String user_template;

    @DatabaseField(defaultValue = "0")
    public int share_count;

    @DatabaseField(defaultValue = "")
    public String password_v2;

    @DatabaseField(defaultValue = "0")
    public int font;

    @DatabaseField(defaultValue = "0")
    public int is_grab;

    @DatabaseField(defaultValue = "")
    public String grab_link;

    /**
     * Held as a String even though the note describes 0 or 1 flags, so callers compare text values
     * such as "0" and "1" rather than ints.
     */
    @DatabaseField(defaultValue = "")
    public String title_style;//存取是否是自定义字体，0表示没有使用自定义字体，1表示使用自定义字体

    public String getTitle_style() {
        return title_style;
    }

    public void setTitle_style(String title_style) {
        this.title_style = title_style;
    }

    public String getWxmp_share_path() {
        return wxmp_share_path;
    }

    public void setWxmp_share_path(String wxmp_share_path) {
        this.wxmp_share_path = wxmp_share_path;
    }

    /**
     * Not persisted, so it is null on any article freshly read from the table.
     */
    public String wxmp_share_path;

    public String getPassword_v2() {
        return password_v2;
    }

    public void setPassword_v2(String password_v2) {
        this.password_v2 = password_v2;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getCover_cache() {
        return cover_cache;
    }

    public void setCover_cache(String cover_cache) {
        this.cover_cache = cover_cache;
    }

    public String getSetting_cache() {
        return setting_cache;
    }

    public void setSetting_cache(String setting_cache) {
        this.setting_cache = setting_cache;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public void setCover_img_url(String cover_img_url) {
        this.cover_img_url = cover_img_url;
    }

    /**
     * Both the Java initialiser and the column default are the empty string, so a new object and a
     * row saved without a value both read back as "" rather than null.
     */
    @DatabaseField(defaultValue = "")
    public String cover_img_url = "";
    @DatabaseField(defaultValue = "")
    public String cover_crop;
    @DatabaseField(defaultValue = "")
    public String source_platform = "";
    @DatabaseField(defaultValue = "")
    public String sdk_data = "";
    @DatabaseField(defaultValue = "0")
    public int enable_watermark;//设置是否需要去除水印
    @DatabaseField(defaultValue = "1")
    public int enable_download;//设置是否允许下载
    @DatabaseField(defaultValue = "0")
    public int is_vip_music = 0;
    /**
     * The value -1 marks an article whose original state has not been recorded; 0 cannot serve
     * that role because state itself defaults to 0. getOrigin_State and setOriginState read and
     * write this field.
     */
    @DatabaseField(defaultValue = "-1")
    public int originState = -1;

    @DatabaseField(defaultValue = "")
    public String current_time;

    @DatabaseField(defaultValue = "0")
    public int share_with_nickname;

    /**
     * In-memory only, and it starts as "" rather than null on a new object.
     */
    public String topic_select_from = "";

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getTopic_select_from() {
        return topic_select_from;
    }

    public void setTopic_select_from(String topic_select_from) {
        this.topic_select_from = topic_select_from;
    }

    /**
     * Selection flag kept off the table, so every article read from the database starts unchecked.
     */
    public boolean isChecked = false;

    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
    }

    /**
     * The parsed vote object is not persisted, unlike the vote string column below, so after a
     * reload only the string is present and this field is null until something assigns it.
     */
    public VoteInfo voteInfo;

    public String getVote() {
        return vote;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }

    @DatabaseField(defaultValue = "")
    public String vote;

    @DatabaseField
    public String music_desc;

    @DatabaseField(defaultValue = "0")
    public int praise_count;

    @DatabaseField(defaultValue = "0")
    public int comment_count;

    /**
     * Comment and flower states default to 1 in the schema, while reward_state defaults to 0. Code
     * that reads them must not assume 0 means the feature's default.
     */
    @DatabaseField(defaultValue = "1")
    public int comment_state;

    @DatabaseField(defaultValue = "0")
    public int reward_state;

    @DatabaseField(defaultValue = "1")
    public int flower_state;

    @DatabaseField(defaultValue = "")
    public String rich_text_title;

    public int getOrigin_State() {
        return originState;
    }

    public void setOriginState(int originState) {
        this.originState = originState;
    }

    public int getComment_state() {
        return comment_state;
    }

    public void setComment_state(int comment_state) {
        this.comment_state = comment_state;
    }

    public int getReward_state() {
        return reward_state;
    }

    public void setReward_state(int reward_state) {
        this.reward_state = reward_state;
    }

    public int getFlower_state() {
        return flower_state;
    }

    public void setFlower_state(int flower_state) {
        this.flower_state = flower_state;
    }

    /**
     * The section list is never stored in t_article. It starts empty on construction, but
     * setSections can replace it with any list, including null, so readers should not assume it is
     * non-null after a set.
     */
    public List<MySection> sections = new ArrayList<>();

    /**
     * Persisted tracking flag that starts at 0 in both Java and the column.
     */
    @DatabaseField(defaultValue = "0")
    public int has_exposure = 0;//埋点字段，表示已经统计过了，不需要再次统计了


    @DatabaseField(defaultValue = "0")
    public int coverImgIsSelcetByUser = 0;//埋点字段，封面是由用户选择的

    public int getEdit_mark() {
        return edit_mark;
    }

    public void setEdit_mark(int edit_mark) {
        this.edit_mark = edit_mark;
    }

    public int getFont() {
        return font;
    }

    /**
     * @param font 0 代表俊黑，1 代表雅士，2 代表瘦金，3 代表少年版默认样式（精细硬笔）
     */
    public void setFont(int font) {
        this.font = font;
    }

    public String getGrab_link() {
        return grab_link;
    }

    public void setGrab_link(String grab_link) {
        this.grab_link = grab_link;
    }

    public int getIs_grab() {
        return is_grab;
    }

    public void setIs_grab(int is_grab) {
        this.is_grab = is_grab;
    }

    public int getSample_version() {
        return sample_version;
    }

    public void setSample_version(int sample_version) {
        this.sample_version = sample_version;
    }

    public int getFirst_share() {
        return first_share;
    }

    public void setFirst_share(int first_share) {
        this.first_share = first_share;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getmInsertPos() {
        return mInsertPos;
    }

    public void setmInsertPos(int mInsertPos) {
        this.mInsertPos = mInsertPos;
    }

    /**
     * -1 is the initial value before any position is set. It is not persisted, so reloaded
     * articles report -1 again.
     */
    public int mInsertPos = -1;


    public int getHeat() {
        return heat;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }


    public int getContainer_id() {
        return container_id;
    }

    public void setContainer_id(int container_id) {
        this.container_id = container_id;
    }

    public int getStick() {
        return stick;
    }

    public void setStick(int stick) {
        this.stick = stick;
    }

    public int getContribution() {
        return contribution;
    }

    public void setContribution(int contribution) {
        this.contribution = contribution;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public boolean isNewArticle() {
        return isNewArticle;
    }

    public void setNewArticle(boolean newArticle) {
        isNewArticle = newArticle;
    }

    /**
     * Not persisted: an article read back from the table always reports false here until a caller
     * sets it.
     */
    public boolean isNewArticle = false;//主要用于判断创建的是否是新的文章对象.用于webview发布文章如果是新的对象则证明不是编辑的旧文章


    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getVisit_count() {
        return visit_count;
    }

    public void setVisit_count(int visit_count) {
        this.visit_count = visit_count;
    }

    public void setRcmd_state(int rcmd_state) {
        this.rcmd_state = rcmd_state;
    }

    public int getRcmd_state() {
        return rcmd_state;
    }

    public int getRcmd_meipian() {
        return rcmd_meipian;
    }

    public void setRcmd_meipian(int rcmd_meipian) {
        this.rcmd_meipian = rcmd_meipian;
    }

    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getShow_badge() {
        return show_badge;
    }

    public void setShow_badge(int show_badge) {
        this.show_badge = show_badge;
    }

    /**
     * A second section list kept alongside sections. It is also initialised empty and also not
     * written to the table.
     */
    public List<MySection> lastSections = new ArrayList<>();

    public String getMusic_url() {
        return music_url;
    }

    public void setMusic_url(String music_url) {
        this.music_url = music_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMusic_name() {
        return music_name;
    }

    public void setMusic_name(String music_name) {
        this.music_name = music_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getCover_crop() {
        return cover_crop;
    }

    public void setCover_crop(String cover_crop) {
        this.cover_crop = cover_crop;
    }

    public boolean ismIsFav() {
        return mIsFav;
    }

    public void setmIsFav(boolean mIsFav) {
        this.mIsFav = mIsFav;
    }

    /**
     * Not persisted and defaults to false, so a reloaded article reads as not favourited until
     * set.
     */
    public boolean mIsFav;


    public List<MySection> getSections() {
        return sections;
    }

    public void setSections(List<MySection> sections) {
        this.sections = sections;
    }

    public String getMusic_desc() {
        return music_desc;
    }

    public void setMusic_desc(String music_desc) {
        this.music_desc = music_desc;
    }

    public int getText_pos() {
        return text_pos;
    }

    public void setText_pos(int text_pos) {
        this.text_pos = text_pos;
    }


    public List<MySection> getLastSections() {
        return lastSections;
    }

    public void setLastSections(List<MySection> lastSections) {
        this.lastSections = lastSections;
    }

    public int getHas_exposure() {
        return has_exposure;
    }

    public void setHas_exposure(int has_exposure) {
        this.has_exposure = has_exposure;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getMainPage() {
        return mainPage;
    }

    public void setMainPage(String mainPage) {
        this.mainPage = mainPage;
    }

    /**
     * In-memory only, initialised to "".
     */
    public String mainPage = "";


    public boolean isNewDB() {
        return isNewDB;
    }

    public void setNewDB(boolean newDB) {
        isNewDB = newDB;
    }

    /**
     * In-memory only and false on any article freshly read from the table, so the caller that
     * loads the article must set it again if it is needed.
     */
    public boolean isNewDB = false;//此属性表明此文章是连载专题或者是升级后内容

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }




    /**
     * TextUtils.isEmpty treats null and "" alike, so a null server_id and an empty one count as
     * the same state here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Worked cases: both server_ids empty with ids 5 and 5 gives true. Only one side empty
        // gives false even when the ids match. Both set, as "a1" and "a1", gives true whatever the
        // ids are. Two unsaved articles without server_ids both have id 0 and so compare equal.
        MeipianArticle that = (MeipianArticle) o;
        //有server_id的判断server_id,没有用id判断
        if (TextUtils.isEmpty(that.server_id) && TextUtils.isEmpty(server_id)) return that.id == id;
        else if (TextUtils.isEmpty(that.server_id) || TextUtils.isEmpty(server_id)) return false;
        else return this.server_id.equals(that.server_id);
    }



    /**
     * The hash depends only on server_id, which keeps it consistent with equals: articles matched
     * by id both have an empty or null server_id and so share the hash of "". Changing server_id
     * while the article sits in a HashSet or HashMap key will strand it under its old hash.
     */
    @Override
    public int hashCode() {
        // A null server_id is replaced in place with "", so calling hashCode writes to the object.
        // A later save then stores "" instead of null in that column.
        if (server_id==null) {
            server_id = "";
        }
        return server_id.hashCode();
    }

    /**
     * The ordering is independent of equals. For example, two different type 1 articles compare as
     * 0, so a TreeSet or TreeMap built on this ordering would keep only one of them.
     */
    @Override
    public int compareTo(MeipianArticle it) {
        // A type 1 argument against a non-type-1 receiver returns -1, so the receiver sorts after
        // it. The next branch returns 1 for the mirror case, which keeps the two consistent and
        // puts type 1 articles at the front.
        if (it.type == 1 && this.type != 1) {
            return -1;
        } else if (it.type != 1 && this.type == 1) {
            return 1;
        } else if (it.type == 1 && this.type == 1) {
            return 0;
        }
        // The argument's date is compared against the receiver's, which reverses natural string
        // order. With this as "2021-05-01" and it as "2021-04-30", the result is positive, so the
        // later string sorts first. This is plain lexicographic comparison, so the order matches
        // time only if every create_date uses the same fixed-width format, and a null create_date
        // on either side throws.
        return it.create_date.compareTo(this.create_date);
    }

}
