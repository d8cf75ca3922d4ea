/*
 * Renders a shared-works card from the works map in the message's remote extension: title,
 * abstract, author name and avatar, a 45dp cover and an optional play icon. bindContentView fills
 * the views and picks fallbacks and title ellipsis by a numeric type field. It also installs a
 * long-press menu that copies the title or deletes the message. onItemClick builds a router
 * postcard from the map's uri and tags it with browse_from and __path__. For article types that
 * ArticleService finds by mask_id, it redirects the postcard to /article/myDetail before
 * navigating.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.app.Activity;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.eltator.ivwen.foundation.enums.WorksType;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.ivwen.router.RouterWrapper;
import com.eltator.ivwen.router.service.ContextService;
import com.eltator.ivwen.service.ArticleService;
import com.eltator.mpfoundation.net.ErrorToast;
import com.eltator.mpui.avatar.AvatarView;
import com.eltator.mpui.mpimageloader.MPDraweeView;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.umeng.apm.monitor.ListMenuDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgViewHolderTextSendWorks extends MsgViewHolderBase {


    /**
     * Views found in inflateContentView and filled by bindContentView.
     */
    private TextView vTitle;
    private TextView vAbstract;
    private AvatarView vAuthorAvatar;
    private TextView vAuthorName;
    private MPDraweeView vCover;
    private ImageView vPlayIcon;

    public MsgViewHolderTextSendWorks(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.mp_nim_message_item_text_works;
    }

    @Override
    protected void inflateContentView() {
        vTitle = (TextView) findViewById(R.id.title);
        vAbstract = (TextView) findViewById(R.id.content);
        vAuthorName = (TextView) findViewById(R.id.author_name);
        vAuthorAvatar = (AvatarView) findViewById(R.id.author_avatar);
        vCover = (MPDraweeView) findViewById(R.id.cover);
        vPlayIcon = (ImageView) findViewById(R.id.play_icon);
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // Navigating needs a works Map with a non-empty uri and a postcard that RouterWrapper can
        // build from it. Otherwise the tap does nothing beyond the base handling.
        Object works = message.getRemoteExtension().get("works");
        if (works instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) works;
            Object uri = map.get("uri");
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                Postcard postcard = RouterWrapper.INSTANCE.buildPostcard(uri.toString());
                if (postcard != null) {
                    postcard.withInt("browse_from", 18)
                            .withString("__path__", "chat");
                    // type stays 0 when the key is absent or the value does not parse as an int.
                    // For example, "3" gives 3, while "3.0" throws and leaves 0.
                    int type = 0;
                    try {
                        type = Integer.parseInt(map.get("type") == null ? "0" : map.get("type").toString());
                    } catch (Exception ignore) {

                    }
                    // Articles available locally open in the owner's detail page
                    if (type == WorksType.Article.value()) {
                        // mask_id is read from the extras of the postcard built from the uri. The
                        // path changes only when it is non-empty and ArticleService returns an
                        // article for it.
                        String maskId = postcard.getExtras().getString("mask_id");
                        if (!TextUtils.isEmpty(maskId) && ArticleService.Companion.findArticle(maskId) != null) {
                            postcard.setPath("/article/myDetail");
                        }
                    }
                    postcard.navigation(context);
                }
            }
        }
    }


    @Override
    protected void bindContentView() {
        Object works = message.getRemoteExtension().get("works");
        if (works instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) works;
            Object isShowPlayIcon = map.get("coverImageShowVideoIcon");
            // Only a Boolean true shows the icon; a string "true" or a missing key hides it.
            // Setting GONE also clears a visible icon left by an earlier bind of this holder.
            if (isShowPlayIcon instanceof Boolean && (boolean) isShowPlayIcon) {
                vPlayIcon.setVisibility(View.VISIBLE);
            } else {
                vPlayIcon.setVisibility(View.GONE);
            }
            int type = 0;
            try {
                // Same parsing as onItemClick. Types 15 and 1 get their own abstract fallback and
                // nickname-based title, and type 15 also gets middle ellipsis.
                type = Integer.parseInt(map.get("type") == null ? "0" : map.get("type").toString());
            } catch (Exception ignore) {

            }
            Object cover = map.get("cover");
            // The cover is resized to a square 45dp on each side, and a null cover gives an empty
            // URI.
            int resizeWidth = DensityUtils.dp2px(45f, context);
            vCover.setupResizeOption(resizeWidth, resizeWidth);
            vCover.setImageURI(cover == null ? "" : cover.toString());
            String abstractContent = (map.get("abstract") == null ? "" : map.get("abstract").toString());
            // An empty abstract gets a fallback text chosen by type: 15, 1, or any other. A
            // non-empty abstract is shown as is.
            if (TextUtils.isEmpty(abstractContent) && type == 15) {
                abstractContent = "";
            } else if (TextUtils.isEmpty(abstractContent) && type == 1) {
                abstractContent = "";
            } else if (TextUtils.isEmpty(abstractContent)) {
                abstractContent = "";
            }
            vAbstract.setText(abstractContent);
            // Type 15 truncates the title in the middle; every other type truncates at the end.
            vTitle.setEllipsize(type == 15 ? TextUtils.TruncateAt.MIDDLE : TextUtils.TruncateAt.END);
            String title = map.get("title") == null ? "" : map.get("title").toString();
            Object author = map.get("author");
            // When author is missing or not a Map, the name and avatar views are left as they
            // were.
            if (author instanceof Map) {
                Map<String, Object> authorMap = (Map<String, Object>) author;
                String nickname = authorMap.get("nickname") == null ? "" : authorMap.get("nickname").toString();
                vAuthorName.setText(nickname);
                // An empty title is built from the nickname only for types 15 and 1. Any title
                // still empty falls to the generic fallback below.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(nickname) && type == 15) {
                    title = nickname + "";
                } else if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(nickname) && type == 1) {
                    title = nickname + "";
                }
                Object headImg = authorMap.get("head_img");
                // A null head_img passes an empty URL, and the avatar is drawn at the WIDTH_17
                // diameter.
                vAuthorAvatar.setAvatar(headImg == null ? "" : headImg.toString(), "", AvatarView.Diameter.WIDTH_17);
            }
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            vTitle.setText(title);
            // Copy that the anonymous listener can capture, holding the title actually shown.
            String finalTitle = title;
            // The listener is replaced on every bind, so the copied title always matches the card
            // currently shown.
            contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Two entries: position 0 copies the title and position 1 deletes the message,
                    // matching the checks in the click handler below.
                    ArrayList<String> menuStringList = new ArrayList<>();
                    menuStringList.add("");
                    menuStringList.add("");
                    // The menu is built on the top activity from the context service; when there
                    // is none, no menu appears.
                    Activity activity = ((ContextService) ARouter.getInstance().build("/foundation/context").navigation()).getTopActivity();
                    if (activity != null) {
                        ListMenuDialog menusDialog = new ListMenuDialog(activity);
                        menusDialog.a(menuStringList, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (position == 0) {
                                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                                    clipboardManager.setText(finalTitle);
                                    ErrorToast.showToastMessage("");
                                } else if (position == 1) {
                                    // The message is deleted from the SDK history first. It is
                                    // then removed from the adapter's list, and notifyItemRemoved
                                    // updates the list without a full refresh.
                                    NIMClient.getService(MsgService.class).deleteChattingHistory(message);
                                    List data = adapter.getData();
                                    int i = data.indexOf(message);
                                    // indexOf returns -1 when the message is no longer in the
                                    // list, and this guard skips the removal then.
                                    if (i >= 0 && i < data.size()) {
                                        data.remove(i);
                                    }
                                    adapter.notifyItemRemoved(i);
                                }
                                menusDialog.a();
                            }
                        });
                    }
                    // Returning false tells Android the long click was not consumed.
                    return false;
                }
            });
        }
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_item_left_selector_new;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_item_right_selector_works;
    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }

}
