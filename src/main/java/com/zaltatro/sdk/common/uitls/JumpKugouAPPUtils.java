package com.zaltatro.sdk.common.uitls;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpKugouAPPUtils {
    public static void openKugou(Context context) {
        String url = "kugou://start.weixin";
        Uri uri = Uri.parse(url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    // The JSON command is appended to the deep link as its query
    public static void openKugouAndPlayMusic(Context context, String hash, String album_audio_id,String filename) {
        JSONObject music = new JSONObject();
        JSONObject wrapper = new JSONObject();
        try {
            music.put("hash", hash);
            music.put("filename", filename);
            music.put("album_audio_id", album_audio_id);
            wrapper.put("cmd", 212);
            // The track fields go in as a nested object under jsonStr, next to the cmd code.
            wrapper.put("jsonStr", music);
        } catch (JSONException e) {
            // A put failure is only logged, so the link still opens with whatever fields were set.
            e.printStackTrace();
        }

        String url = "kugou://start.weixin?" + wrapper.toString();
        Uri uri = Uri.parse(url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
