package com.umeng.apm.monitor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaltatro.sdk.player.entity.KGMusicWrapper;
import com.zaltatro.sdk.protocol.IMusicInfoProtocolListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Looks up one song of the music service by its hash and album id (KGMiniPlayerSDK.fetchData): posts them to the
 * music info host's kugou/music/info and hands the song of the answer (its play url) to the listener, on the main
 * thread. The host is the setting {@value #HOST_PROPERTY} (the backend stand-in points it at itself when it starts);
 * without it, or before KGMiniPlayerSDK.init, the lookup answers an error.
 */
public class MusicInfoFetcher {
    public static final String HOST_PROPERTY = "music.info.url";
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public void a(String hash, String albumId, IMusicInfoProtocolListener listener) {
        if (listener == null) {
            return;
        }
        if (!MusicSdkSettings.a().c()) {
            listener.onFetchDataError(new IllegalStateException("KGMiniPlayerSDK.init has not run"));
            return;
        }
        String host = System.getProperty(HOST_PROPERTY);
        if (TextUtils.isEmpty(host)) {
            listener.onFetchDataError(new IOException("no music info host set"));
            return;
        }
        JSONObject body = new JSONObject();
        body.put("hash", hash);
        body.put("album_audio_id", albumId);
        Request request = new Request.Builder().url(host + "kugou/music/info")
                .post(RequestBody.create(body.toJSONString(), MediaType.get("application/json"))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onFetchDataError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                KGMusicWrapper song = null;
                try (Response answer = response) {
                    song = JSON.parseObject(answer.body().string(), KGMusicWrapper.class);
                } catch (IOException | RuntimeException e) {
                    // An unreadable answer counts as no song.
                }
                if (song == null || song.data == null || TextUtils.isEmpty(song.data.url)) {
                    main.post(() -> listener.onFetchDataError(new IOException("no such song: " + hash + "/" + albumId)));
                } else {
                    KGMusicWrapper.DataBean data = song.data;
                    main.post(() -> listener.onFetchDataSuccess(data));
                }
            }
        });
    }
}
