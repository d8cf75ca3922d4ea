/*
 * Fills one list row from a CustomNotification. inflate looks up the row's views and must run
 * before refresh, which casts the item, sets the divider lines and background, loads an avatar by
 * session type, sets a width-capped display name, and then writes the message text and formatted
 * time taken from the notification's JSON content.
 */
package com.umeng.apm.monitor;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.mpnotice.R;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public class NotificationViewHolder extends TViewHolder {
    private TextView nickNameText;
    private TextView messageText;
    private TextView timeText;
    private HeadImageView headImage;

    private View topLine;
    private View bottomLine;

    private CustomNotification notification;

    @Override
    public void refresh(Object item) {
        // Throws ClassCastException if anything other than a CustomNotification is passed in.
        notification = (CustomNotification) item;

        applyItemStyle();

        loadAvatar();

        setNickName(SessionNameHelper.getDisplayName(notification.getFromAccount(), notification.getSessionType()));

        bindContent();
    }

    private void applyItemStyle() {
        //分隔线
        topLine.setVisibility(isFirstItem() ? View.GONE : View.VISIBLE);
        bottomLine.setVisibility(isLastItem() ? View.VISIBLE : View.GONE);

        //背景
        view.setBackgroundResource(R.drawable.nim_list_item_bg_selecter);
    }

    protected void loadAvatar() {
        if (notification.getSessionType() == SessionTypeEnum.P2P) {
            headImage.loadBuddyAvatar(notification.getFromAccount());
        } else if (notification.getSessionType() == SessionTypeEnum.Team) {
            headImage.setImageResource(R.drawable.nim_avatar_group);
        }
    }

    private void bindContent() {
        // Requires content to be a JSON object string; an id of "1" shows the typing hint, and any
        // other id or none shows its "content" value.
        JSONObject obj = JSONObject.parseObject(notification.getContent());
        String id = obj.getString("id");
        //正在输入提示
        String customContent = "";
        if (id != null && id.equals("1")) {
            customContent = "正在输入...";
        } else {
            customContent = obj.getString("content");
        }
        messageText.setText(customContent);

        //设置时间
        String timeShowString = TimeUtil.getTimeShowString(notification.getTime(), true);
        timeText.setText(timeShowString);
    }

    protected void setNickName(String name) {
        final int CUT_WIDTH_DP = 120;
        // The cap is screen width minus 120dp in pixels; if 120dp were 360px on a 1080px screen,
        // the name is capped at 720px, and a non-positive result leaves the old max width.
        int width = ScreenUtil.screenWidth - ScreenUtil.dip2px(CUT_WIDTH_DP);
        if (width > 0) {
            nickNameText.setMaxWidth(width);
        }
        nickNameText.setText(name);
    }

    @Override
    protected int getResId() {
        return R.layout.yunxin_item_custom_notification;
    }

    @Override
    public void inflate() {
        headImage = (HeadImageView) view.findViewById(R.id.img_head);
        nickNameText = (TextView) view.findViewById(R.id.tv_nick_name);
        messageText = (TextView) view.findViewById(R.id.tv_message);
        timeText = (TextView) view.findViewById(R.id.tv_date_time);

        topLine = view.findViewById(R.id.top_line);
        bottomLine = view.findViewById(R.id.bottom_line);
    }
}
