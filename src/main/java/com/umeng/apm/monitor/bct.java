package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.mpcommon.bean.other.PromoBean;

/**
 * The signed-in account as the rest of the app reads it: user id, token, profile, bindings and
 * member state. The values live in {@link AccountPrefs}; a() is the shared instance. A user id of
 * "1000" is the guest (see z()).
 */
public class bct {
    private static final bct INSTANCE = new bct();

    public static bct a() {
        return INSTANCE;
    }

    private static AccountPrefs store() {
        return AccountPrefs.getInstance();
    }

    // ids and session
    public String i() { return store().getUserIdOrDefault(); }
    public void d(String userId) { store().setUserId(userId); }
    public String j() { return store().getUserNameOrDefault(); }
    public void e(String token) { store().setUserName(token); }
    public String k() { return store().getUserAvatarOrDefault(); }
    /** True while no user is signed in (the guest id "1000"). */
    public boolean z() { return store().isDefaultUser(); }
    public void o(String lastLoginId) { store().setLastLoginId(lastLoginId); }

    // profile
    public String l() { return store().getDisplayName(); }
    public void g(String nickname) { store().setDisplayName(nickname); }
    public String s() { return store().getHeadImgUrl(); }
    public void j(String headImgUrl) { store().setHeadImgUrl(headImgUrl); }
    public String t() { return store().getHeadAttachImg(); }
    public void k(String headAttachImg) { store().setHeadAttachImg(headAttachImg); }
    public void l(String badge) { store().setBadge(badge); }
    public String n() { return store().getBedgeImgUrl(); }
    public void h(String bedgeImgUrl) { store().setBedgeImgUrl(bedgeImgUrl); }
    public String E() { return store().getLabelImgUrl(); }
    public String m() { return store().getSignature(); }
    public void i(String signature) { store().setSignature(signature); }
    public int p() { return store().getGender(); }
    public void d(int gender) { store().setGender(gender); }
    public long q() { return store().getBirthday(); }
    public void a(long birthday) { store().setBirthday(birthday); }
    public void b(long regTime) { store().setRegTime(regTime); }
    public long r() { return store().getRegTime(); }
    /** How long the user has been registered (regTime in seconds), e.g. "2年35天"; "" while it is unknown. */
    public String f(long regTime) {
        if (regTime <= 0) return "";
        long days = Math.max(0, (System.currentTimeMillis() / 1000 - regTime) / 86400);
        return days >= 365 ? days / 365 + "年" + days % 365 + "天" : days + "天";
    }
    public int b() { return store().getCareer(); }
    public void a(int career) { store().setCareer(career); }
    public void a(String city) { store().setCity(city); }
    public void b(String province) { store().setProvince(province); }
    public void b(int regState) { store().setRegState(regState); }
    public void c(int famousType) { store().setFamousType(famousType); }
    public int o() { return store().getFamousType(); }
    /** True while the server does not let the user change the profile; h() is the notice to show then. */
    public boolean g() { return store().getModifyInfoSwitch(); }
    public String h() { return store().getModifyInfoContent(); }
    public void f(int count) { store().setNicknameRemainingUpdateCount(count); }

    // bindings
    public String x() { return store().getPhone(); }
    public void m(String phone) { store().setPhone(phone); }
    /** True when a phone number is bound. */
    public boolean y() { return store().hasPhone(); }
    public boolean u() { return store().isWechatBound(); }
    public void f(boolean wechatBound) { store().setWechatBound(wechatBound); }
    public void g(boolean qqBound) { store().setQqBound(qqBound); }
    public void h(boolean weiboBound) { store().setWeiboBound(weiboBound); }
    public void i(boolean vwenBound) { store().setVwenBound(vwenBound); }
    public void r(String unionId) { store().setWechatUnionId(unionId); }
    public void s(String openId) { store().setWxOpenId(openId); }

    // member state: member_status 1 is an expired member, 2 a member
    public int M() { return store().getVipCode(); }
    public void g(int memberStatus) { store().setVipCode(memberStatus); }
    public boolean P() { return store().isTypeTwo(); }
    public int D() { return store().getInt(UserPrefs.PrefKeys.MEMBER_TYPE, 0); }
    public void e(int memberType) { store().setInt(UserPrefs.PrefKeys.MEMBER_TYPE, memberType); }
    public void c(long memberExpireTime) { store().setMemberExpireTime(memberExpireTime); }
    public String L() { return store().getMemberExpiredAtStr(); }
    public void t(String memberExpiredAtStr) { store().setMemberExpiredAtStr(memberExpiredAtStr); }
    public void q(String qqGroup) { store().setMemberQqGroup(qqGroup); }
    public void x(String memberIcons) { store().setString("member_icons", memberIcons); }
    /** Whether the user may publish paid content (set after the real-name check passes). */
    public boolean ap() { return store().isAccountAuthorized(); }
    public void t(boolean authorized) { store().setAccountAuthorization(authorized); }

    // settings
    public void a(boolean autoplayMusic) { store().setAutoplayMusic(autoplayMusic); }
    public void j(boolean enableReward) { store().setEnableReward(enableReward); }
    public void l(int initialRewardStatus) { store().setInitialRewardStatus(initialRewardStatus); }
    public void m(int isInitRewardStatus) { store().setInitRewardStatusFlag(isInitRewardStatus); }
    public void p(int shareWithNickname) { store().setAppendNicknameState(shareWithNickname); }
    /** share_with_nickname of a work: 0 means not chosen (see AccountPrefs.resolveAppendNicknameState). */
    public int b(int current, int fallback) { return store().resolveAppendNicknameState(current, fallback); }
    public int Y() { return store().getInt("gift_switch", 0); }
    public void n(int giftSwitch) { store().setInt("gift_switch", giftSwitch); }
    public int ai() { return store().getInt("topic_switch", 1); }
    public String ax() { return store().getArticleShareDomain(); }
    public void K(String shareDomain) { store().setArticleShareDomain(shareDomain); }
    public void s(int articleAddCollection) { store().setAddCollection(articleAddCollection); }
    public void t(int shortContentAddCollection) { store().setShortContentAddCollection(shortContentAddCollection); }

    // mine page
    public int Q() { return store().getFollowerCount(); }
    public int S() { return store().getMineVisitCount(); }
    public int aq() { return store().getHasUnreadCollection(); }
    public long ar() { return store().getCollectionUnreadLimitSecond(); }
    public PromoBean ah() { return store().getStoredColumnBean(); }
    public JSONArray av() { return store().getMineColumnLabels(); }
    public JSONObject ay() { return store().getMineQualification(); }

    // plain values
    public void a(String key, boolean value) { store().setBoolean(key, value); }
    public boolean b(String key, boolean def) { return store().getBoolean(key, def); }
    public int a(String key, int def) { return store().getInt(key, def); }
    public void b(String key, int value) { store().setInt(key, value); }
    public void b(String key, String value) { store().setString(key, value); }

    // the "me" page and its profile fields (read by mpmine, reset by MPUserService on logout)
    public int R() { return store().getFollowCount(); }
    public void i(int followCount) { store().setFollowCount(followCount); }
    public void j(int followerCount) { store().setFollowerCount(followerCount); }
    public void k(int visitCount) { store().setMineVisitCount(visitCount); }
    public int ac() { return store().getMineFavoriteCount(); }
    public void r(int favoriteCount) { store().setMineFavoriteCount(favoriteCount); }
    /** How many works the user praised (the "赞过" tab). */
    public int am() { return store().getMinePraisedWorksCount(); }
    public void w(int praisedWorksCount) { store().setMinePraisedWorksCount(praisedWorksCount); }
    /** Visitors of the user's column today. */
    public int an() { return store().getMineDailyVisitorCount(); }
    public void v(int dailyVisitorCount) { store().setMineDailyVisitorCount(dailyVisitorCount); }
    /** The user's courses: course_count and the course tab's data. */
    public JSONObject az() {
        JSONObject info = JSONObject.parseObject(store().getString("course_info", "{}"));
        return info == null ? new JSONObject() : info;
    }
    public void L(String courseInfo) { store().setString("course_info", courseInfo); }
    public boolean v() { return store().isQqBound(); }
    public boolean w() { return store().isWeiboBound(); }
    /** How many more times the nickname may be changed. */
    public int H() { return store().getNicknameRemainingUpdateCount(); }
    public void d(long nicknameNextModifyTime) { store().setNicknameNextModifyTimestamp(nicknameNextModifyTime); }
    public void e(long memberExpiredAt) { store().setMemberExpiredAt(memberExpiredAt); }
    public void e(boolean needWatermark) { store().setNeedWatermark(needWatermark); }
    public void k(boolean followRed) { store().setMineFollowRedState(followRed); }
    public void l(boolean followerRed) { store().setMineFollowerRedState(followerRed); }
    public void m(boolean readerRed) { store().setMineReaderRedState(readerRed); }
    public void w(String mpWorksVisitCount) { store().setMineTotalMpWorksVisitCount(mpWorksVisitCount); }
    public void v(String shortContentVisitCount) { store().setMineTotalShortContentVisitCount(shortContentVisitCount); }
    public void u(String praiseCount) { store().setMineTotalPraiseCount(praiseCount); }
    public void p(String flowerListUri) { store().setMineFlowerListUri(flowerListUri); }
    public void n(String flowerIcon) { store().setMineFlowerIcon(flowerIcon); }
    /** The cover image of the user's column. */
    public void B(String coverUrl) { store().setMineColumnCover(coverUrl); }
    public void C(String labels) { store().setMineColumnLabels(labels); }
    public void D(String adLabels) { store().setMineColumnAdLabels(adLabels); }
    public void E(String labelImgUrl) { store().setLabelImgUrl(labelImgUrl); }
    /** The WeChat union id (MPUserService.getField 12). */
    public String F() { return store().getWechatUnionId(); }
    public void F(String visitedHistoryUri) { store().setMineColumnVisitedHistoryUri(visitedHistoryUri); }
    /** The WeChat open id (MPUserService.getField 11). */
    public String G() { return store().getWxOpenId(); }
    public void G(String memberDynamicImg) { store().setMineMemberDynamicImg(memberDynamicImg); store().setString("member_dynamic_img", memberDynamicImg); }
    public void J(String qualification) { store().setMineQualification(qualification); }
    public String N() { return store().getString("member_icons", ""); }
    public String getProvince() { return store().getProvince(); }
    public String getCity() { return store().getCity(); }
    public String getCoverImageUrl() { return store().getMineColumnCover(); }
    public String getTotalMPWorksVisitCount() { return store().getMineTotalMpWorksVisitCount(); }
    public String getTotalShortContentVisitCount() { return store().getMineTotalShortContentVisitCount(); }
    public String getTotalPraiseCount() { return store().getMineTotalPraiseCount(); }
    public String getColumnVisitedHistoryUri() { return store().getMineColumnVisitedHistoryUri(); }
    public JSONArray getAdLabels() { return store().getMineColumnAdLabels(); }
}
