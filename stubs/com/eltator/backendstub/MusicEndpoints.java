// Stands in for the music services the app can't reach: the app's music library (its categories and their music,
// the user's favourites, go/music/...) and search (go/music/search..., on the
// stand-in server BackendStub) and the partner music service's song lookup (kugou/music/info, what KGMiniPlayerSDK's
// fetchData asks for a song's play url). Both answer from one music list kept in memory ({@link #putMusic}).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;

/**
 * A piece of music has a name, a singer, a play url and, for the partner's songs, the "hash" and "album_audio_id"
 * that its lookup takes (sdk_data, source_platform "kugou"). A search gives the pieces whose name or singer contains
 * the words, 20 a page, as the library's matches (data.libMusic); the hot words are the names of the first pieces.
 */
public final class MusicEndpoints {
    /** The partner's service answers this for a song it doesn't have. */
    public static final int NO_SUCH_SONG = 404;

    private MusicEndpoints() {
    }

    static void register() {
        route("go/music/search", call -> {
            String words = call.str("name");
            int page = Math.max(1, call.body.getIntValue("page"));
            JSONArray found = new JSONArray();
            java.util.List<JSONObject> all = store.table("music").where(m -> m.getString("name").contains(words)
                    || m.getString("singer").contains(words));
            java.util.Collections.reverse(all);
            for (int i = (page - 1) * 20; i < Math.min(all.size(), page * 20); i++) found.add(all.get(i));
            JSONObject answer = new JSONObject();
            answer.put("libMusic", found);
            answer.put("rcmdMusic", new JSONArray());
            return answer;
        });
        route("go/music/search/hot-keys", call -> {
            JSONArray words = new JSONArray();
            for (JSONObject music : store.table("music").where(m -> true)) {
                if (words.size() < 10) words.add(music.getString("name"));
            }
            return new JSONObject().fluentPut("hot_key", words);
        });
        route("go/music/categories", call -> new JSONArray(new java.util.ArrayList<Object>(store.table("music_categories").where(c -> true))));
        route("go/music/category/list", call -> {
            long category = call.body.getLongValue("category_id");
            int page = Math.max(1, call.body.getIntValue("page"));
            int size = Math.max(1, call.body.getIntValue("page_size"));
            JSONObject user = category == -1 ? call.requireUser() : null;
            java.util.List<JSONObject> all = store.table("music").where(m -> category == -1
                    ? store.table("music_favs").first(f -> f.getString("user_id").equals(user.getString("id"))
                    && f.getLongValue("music_id") == m.getLongValue("id")) != null
                    : m.getLongValue("category_id") == category);
            return new JSONArray(new java.util.ArrayList<Object>(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))));
        });
        route("go/music/fav/add", call -> {
            JSONObject user = call.requireUser();
            store.table("music_favs").insert(new JSONObject().fluentPut("user_id", user.getString("id")).fluentPut("music_id", call.body.getLongValue("music_id")));
            return null;
        });
        route("go/music/fav/delete", call -> {
            JSONObject user = call.requireUser();
            for (JSONObject fav : store.table("music_favs").where(f -> f.getString("user_id").equals(user.getString("id"))
                    && f.getLongValue("music_id") == call.body.getLongValue("music_id"))) store.table("music_favs").remove(fav);
            return null;
        });
        route("kugou/music/info", call -> {
            String hash = call.require("hash");
            String albumAudioId = call.str("album_audio_id");
            JSONObject music = store.table("music").first(m -> {
                JSONObject sdk = m.getJSONObject("sdk_data");
                return sdk != null && hash.equals(sdk.getString("hash"))
                        && (albumAudioId.isEmpty() || albumAudioId.equals(sdk.getString("album_audio_id")));
            });
            if (music == null) throw new ApiError(NO_SUCH_SONG, "no such song");
            return new JSONObject().fluentPut("hash", hash).fluentPut("url", music.getString("url"));
        });
    }

    /** A category of the music library; a piece is in it by its "category_id". */
    public static JSONObject putCategory(String name) {
        return store.table("music_categories").insert(new JSONObject(true).fluentPut("name", name));
    }

    /** A piece of the partner's music (hash and album_audio_id set) or of the library (both null). */
    public static JSONObject putMusic(String name, String singer, String url, String hash, String albumAudioId) {
        JSONObject music = new JSONObject(true);
        music.put("name", name);
        music.put("singer", singer);
        music.put("url", url);
        music.put("duration", 180);
        if (hash != null) {
            music.put("source_platform", "kugou");
            music.put("sdk_data", new JSONObject().fluentPut("hash", hash).fluentPut("album_audio_id", albumAudioId));
        }
        store.table("music").insert(music);
        music.put("music_id", music.getLongValue("id"));
        return music;
    }
}
