/*
 * Adds a chat input-panel action that opens the "/otherarticle/pick" screen, passing the account
 * from getAccount() as user_id, and sends the picked article into the session. Its panel title
 * depends on the gender in the container's userInfo. When the result carries "work_info" JSON, a
 * text message is built whose extension holds both participants' profile fields and the work. The
 * work's author is taken from the container's partner fields, not from the JSON. That message goes
 * through the app's HTTP chat service and is then saved locally with a success or fail status.
 * Otherwise a text message with article_cover and article_id in its extension goes to the
 * inherited sendMessage.
 */
package com.netease.nim.uikit.business.session.actions;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.mpfoundation.net.ApiResultTransformer;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.http.NimChatService;
import com.netease.nim.uikit.common.util.sys.YxUserUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.apm.monitor.bct;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class OtherArticleAction extends BaseAction {
    private static final String TAG = "OtherArticleAction";

    public OtherArticleAction() {
        super(R.drawable.other_article_new, R.string.input_panel_other_article);
    }

    /**
     * Gender 0 selects the "her" title, 1 the "his" title, and any other value the generic one.
     * fastjson's getIntValue returns 0 for a missing key, so a userInfo without gender yields the
     * "her" title. Any exception, such as a null userInfo, falls back to the generic title.
     */
    @Override
    public int getTitleId() {
        try {
            int gender = getContainer().userInfo.getIntValue("gender");
            switch (gender) {
                case 0:
                    return R.string.input_panel_her_article;
                case 1:
                    return R.string.input_panel_his_article;
                default:
                    return R.string.input_panel_other_article;
            }
        } catch (Exception e) {
            return R.string.input_panel_other_article;
        }
    }


    @Override
    public void onClick() {
        // The picker receives the session account as user_id and is opened for a result, and 10 is
        // the same number that onActivityResult switches on.
        ARouter.getInstance().build("/otherarticle/pick").withString("user_id", getAccount()).navigation(getActivity(), makeRequestCode(10));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base implementation runs first. resultCode is not read, so only the request code
        // selects the branch.
        super.onActivityResult(requestCode, resultCode, data);
        IMMessage message = null;
        switch (requestCode) {

            case 10:
                // A missing "work_info" extra parses to null, which sends control to the
                // link-style branch below.
                JSONObject jsonObject = JSONObject.parseObject(data.getStringExtra("work_info"));
                if (jsonObject != null){
                    String message2 = jsonObject.getString("message");

                    // The partner's head image, nickname and badge fill the parameters named
                    // meImg, meName and meBadge and are stored under keys suffixed with
                    // getAccount().
                    sendWorksMessageP2P(getContainer().partnerHeadImg,getContainer().partnerNickName,getContainer().partnerBadgeImg,message2,jsonObject);
                }else{
                    // In this fallback the body is "link_desc" and the extension holds only the
                    // cover and id, without profile keys, works or relation_type.
                    String desc = data.getStringExtra("link_desc");
                    String cover = data.getStringExtra("article_cover");
                    String id = data.getStringExtra("article_id");

                    message = MessageBuilder.createTextMessage(getAccount(), getSessionType(), desc);
                    Map<String, Object> map = new HashMap<>();
                    map.put("article_cover", cover);
                    map.put("article_id", id);
                    message.setRemoteExtension(map);
                    sendMessage(message);
                }

                break;
        }
    }


    /**
     * Builds a session text message, attaches the profile and work extension, then hands it and
     * the raw text to sendYXMessage.
     */
    public void sendWorksMessageP2P(String meImg,String meName,String meBadge, String message,JSONObject jsonObject) {
        IMMessage mss = MessageBuilder.createTextMessage(getAccount(), getSessionType(),message);
        addWorksExtensionMsg(mss,getAccount(),meName,meImg,meBadge,jsonObject);
        sendYXMessage(mss,message);
    }

    /**
     * Keys pair a field with an id suffix: account "1001" yields nickName_1001, headImg_1001 and
     * bedge_img_url_1001. If account equals bct.a().i(), the second trio overwrites the first.
     */
    private void addWorksExtensionMsg(IMMessage sysIMessage,String account,String sendername, String senderImg, String senderBadeg,JSONObject jsonObject) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("nickName_" + bct.a().i(), bct.a().l());
        m.put("headImg_" + bct.a().i(), bct.a().s());
        m.put("bedge_img_url_" + bct.a().i(), bct.a().n());
        m.put("nickName_" + account, sendername);
        m.put("headImg_" + account, senderImg);
        m.put("bedge_img_url_" + account, senderBadeg);
        // sessionID repeats the suffix used by the first trio of keys.
        m.put("sessionID",bct.a().i());
        // Without work JSON only the profile keys and sessionID are attached. Missing work fields
        // come back from getString as null and are stored as null.
        if (jsonObject != null){
            Map<String, Object> work = new HashMap<String, Object>();
            work.put("cover",jsonObject.getString("cover"));
            work.put("id",jsonObject.getString("id"));
            work.put("type",jsonObject.getString("type"));
            work.put("abstract",jsonObject.getString("abstract"));
            work.put("title",jsonObject.getString("title"));
            work.put("uri",jsonObject.getString("uri"));

            // The author of a picked article is the chat partner.
            Map<String, Object> author = new HashMap<String, Object>();
            // Any author_* fields in the work JSON are ignored here; the id is the container's
            // account and the image and nickname are the partner's.
            author.put("id",getContainer().account);
            author.put("head_img",getContainer().partnerHeadImg);
            author.put("nickname",getContainer().partnerNickName);

            work.put("author",author);
            m.put("works",work);
        }
        // Replaces any existing extension, and sendYXMessage sends this same map as ext.
        sysIMessage.setRemoteExtension(m);
    }


    // Sends the message through the app's chat API, then stores it locally with the resulting status.
    private void sendYXMessage(IMMessage message,String messageStr){
        // Request body: user_id, the session id as chat_user_id, the raw text, token, and the
        // extension as ext.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id",bct.a().i());
        jsonObject.put("chat_user_id",message.getSessionId());
        jsonObject.put("message",messageStr);
        jsonObject.put("token",bct.a().j());
        jsonObject.put("ext",message.getRemoteExtension());

        // The call runs on an IO thread and its callbacks run on the main thread, where the status
        // and local store are updated.
        MPApplication.Companion.getInstance().getAppComponent().api().a(NimChatService.class).imYXChat(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(new ApiResultTransformer<>(true))
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {

                        message.setStatus(MsgStatusEnum.success);
                        Map<String,Object> oldMap = message.getRemoteExtension();
                        // relation_type is copied as an Integer only when the extension, the data
                        // object and the field all exist; "0" becomes 0. A non-numeric value
                        // throws in Integer.valueOf before the save below.
                        if (oldMap != null && jsonObject.containsKey("data") && jsonObject.getJSONObject("data") !=null && jsonObject.getJSONObject("data").getString("relation_type") != null) {

                            oldMap.put("relation_type", Integer.valueOf(jsonObject.getJSONObject("data").getString("relation_type").toString()));
                            message.setRemoteExtension(oldMap);
                        }
                        // The message is saved locally with the status just set, and the session's
                        // unread count is then cleared.
                        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
                        NIMClient.getService(MsgService.class).clearUnreadCount(message.getSessionId(), message.getSessionType());

                    }


                    @Override
                    public void onError(Throwable throwable) {
                        // Failure still saves the message, marked fail, so the local history keeps
                        // it.
                        message.setStatus(MsgStatusEnum.fail);

                        Map<String, Object> oldM = message.getRemoteExtension();
                        if (oldM != null) {

                            // With an extension present, relation_type becomes 2 for a session id
                            // found in the attention list and 0 otherwise.
                            if(YxUserUtils.getAttensionUserIdList().contains(message.getSessionId())){
                                oldM.put("relation_type",2);
                            }else{
                                oldM.put("relation_type",0);
                            }
                            message.setRemoteExtension(oldM);

                        }

                        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
                        NIMClient.getService(MsgService.class).clearUnreadCount(message.getSessionId(), message.getSessionType());

                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }


}
