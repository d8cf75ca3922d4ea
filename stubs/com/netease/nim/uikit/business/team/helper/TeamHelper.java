// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.business.team.helper;

/** Names of IM teams; the stand-in knows no team, so a team shows as its id. */
public final class TeamHelper {
    private TeamHelper() {
    }

    public static String getTeamName(String teamId) {
        return teamId;
    }
}
