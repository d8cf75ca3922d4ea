/*
 * Runs the logout steps in order: the UI kit logout, then clearing the stored current account,
 * then tearing down the drop manager.
 */
package com.umeng.apm.monitor;

import com.eltator.mpnotice.yxin.YunXinState;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.drop.DropManager;

public class LogoutHelper {

    public static void logout() {
        // 清理缓存&注销监听
        NimUIKit.logout();
        YunXinState.clearCurrentAccount();
        // 清理状态
        DropManager.getInstance().destroy();
    }

}
