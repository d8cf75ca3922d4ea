// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.business.ait;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Keeps the @ mentions typed in a chat input: the robot and the team members mentioned. */
public class AitManager {
    private final String teamId;
    private final boolean robotEnabled;
    private AitTextChangeListener listener;
    private String aitRobot;
    private final List<String> aitTeamMembers = new ArrayList<>();

    public AitManager(Context context, String teamId, boolean robotEnabled) {
        this.teamId = teamId;
        this.robotEnabled = robotEnabled;
    }

    public void setTextChangeListener(AitTextChangeListener listener) {
        this.listener = listener;
    }

    public String getAitRobot() {
        return aitRobot;
    }

    public List<String> getAitTeamMember() {
        return teamId == null ? null : new ArrayList<>(aitTeamMembers);
    }

    /** Mentions the robot at the given position of the input: "@name " is inserted there. */
    public void insertAitRobot(String account, String name, int start) {
        if (!robotEnabled) return;
        aitRobot = account;
        String text = "@" + name + " ";
        if (listener != null) listener.onTextAdd(text, start, text.length());
    }

    /** The text less the robot's "@name " mention. */
    public String removeRobotAitString(String text, String robotAccount) {
        if (text == null) return "";
        return robotAccount != null && robotAccount.equals(aitRobot) ? text.replaceFirst("@\\S+\\s?", "") : text;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void reset() {
        aitRobot = null;
        aitTeamMembers.clear();
    }
}
