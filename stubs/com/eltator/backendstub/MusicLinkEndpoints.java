// Stands in for the app's backend's music-by-link service (go/music/network/..., what the "upload music by link"
// page sends): a link is taken when it leads to a piece of the music list kept in memory (MusicEndpoints), and
// uploading it keeps that piece as one of the signed-in user's uploads.
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MusicLinkEndpoints {
    /** The link leads to no music that the service knows. */
    public static final int UNSUPPORTED_LINK = BackendStub.refusal(4601, "暂不支持该链接");

    private static final Pattern LINK = Pattern.compile("https?://\\S+");

    private MusicLinkEndpoints() {
    }

    static void register() {
        route("go/music/network/check", call -> new JSONObject().fluentPut("url", linkedMusic(call.require("link")).getString("url")));
        route("go/music/network/upload", call -> {
            JSONObject user = call.requireUser();
            JSONObject music = linkedMusic(call.require("link"));
            JSONObject upload = new JSONObject(true);
            upload.put("user_id", user.getString("id"));
            upload.put("music_id", music.getLongValue("id"));
            upload.put("url", music.getString("url"));
            upload.put("songname", music.getString("name"));
            upload.put("duration", music.getIntValue("duration"));
            upload.put("cover_img_url", music.getString("cover_img_url") == null ? "" : music.getString("cover_img_url"));
            return store.table("music_uploads").insert(upload);
        });
    }

    /** The piece of the music list whose url is a link in [text]. */
    private static JSONObject linkedMusic(String text) throws ApiError {
        Matcher links = LINK.matcher(text);
        while (links.find()) {
            String link = links.group();
            JSONObject music = store.table("music").first(m -> link.equals(m.getString("url")));
            if (music != null) return music;
        }
        throw new ApiError(UNSUPPORTED_LINK);
    }
}
