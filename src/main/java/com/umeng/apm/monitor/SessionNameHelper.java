/*
 * Chooses a title for a session: a user's display name for P2P, the team name for Team, and the
 * raw account string for any other type or a null type.
 */
package com.umeng.apm.monitor;

import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 解析标题辅助类
 */
public class SessionNameHelper {

    public static String getDisplayName(String account, SessionTypeEnum sessionType) {
        String displayName = account;
        if (sessionType == SessionTypeEnum.P2P) {
            displayName = UserInfoHelper.getUserDisplayName(account);
        } else if (sessionType == SessionTypeEnum.Team) {
            displayName = TeamHelper.getTeamName(account);
        }
        return displayName;
    }
}
