// Stands in for the app's REST backend: the short videos users publish (video/publish) on the stand-in server
// (BackendStub), kept in the "videos" table with their author; and the albums (go/album/publish, go/album/secret-publish),
// kept in the "albums" table.
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONObject;

/** A signed-in user publishes a video of files already uploaded; the answer is the video as kept (id, mask_id). */
public final class VideoEndpoints {
    private VideoEndpoints() {
    }

    static void register() {
        route("video/publish", call -> {
            JSONObject user = call.requireUser();
            JSONObject video = new JSONObject(true);
            video.putAll(call.body);
            for (String key : new String[]{"user_id", "token", "guest_id", "id", "mask_id"}) video.remove(key);
            video.put("author_id", user.getString("id"));
            video.put("status", 1);
            store.table("videos").insert(video);
            video.put("create_time", video.getLongValue("created_at"));
            return video;
        });
        for (String path : new String[]{"go/album/publish", "go/album/secret-publish"}) {
            route(path, call -> {
                JSONObject user = call.requireUser();
                JSONObject album = new JSONObject(true);
                album.putAll(call.body);
                for (String key : new String[]{"user_id", "token", "guest_id", "id", "mask_id"}) album.remove(key);
                album.put("author_id", user.getString("id"));
                store.table("albums").insert(album);
                return album;
            });
        }
    }
}
