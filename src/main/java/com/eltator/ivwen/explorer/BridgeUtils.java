package com.eltator.ivwen.explorer;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Helpers of the WebViewJavascriptBridge protocol: "wvjbscheme://return/{function}/{data}" urls
 * and "javascript:WebViewJavascriptBridge.{function}();" commands.
 */
public class BridgeUtils {
    static final String RETURN_DATA = "wvjbscheme://return/";
    static final String JS_PREFIX = "javascript:WebViewJavascriptBridge.";

    public static String getDataFromReturnUrl(String url) {
        String temp = url.replace(RETURN_DATA, "");
        String[] parts = temp.split("/", 2);
        if (parts.length < 2) {
            return null;
        }
        try {
            return java.net.URLDecoder.decode(parts[1], "UTF-8");
        } catch (Exception e) {
            return parts[1];
        }
    }

    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(RETURN_DATA, "");
        String[] parts = temp.split("/");
        return parts.length >= 1 ? parts[0] : null;
    }

    /** "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue". */
    public static String parseFunctionName(String jsUrl) {
        return jsUrl.replace(JS_PREFIX, "").replaceAll("\\(.*\\);", "");
    }

    /** The asset's text with line comments left out; null when it can't be read. */
    public static String assetFile2Str(Context context, String name) {
        try (InputStream in = context.getAssets().open(name);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.matches("^\\s*//.*")) {
                    sb.append(line);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
