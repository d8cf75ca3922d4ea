/*
 * Builds streaming-SDK NvsTimeline slideshows from a template directory that holds bg.mp4, bg.mp3
 * and info.json, plus an encrypted XML description that the SDK's asset package manager decodes
 * into one string. Each builder lays bg.mp4 on a video track, can add a second "Set Alpha" mask
 * track, and replaces placeholder tokens in the description with the caller's paths, captions and
 * computed crop regions. The finished text goes to a Storyboard or Storyboard 3D effect on the
 * background clip. All builders first check that the photoAlbum functionality is authorised, then
 * share one static NvsStreamingContext, supplied through setStreamingContext or fetched lazily
 * with getInstance. escapeXml makes paths attribute-safe by writing and re-reading a scratch XML
 * file, and the letterbox builder pre-renders each photo to a PNG of its track's size through a
 * temporary grab timeline.
 */
package com.veltatix.photoalbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Xml;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Every public entry point is static, so callers use the helper without creating an instance, and
 * each build returns its timeline rather than keeping it.
 */
public class NvPhotoAlbumHelper {

    private static final String TAG = NvPhotoAlbumHelper.class.getSimpleName();
    /**
     * Read by every builder and by getGrabImageTimeline; it stays null until setStreamingContext
     * is called or a builder fills it from NvsStreamingContext.getInstance(), and once set it is
     * reused by all later calls.
     */
    private static NvsStreamingContext streamingContext;
    private OnErrorCallBack mOnErrorCallBack;
    /**
     * Receives the same text that is logged at each failure of
     * createSingleMusicIgnoreMaxPhotoNumberLimitPhotoAlbumTimeline; that builder returns right
     * after every such call, so one build reports at most one message.
     */
    public interface OnErrorCallBack {
        void errorCallBack(String errorMsg);
    }

    /**
     * Replaces the context for all later builds; passing null makes the next builder fall back to
     * NvsStreamingContext.getInstance().
     */
    public static void setStreamingContext(NvsStreamingContext streamingContext) {
        NvPhotoAlbumHelper.streamingContext = streamingContext;
    }


    /**
     * Builds a single-section album: one pass of bg.mp4 with bg.mp3 under it, and exactly
     * photosAlbumReplaceMax photo slots filled by cycling replaceFileList. It returns null only
     * when the feature is not authorised, no context can be found, or createTimeline fails; every
     * later failure returns the partly built timeline, so a non-null result does not prove the
     * storyboard effect was attached.
     */
    public static  NvsTimeline createPhotoAlbumTimeline(Context context, String encryptedFilePath, String decryptPassword,
                                                    String resourceDir, ArrayList<String> replaceFileList) {
        //1.初始化 sdk
        if (!NvsStreamingContext.functionalityAuthorised("photoAlbum")) {
            Log.e(TAG,"Functionality photoAlbum is not authorised!");
            return null;
        }
        // Lazy fill, so a build still works when setStreamingContext was never called; the second
        // null test below covers getInstance() giving no context.
        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.getInstance();
        }

        //2.创建 timeline
        if (streamingContext == null) {
            Log.e(TAG, "createPhotoAlbum: streamingContext is null!");
            return null;
        }

        // The output is always 720x1280 at 25 fps with 44.1 kHz stereo audio; photosAlbumWidth and
        // photosAlbumHeight from info.json feed only the crop math below and never change this
        // size.
        NvsVideoResolution videoEditResolution = new NvsVideoResolution();
        videoEditResolution.imageWidth = 720;
        videoEditResolution.imageHeight = 1280;
        videoEditResolution.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditResolution = new NvsAudioResolution();
        audioEditResolution.sampleRate = 44100;
        audioEditResolution.channelCount = 2;
        NvsTimeline timeline = streamingContext.createTimeline(videoEditResolution, videoFps,audioEditResolution);
        if (timeline == null) {
            Log.e(TAG, "createPhotoAlbum： timeline create failed");
            return null;
        }

        //3.判断是否 resourceDir 是否可用
        if (resourceDir == null || resourceDir.isEmpty()) {
            // An unusable resourceDir still yields the empty timeline rather than null, so callers
            // must not treat non-null as success.
            Log.e(TAG, "createPhotoAlbum: the resourceDir is not available!");
            return timeline;
        }

        // Strips one trailing slash so the joins below get single separators: "/sdcard/album/"
        // becomes "/sdcard/album", and bg.mp4 resolves to "/sdcard/album/bg.mp4".
        if (resourceDir.endsWith("/")) {
            resourceDir = resourceDir.substring(0, resourceDir.length() - 1);
        }

        //4.bg.mp4 路径
        String bgFilePath = resourceDir + "/" + "bg.mp4";
        //5.bg.mp3 路径
        String bgAudioPath = resourceDir + "/" + "bg.mp3";
        //6.读取 info.json 路径
        String infoFilePath = resourceDir + "/" + "info.json";


        //7.在 timeline 上添加Audio轨道，并且添加video轨道
        NvsAudioTrack audioTrack = timeline.appendAudioTrack();
        // A missing audio track is tolerated here: the album simply continues without background
        // music.
        if (audioTrack != null) {
            audioTrack.appendClip(bgAudioPath);
        }

        // The background video track is required, because its clip is the one that later carries
        // the storyboard effect.
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendVideoTrack");
            return timeline;
        }

        //8.video轨道上添加bg.mp4素材
        NvsVideoClip videoClip = videoTrack.appendClip(bgFilePath);
        // videoClip is reused at the end as the host of the Storyboard effect, so failing here
        // ends the build before the description is decoded.
        if (videoClip == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendClip");
            return timeline;
        }

        //获取资源包管理器
        NvsAssetPackageManager assetMgr = streamingContext.getAssetPackageManager();
        // Falls back to the singleton's manager when the shared context gives none.
        if (assetMgr == null) {
            assetMgr = NvsStreamingContext.getInstance().getAssetPackageManager();
        }

        //9.通过资源管理器 decodeFile 对加密的文件进行解密，并且获取文件内容。
        String assetDescription = assetMgr.decodeFile(encryptedFilePath, decryptPassword, false);
        // assetDescription is the decoded XML text; all substitution below works on this string by
        // plain text replacement, not by XML parsing.
        if (null == assetDescription || assetDescription.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: decode xmlContent is null!");
            return timeline;
        }

        //10.读取info.json文件，但是需要判断info.json是偏在asset 中。
        String jsonContent;
        // The asset branch is taken only when resourceDir itself starts with "assets:"; otherwise
        // info.json is read from the file system, and a null result leaves every setting below at
        // its default.
        if (infoFilePath.startsWith("assets:")) {
            jsonContent = NvUtil.loadFromAssetsFile(context, infoFilePath.substring(8));
        }else {
            jsonContent = NvUtil.loadFromSDFile(infoFilePath);
        }
        // Defaults used when info.json is missing or lacks a key: a 720x1280 album aspect, zero
        // photo slots (so no photo_replace token is substituted), no mask track, and the 2D
        // storyboard.
        int iPhotosAlbumWidth = 720;
        int iPhotosAlbumHeight = 1280;
        int iReplaceMaxNum = 0;
        String strMaskFileName = "";
        String strStoryboardType = "2D";
        String trackType = null;
        int iMaskFileType = 1;
        // All keys are read in a fixed order inside one try block, so the first bad value stops
        // the rest: a non-numeric photosAlbumWidth throws at Integer.valueOf, and height, slot
        // count, trackType, mask name and storyboard type all keep their defaults.
        if (jsonContent != null) { //存在
            try {
                //11.解析json文件，取出系列字段。
                JSONObject jsonObject = new JSONObject(jsonContent);
                if (jsonObject.has("photosAlbumWidth")) {
                    String widthData = jsonObject.getString("photosAlbumWidth");
                    if (widthData != null && !widthData.isEmpty()) {
                        iPhotosAlbumWidth = Integer.valueOf(widthData);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumWidth: " + iPhotosAlbumWidth);
                    }
                }

                if (jsonObject.has("photosAlbumHeight")) {
                    String heightData = jsonObject.getString("photosAlbumHeight");
                    if (heightData != null && !heightData.isEmpty()) {
                        iPhotosAlbumHeight = Integer.valueOf(heightData);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumHeight: " + iPhotosAlbumHeight);
                    }
                }

                if (jsonObject.has("photosAlbumReplaceMax")) {
                    String replaceMaxData = jsonObject.getString("photosAlbumReplaceMax");
                    if (replaceMaxData != null && !replaceMaxData.isEmpty()) {
                        iReplaceMaxNum = Integer.valueOf(replaceMaxData);
                        Log.e(TAG, "createPhotoAlbum: iReplaceMaxNum: " + iReplaceMaxNum);
                    }
                }

                // Only the exact value "mask" enables the mask track below; any other trackType
                // has no effect.
                if (jsonObject.has("trackType")) {
                    trackType = jsonObject.getString("trackType");
                }

                if (jsonObject.has("maskFileName")) {
                    strMaskFileName = jsonObject.getString("maskFileName");
                }

                // An empty storyboardType falls back to "2D"; any other non-empty value, not just
                // "3D", later selects Storyboard 3D.
                if (jsonObject.has("storyboardType")) {
                    strStoryboardType = jsonObject.getString("storyboardType");
                    if (strStoryboardType == null || strStoryboardType.isEmpty()) {
                        strStoryboardType = "2D";
                    }
                }

                if (jsonObject.has("maskType")) {
                    String maskTypeData = jsonObject.getString("maskType");
                    if (maskTypeData != null && !maskTypeData.isEmpty()) {
                        iMaskFileType = Integer.valueOf(maskTypeData);
                    }
                }
            } catch (Exception e) {
                // Parse errors are only printed; the build goes on with whatever values were read
                // before the failure.
                e.printStackTrace();
            }
        }

        //12.如果Mask_File 存在，添加 mask_file 图片到视频轨道上(videoTrack),并且给添加到 videoClip 上的videoFx里面的Alpha File参数赋值
        if (trackType != null && trackType.equals("mask")) {
            // Mask mode puts a second full copy of bg.mp4 on a new track; its "Set Alpha" effect
            // takes alpha from the maskFileName image in resourceDir. A failure here returns
            // before any photo substitution.
            NvsVideoTrack videoMaskTrack = timeline.appendVideoTrack();
            if (videoMaskTrack == null) {
                Log.e(TAG,"createPhotoAlbum: failed to maskTrack");
                return timeline;
            }

            NvsVideoClip videoMaskClip = videoMaskTrack.appendClip(bgFilePath);
            if (videoMaskClip == null) {
                Log.e(TAG, "createPhotoAlbum: failed to append maskClip");
                return timeline;
            }
            NvsVideoFx videofx = videoMaskClip.appendBuiltinFx("Set Alpha");
            if (videofx == null) {
                Log.e(TAG, "createPhotoAlbum: failed to append Alpha Fx");
                return timeline;
            }
            // The mask path uses the slash-stripped resourceDir, so maskFileName "mask.png" under
            // "/sdcard/album/" gives "/sdcard/album/mask.png".
            videofx.setStringVal("Alpha File", resourceDir + "/" + strMaskFileName);
        }

        //13.解析描述文件(xmlConent),获取需要替换的字段
        if (replaceFileList != null && replaceFileList.size() > 0) {
            // Escaped copies are made once for the whole list; the raw paths are still needed for
            // getAVFileInfo, which inspects the real file, while the escaped ones are written into
            // the XML text.
            ArrayList<String> escapeFileList = escapeXml(context, replaceFileList);
            // A size mismatch, such as a path escapeXml could not cut back out of its scratch
            // output, returns before the storyboard effect is added, leaving only background
            // video, audio and mask.
            if (escapeFileList == null || escapeFileList.size() != replaceFileList.size()) {
                Log.e(TAG, "createPhotoAlbum: escapeFileList is not right");
                return timeline;
            }

            //13.替换字段。在strValue代替photo_replace1.png、photo_replace2.png 等
            for (int j = 0; j < iReplaceMaxNum; j++) {
                // Slots cycle through the list: with two photos and photosAlbumReplaceMax 5, slots
                // 1 to 5 take items 0,1,0,1,0; with more photos than slots, the extra photos are
                // never placed.
                String strPath = replaceFileList.get(j%replaceFileList.size());
                String strValue = escapeFileList.get(j%replaceFileList.size());
                int index = j + 1;
                // The ".png" suffix keeps tokens apart, so replacing photo_replace1.png leaves
                // photo_replace10.png intact; String.replace changes every occurrence of the
                // token, not just the first.
                String strOldName = "photo_replace" + String.valueOf(index) + ".png";
                assetDescription = assetDescription.replace(strOldName, strValue);

                //14.给photo_replace{1,2,3}.png 赋值 strStartXRoi、strStartYRoi、strEndXRoi、strEndYRoi
                NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(strPath);
                // Crop values are produced only for files the SDK reports with at least one video
                // stream and type 2 (marked as images); for anything else this slot's _startROI
                // and _endROI tokens stay in the description unchanged.
                if (avFileInfo != null && avFileInfo.getVideoStreamCount() > 0) {
                    if (avFileInfo.getAVFileType() == 2) { //图片
                        float strImageWidth = avFileInfo.getVideoStreamDimension(0).width;
                        float strImageHeight = avFileInfo.getVideoStreamDimension(0).height;
                        int iRotationAngle = avFileInfo.getVideoStreamRotation(0);
                        // Rotation codes 1 and 3 make the stored width and height trade places for
                        // the calculation below.
                        if (iRotationAngle == 1 || iRotationAngle == 3) {
                            strImageHeight = avFileInfo.getVideoStreamDimension(0).width;
                            strImageWidth = avFileInfo.getVideoStreamDimension(0).height;
                        }

                        //按相册宽高比计算图片上的显示区域
                        float strAlbumWidth = iPhotosAlbumWidth;
                        float strAlbumHeight = iPhotosAlbumHeight;
                        // Fits the album aspect inside the image: first keep the full image height
                        // and scale the width by the album ratio. Portrait 1080x1920 in a 720x1280
                        // album gives roiWidth 1920*720/1280 = 1080, which fits, so the region is
                        // the whole image.
                        float strRoiWidth = strImageHeight * strAlbumWidth / strAlbumHeight;
                        float strRoiHeight;
                        // The other branch: a 1000x1000 image in a 1280x720 album gives roiWidth
                        // 1000*1280/720 = 1777.8, wider than 1000, so roiHeight becomes
                        // 720*1000/1280 = 562.5 and roiWidth is capped at 1000.
                        if (strRoiWidth > strImageWidth) {
                            strRoiHeight = strAlbumHeight * strImageWidth / strAlbumWidth;
                            strRoiWidth = strImageWidth;
                        }else {
                            strRoiHeight = strImageHeight;
                        }

                        // Region sizes become fractions symmetric about zero and never beyond 1,
                        // since neither ROI side exceeds the image side: a 1920x1080 image in a
                        // 720x1280 album has roiWidth 607.5, so x runs from -0.31640625 to
                        // 0.31640625 and y from -1.0 to 1.0.
                        float strStartXRoi = -strRoiWidth / strImageWidth;
                        float strEndXRoi = -strStartXRoi;
                        float strEndYRoi = strRoiHeight / strImageHeight;
                        float strStartYRoi = -strEndYRoi;

                        String startxroi = String.valueOf(strStartXRoi);
                        String endxroi = String.valueOf(strEndXRoi);
                        String startyroi = String.valueOf(strStartYRoi);
                        String endyroi = String.valueOf(strEndYRoi);
                        // The four values are joined as "startX,endX,startY,endY", e.g.
                        // "-0.31640625,0.31640625,-1.0,1.0" for the landscape case above.
                        startxroi += "," + endxroi + "," + startyroi + "," + endyroi;
                        String strStartROI = "photo_replace" + String.valueOf(index) + "_startROI";
                        String strEndROI = "photo_replace" + String.valueOf(index) + "_endROI";
                        // Start and end tokens both receive this one string, so the description
                        // gets identical start and end regions for the slot.
                        assetDescription = assetDescription.replace(strStartROI, startxroi);
                        assetDescription = assetDescription.replace(strEndROI, startxroi);
                    }
                }
            }

            if (videoClip == null) {
                Log.e(TAG, "createPhotoAlbum: failed to appendClip");
                return timeline;
            }

            NvsVideoFx videofx = null;
            // Only the exact string "2D" picks the flat Storyboard effect; every other value from
            // info.json chooses "Storyboard 3D".
            if (strStoryboardType.equals("2D")) {
                videofx = videoClip.appendBuiltinFx("Storyboard");
            }
            else {
                videofx = videoClip.appendBuiltinFx("Storyboard 3D");
            }

            if (videofx == null) {
                Log.e(TAG, "createPhotoAlbum: videoClip appendBuiltinFx failed!");
                return timeline;
            }

            //Storyboard || Storyboard 3D，里面解析xmlConent字段使用
            videofx.setStringVal("Resource Dir", resourceDir);
            // The fully substituted description is handed over as one string, so every replacement
            // must happen before this call; later edits to assetDescription would not reach the
            // effect.
            videofx.setStringVal("Description String", assetDescription);
            // This flag is set here whatever the template holds, unlike the caption overload,
            // which sets it only for a non-empty captionList.
            videofx.setBooleanVal("Is Caption", true);
        } else {
            // With no photos the timeline keeps the background clip, audio and any mask, but gets
            // no storyboard effect.
            Log.e(TAG, "createPhotoAlbum: replaceFileList is null");
        }
        return timeline;
    }


    /**
     * Same steps as the five-argument builder, plus captions: after the photo slots,
     * captionReplaceMax caption_replaceN.png tokens are filled with XML-escaped entries from
     * captionList. A null or empty captionList leaves caption tokens untouched and the Is Caption
     * flag unset.
     */
    public static NvsTimeline createPhotoAlbumTimeline(Context context, String encryptedFilePath, String decryptPassword,
                                                       String resourceDir, ArrayList<String> replaceFileList, ArrayList<String> captionList) {
        //1.初始化 sdk
        if (!NvsStreamingContext.functionalityAuthorised("photoAlbum")) {
            Log.e(TAG,"Functionality photoAlbum is not authorised!");
            return null;
        }
        // As in the other builders, the shared context is filled on demand and a still-missing one
        // returns null.
        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.getInstance();
        }

        //2.创建 timeline
        if (streamingContext == null) {
            Log.e(TAG, "createPhotoAlbum: streamingContext is null!");
            return null;
        }

        // Output format is fixed at 720x1280, 25 fps, 44.1 kHz stereo, independent of info.json.
        NvsVideoResolution videoEditResolution = new NvsVideoResolution();
        videoEditResolution.imageWidth = 720;
        videoEditResolution.imageHeight = 1280;
        videoEditResolution.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditResolution = new NvsAudioResolution();
        audioEditResolution.sampleRate = 44100;
        audioEditResolution.channelCount = 2;
        NvsTimeline timeline = streamingContext.createTimeline(videoEditResolution, videoFps,audioEditResolution);
        if (timeline == null) {
            Log.e(TAG, "createPhotoAlbum： timeline create failed");
            return null;
        }

        //3.判断是否 resourceDir 是否可用
        if (resourceDir == null || resourceDir.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: the resourceDir is not available!");
            return timeline;
        }

        // One trailing slash is dropped so "bg.mp4", "bg.mp3" and "info.json" are joined with a
        // single separator.
        if (resourceDir.endsWith("/")) {
            resourceDir = resourceDir.substring(0, resourceDir.length() - 1);
        }

        //4.bg.mp4 路径
        String bgFilePath = resourceDir + "/" + "bg.mp4";
        //5.bg.mp3 路径
        String bgAudioPath = resourceDir + "/" + "bg.mp3";
        //6.读取 info.json 路径
        String infoFilePath = resourceDir + "/" + "info.json";


        //7.在 timeline 上添加Audio轨道，并且添加video轨道
        NvsAudioTrack audioTrack = timeline.appendAudioTrack();
        // Background music is optional here; only the video track and clip below stop the build.
        if (audioTrack != null) {
            audioTrack.appendClip(bgAudioPath);
        }

        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendVideoTrack");
            return timeline;
        }

        //8.video轨道上添加bg.mp4素材
        NvsVideoClip videoClip = videoTrack.appendClip(bgFilePath);
        // This clip later hosts the storyboard effect, so the build ends here if bg.mp4 cannot be
        // appended.
        if (videoClip == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendClip");
            return timeline;
        }

        //获取资源包管理器
        NvsAssetPackageManager assetMgr = streamingContext.getAssetPackageManager();
        if (assetMgr == null) {
            assetMgr = NvsStreamingContext.getInstance().getAssetPackageManager();
        }

        //9.通过资源管理器 decodeFile 对加密的文件进行解密，并且获取文件内容。
        String assetDescription = assetMgr.decodeFile(encryptedFilePath, decryptPassword, false);
        // An empty or undecodable description returns the timeline with background only.
        if (null == assetDescription || assetDescription.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: decode xmlContent is null!");
            return timeline;
        }

        //10.读取info.json文件，但是需要判断info.json是偏在asset 中。
        String jsonContent;
        // Reads info.json from app assets only for an "assets:" resourceDir; a null read keeps all
        // defaults.
        if (infoFilePath.startsWith("assets:")) {
            jsonContent = NvUtil.loadFromAssetsFile(context, infoFilePath.substring(8));
        }else {
            jsonContent = NvUtil.loadFromSDFile(infoFilePath);
        }
        int iPhotosAlbumWidth = 720;
        int iPhotosAlbumHeight = 1280;
        int iReplaceMaxNum = 0;
        // Unlike the photo slot count, which defaults to 0, one caption slot is assumed when
        // info.json has no captionReplaceMax, so a single caption still fills
        // caption_replace1.png.
        int iCaptionReplaceMax = 1;
        String strMaskFileName = "";
        String strStoryboardType = "2D";
        String trackType = null;
        int iMaskFileType = 1;
        // Keys are parsed in order inside one try block; a bad value stops all later keys, which
        // keep their defaults.
        if (jsonContent != null) { //存在
            try {
                //11.解析json文件，取出系列字段。
                JSONObject jsonObject = new JSONObject(jsonContent);
                if (jsonObject.has("photosAlbumWidth")) {
                    String widthData = jsonObject.getString("photosAlbumWidth");
                    if (widthData != null && !widthData.isEmpty()) {
                        iPhotosAlbumWidth = Integer.valueOf(widthData);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumWidth: " + iPhotosAlbumWidth);
                    }
                }

                if (jsonObject.has("photosAlbumHeight")) {
                    String heightData = jsonObject.getString("photosAlbumHeight");
                    if (heightData != null && !heightData.isEmpty()) {
                        iPhotosAlbumHeight = Integer.valueOf(heightData);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumHeight: " + iPhotosAlbumHeight);
                    }
                }

                if (jsonObject.has("photosAlbumReplaceMax")) {
                    String replaceMaxData = jsonObject.getString("photosAlbumReplaceMax");
                    if (replaceMaxData != null && !replaceMaxData.isEmpty()) {
                        iReplaceMaxNum = Integer.valueOf(replaceMaxData);
                        Log.e(TAG, "createPhotoAlbum: iReplaceMaxNum: " + iReplaceMaxNum);
                    }
                }

                // Parsed after the photo slot count, so a non-numeric photosAlbumReplaceMax also
                // leaves this at 1.
                if (jsonObject.has("captionReplaceMax")) {
                    String replaceMaxData = jsonObject.getString("captionReplaceMax");
                    if (replaceMaxData != null && !replaceMaxData.isEmpty()) {
                        iCaptionReplaceMax = Integer.valueOf(replaceMaxData);
                        Log.e(TAG, "createPhotoAlbum: iCaptionReplaceMax: " + iCaptionReplaceMax);
                    }
                }

                if (jsonObject.has("trackType")) {
                    trackType = jsonObject.getString("trackType");
                }

                if (jsonObject.has("maskFileName")) {
                    strMaskFileName = jsonObject.getString("maskFileName");
                }

                // Empty storyboardType means "2D"; any other value later selects the 3D effect.
                if (jsonObject.has("storyboardType")) {
                    strStoryboardType = jsonObject.getString("storyboardType");
                    if (strStoryboardType == null || strStoryboardType.isEmpty()) {
                        strStoryboardType = "2D";
                    }
                }

                if (jsonObject.has("maskType")) {
                    String maskTypeData = jsonObject.getString("maskType");
                    if (maskTypeData != null && !maskTypeData.isEmpty()) {
                        iMaskFileType = Integer.valueOf(maskTypeData);
                    }
                }
            } catch (Exception e) {
                // Parse failures are printed and the build continues with the values read so far.
                e.printStackTrace();
            }
        }

        //12.如果Mask_File 存在，添加 mask_file 图片到视频轨道上(videoTrack),并且给添加到 videoClip 上的videoFx里面的Alpha File参数赋值
        if (trackType != null && trackType.equals("mask")) {
            // The mask track gets one full bg.mp4 clip with a Set Alpha effect reading the
            // maskFileName image; any failure here returns before photos are placed.
            NvsVideoTrack videoMaskTrack = timeline.appendVideoTrack();
            if (videoMaskTrack == null) {
                Log.e(TAG,"createPhotoAlbum: failed to maskTrack");
                return timeline;
            }

            NvsVideoClip videoMaskClip = videoMaskTrack.appendClip(bgFilePath);
            if (videoMaskClip == null) {
                Log.e(TAG, "createPhotoAlbum: failed to append maskClip");
                return timeline;
            }
            NvsVideoFx videofx = videoMaskClip.appendBuiltinFx("Set Alpha");
            if (videofx == null) {
                Log.e(TAG, "createPhotoAlbum: failed to append Alpha Fx");
                return timeline;
            }
            videofx.setStringVal("Alpha File", resourceDir + "/" + strMaskFileName);
        }

        //13.解析描述文件(xmlConent),获取需要替换的字段
        if (replaceFileList != null && replaceFileList.size() > 0) {
            // Escaped paths are needed for the XML text, raw ones for getAVFileInfo.
            ArrayList<String> escapeFileList = escapeXml(context, replaceFileList);
            // Same size check as the five-argument builder in positive form; a mismatch still
            // returns before the storyboard effect exists.
            if (escapeFileList != null && escapeFileList.size() == replaceFileList.size()) {
                //13-1.替换photosAlbum字段。在strValue代替photo_replace1.png、photo_replace2.png 等
                for (int j = 0; j < iReplaceMaxNum; j++) {
                    // Slot j takes list item j modulo the list size, so photos repeat when there
                    // are fewer photos than slots.
                    String strPath = replaceFileList.get(j % replaceFileList.size());
                    String strValue = escapeFileList.get(j % replaceFileList.size());
                    int index = j + 1;
                    String strOldName = "photo_replace" + String.valueOf(index) + ".png";
                    assetDescription = assetDescription.replace(strOldName, strValue);

                    //14.给photo_replace{1,2,3}.png 赋值 strStartXRoi、strStartYRoi、strEndXRoi、strEndYRoi
                    NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(strPath);
                    if (avFileInfo != null && avFileInfo.getVideoStreamCount() > 0) {
                        // Only type-2 files with a video stream get crop values; other slots keep
                        // their ROI tokens unchanged.
                        if (avFileInfo.getAVFileType() == 2) { //图片
                            float strImageWidth = avFileInfo.getVideoStreamDimension(0).width;
                            float strImageHeight = avFileInfo.getVideoStreamDimension(0).height;
                            int iRotationAngle = avFileInfo.getVideoStreamRotation(0);
                            if (iRotationAngle == 1 || iRotationAngle == 3) {
                                strImageHeight = avFileInfo.getVideoStreamDimension(0).width;
                                strImageWidth = avFileInfo.getVideoStreamDimension(0).height;
                            }

                            //按相册宽高比计算图片上的显示区域
                            float strAlbumWidth = iPhotosAlbumWidth;
                            float strAlbumHeight = iPhotosAlbumHeight;
                            // Same crop fit as above: keep full height at the album ratio, or fall
                            // back to full width when that would be too wide.
                            float strRoiWidth = strImageHeight * strAlbumWidth / strAlbumHeight;
                            float strRoiHeight;
                            if (strRoiWidth > strImageWidth) {
                                strRoiHeight = strAlbumHeight * strImageWidth / strAlbumWidth;
                                strRoiWidth = strImageWidth;
                            }else {
                                strRoiHeight = strImageHeight;
                            }

                            // Fractions of the image size, symmetric about zero, e.g. ±1.0 on both
                            // axes when the image already has the album's aspect.
                            float strStartXRoi = -strRoiWidth / strImageWidth;
                            float strEndXRoi = -strStartXRoi;
                            float strEndYRoi = strRoiHeight / strImageHeight;
                            float strStartYRoi = -strEndYRoi;

                            String startxroi = String.valueOf(strStartXRoi);
                            String endxroi = String.valueOf(strEndXRoi);
                            String startyroi = String.valueOf(strStartYRoi);
                            String endyroi = String.valueOf(strEndYRoi);
                            startxroi += "," + endxroi + "," + startyroi + "," + endyroi;
                            String strStartROI = "photo_replace" + String.valueOf(index) + "_startROI";
                            String strEndROI = "photo_replace" + String.valueOf(index) + "_endROI";
                            // Start and end ROI tokens receive the same four-value string.
                            assetDescription = assetDescription.replace(strStartROI, startxroi);
                            assetDescription = assetDescription.replace(strEndROI, startxroi);
                        }
                    }
                }

                // Captions cycle like photos: with two captions and captionReplaceMax 3, tokens 1
                // to 3 become caption 0, 1, 0. Each goes through escapeXmlText, so "a < b & c"
                // enters the XML as "a &lt; b &amp; c".
                if (captionList != null && captionList.size() > 0) {
                    for (int i = 0; i < iCaptionReplaceMax; i++) {
                        String strValue = escapeXmlText(captionList.get(i%captionList.size()));
                        int index = i + 1;
                        // Caption tokens keep the ".png" suffix even though they are replaced with
                        // plain text, so the template must contain exactly this form.
                        String strOldName = "caption_replace" + String.valueOf(index) + ".png";
                        assetDescription = assetDescription.replace(strOldName, strValue);
                    }
                }

                if (videoClip == null) {
                    Log.e(TAG, "createPhotoAlbum: failed to appendClip");
                    return timeline;
                }

                NvsVideoFx videofx = null;
                // "2D" selects Storyboard, anything else Storyboard 3D.
                if (strStoryboardType.equals("2D")) {
                    videofx = videoClip.appendBuiltinFx("Storyboard");
                }
                else {
                    videofx = videoClip.appendBuiltinFx("Storyboard 3D");
                }

                if (videofx == null) {
                    Log.e(TAG, "createPhotoAlbum: videoClip appendBuiltinFx failed!");
                    return timeline;
                }

                //Storyboard || Storyboard 3D，里面解析xmlConent字段使用
                videofx.setStringVal("Resource Dir", resourceDir);
                // The description passed here already holds photo, ROI and caption substitutions.
                videofx.setStringVal("Description String", assetDescription);
                // The flag follows whether captions were supplied, not how many caption tokens
                // were replaced.
                if (captionList != null && captionList.size() > 0) {
                    //标记有需要字幕赋值
                    videofx.setBooleanVal("Is Caption", true);
                }

            } else {
                Log.e(TAG, "createPhotoAlbum: escapeFileList is not right");
                return timeline;
            }
        } else {
            // With no photos only background, audio and any mask remain.
            Log.e(TAG, "createPhotoAlbum: replaceFileList is null");
        }
        return timeline;
    }

    /**
     * 得到照片数量超过Max限制的相册timeline
     */
    public static NvsTimeline createIgnoreMaxPhotoNumberLimitPhotoAlbumTimeline(Context context, String encryptedFilePath, String decryptPassword,
                                                       String resourceDir, ArrayList<String> replaceFileList, ArrayList<String> captionList, boolean ignorePhotoLimit) {
        // With ignorePhotoLimit false this is exactly the caption builder. Otherwise the album
        // grows by one full bg.mp4 section per batch of photosAlbumReplaceMax photos, each section
        // with its own storyboard effect, its own description copy and its own copy of bg.mp3
        // appended end to end.
        if (!ignorePhotoLimit) {
            return createPhotoAlbumTimeline(context,encryptedFilePath,decryptPassword,resourceDir,replaceFileList,captionList);
        }
        //1.初始化 sdk
        if (!NvsStreamingContext.functionalityAuthorised("photoAlbum")) {
            Log.e(TAG,"Functionality photoAlbum is not authorised!");
            return null;
        }
        // The shared context is filled on demand, as in the other builders.
        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.getInstance();
        }

        //2.创建 timeline
        if (streamingContext == null) {
            Log.e(TAG, "createPhotoAlbum: streamingContext is null!");
            return null;
        }

        // Output format is fixed regardless of photo count: 720x1280, 25 fps, 44.1 kHz stereo.
        NvsVideoResolution videoEditResolution = new NvsVideoResolution();
        videoEditResolution.imageWidth = 720;
        videoEditResolution.imageHeight = 1280;
        videoEditResolution.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditResolution = new NvsAudioResolution();
        audioEditResolution.sampleRate = 44100;
        audioEditResolution.channelCount = 2;
        NvsTimeline timeline = streamingContext.createTimeline(videoEditResolution, videoFps,audioEditResolution);
        if (timeline == null) {
            Log.e(TAG, "createPhotoAlbum： timeline create failed");
            return null;
        }

        //3.判断是否 resourceDir 是否可用
        if (resourceDir == null || resourceDir.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: the resourceDir is not available!");
            return timeline;
        }

        // Drops one trailing slash before the template file names are joined.
        if (resourceDir.endsWith("/")) {
            resourceDir = resourceDir.substring(0, resourceDir.length() - 1);
        }

        //4.bg.mp4 路径
        String bgFilePath = resourceDir + "/" + "bg.mp4";
        //5.bg.mp3 路径
        String bgAudioPath = resourceDir + "/" + "bg.mp3";
        //6.读取 info.json 路径
        String infoFilePath = resourceDir + "/" + "info.json";


        //7.在 timeline 上添加Audio轨道，并且添加video轨道
        NvsAudioTrack audioTrack = timeline.appendAudioTrack();
        // Unlike the single-section builders, a missing audio track ends the build here, because
        // every section appends bg.mp3 to it.
        if (audioTrack == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendAudioTrack");
            return timeline;
        }

        // The video track starts empty; background clips are appended one per section further
        // down.
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendVideoTrack");
            return timeline;
        }

        //获取资源包管理器
        NvsAssetPackageManager assetMgr = streamingContext.getAssetPackageManager();
        if (assetMgr == null) {
            assetMgr = NvsStreamingContext.getInstance().getAssetPackageManager();
        }

        //9.通过资源管理器 decodeFile 对加密的文件进行解密，并且获取文件内容。
        String assetDescription = assetMgr.decodeFile(encryptedFilePath, decryptPassword, false);
        // The decoded description is kept unchanged as a master; each section substitutes into its
        // own copy.
        if (null == assetDescription || assetDescription.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: decode xmlContent is null!");
            return timeline;
        }

        //10.读取info.json文件，但是需要判断info.json是偏在asset 中。
        String jsonContent;
        if (infoFilePath.startsWith("assets:")) {
            jsonContent = NvUtil.loadFromAssetsFile(context, infoFilePath.substring(8));
        }else {
            jsonContent = NvUtil.loadFromSDFile(infoFilePath);
        }
        // Same defaults as the caption builder, including one caption slot and zero photo slots.
        int iPhotosAlbumWidth = 720;
        int iPhotosAlbumHeight = 1280;
        int iReplaceMaxNum = 0;
        int iCaptionReplaceMax = 1;
        String strMaskFileName = "";
        String strStoryboardType = "2D";
        String trackType = null;
        int iMaskFileType = 1;
        if (jsonContent != null) { //存在
            try {
                //11.解析json文件，取出系列字段。
                JSONObject jsonObject = new JSONObject(jsonContent);
                if (jsonObject.has("photosAlbumWidth")) {
                    String widthData = jsonObject.getString("photosAlbumWidth");
                    if (widthData != null && !widthData.isEmpty()) {
                        iPhotosAlbumWidth = Integer.valueOf(widthData);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumWidth: " + iPhotosAlbumWidth);
                    }
                }

                if (jsonObject.has("photosAlbumHeight")) {
                    String heightData = jsonObject.getString("photosAlbumHeight");
                    if (heightData != null && !heightData.isEmpty()) {
                        iPhotosAlbumHeight = Integer.valueOf(heightData);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumHeight: " + iPhotosAlbumHeight);
                    }
                }

                if (jsonObject.has("photosAlbumReplaceMax")) {
                    String replaceMaxData = jsonObject.getString("photosAlbumReplaceMax");
                    if (replaceMaxData != null && !replaceMaxData.isEmpty()) {
                        iReplaceMaxNum = Integer.valueOf(replaceMaxData);
                        Log.e(TAG, "createPhotoAlbum: iReplaceMaxNum: " + iReplaceMaxNum);
                    }
                }

                if (jsonObject.has("captionReplaceMax")) {
                    String replaceMaxData = jsonObject.getString("captionReplaceMax");
                    if (replaceMaxData != null && !replaceMaxData.isEmpty()) {
                        iCaptionReplaceMax = Integer.valueOf(replaceMaxData);
                        Log.e(TAG, "createPhotoAlbum: iCaptionReplaceMax: " + iCaptionReplaceMax);
                    }
                }

                if (jsonObject.has("trackType")) {
                    trackType = jsonObject.getString("trackType");
                }

                if (jsonObject.has("maskFileName")) {
                    strMaskFileName = jsonObject.getString("maskFileName");
                }

                if (jsonObject.has("storyboardType")) {
                    strStoryboardType = jsonObject.getString("storyboardType");
                    if (strStoryboardType == null || strStoryboardType.isEmpty()) {
                        strStoryboardType = "2D";
                    }
                }

                if (jsonObject.has("maskType")) {
                    String maskTypeData = jsonObject.getString("maskType");
                    if (maskTypeData != null && !maskTypeData.isEmpty()) {
                        iMaskFileType = Integer.valueOf(maskTypeData);
                    }
                }
            } catch (Exception e) {
                // A parse failure leaves the remaining keys at their defaults and does not stop
                // the build.
                e.printStackTrace();
            }
        }

        //12.如果Mask_File 存在，添加 mask_file 图片到视频轨道上(videoTrack),并且给添加到 videoClip 上的videoFx里面的Alpha File参数赋值
        NvsVideoTrack videoMaskTrack = null;
        // Only the track is created here; its clips are added per section so each mask clip
        // follows its section's background clip. If the track cannot be created, the album is
        // built without a mask instead of stopping.
        if (trackType != null && trackType.equals("mask")) {
            videoMaskTrack = timeline.appendVideoTrack();
        }


        //13.解析描述文件(xmlConent),获取需要替换的字段
        if (replaceFileList != null && replaceFileList.size() > 0) {
            // Section count is the ceiling of photos divided by slots: 7 photos with 3 slots give
            // 7/3 = 2 plus 1 for the remainder, so 3 sections; with 3 or fewer photos, or no slot
            // count in info.json, one section is built.
            int size = replaceFileList.size();
            int maxSection = 1;
            if (iReplaceMaxNum > 0 && size > iReplaceMaxNum) {
                maxSection = (size / iReplaceMaxNum) + ((size % iReplaceMaxNum) > 0 ? 1 : 0);
            }

            for (int replaceNum = 0; replaceNum < maxSection; replaceNum++) {
                //不同段的视频，音频裁剪拼接
                audioTrack.appendClip(bgAudioPath);
                // Each section appends a whole bg.mp4 after the previous one, and a whole bg.mp3
                // was appended just before, so sections follow each other back to back on both
                // tracks.
                NvsVideoClip videoClip = videoTrack.appendClip(bgFilePath);
                if (videoClip == null) {
                    Log.e(TAG, "createPhotoAlbum: failed to appendClip");
                    return timeline;
                }
                //需要mask_File
                if (videoMaskTrack != null) {
                    // Each section gets a whole bg.mp4 on the mask track too, so mask and
                    // background clips have the same length section by section.
                    NvsVideoClip videoMaskClip = videoMaskTrack.appendClip(bgFilePath);
                    if (videoMaskClip == null) {
                        Log.e(TAG, "createPhotoAlbum: failed to append maskClip");
                        return timeline;
                    }
                    NvsVideoFx videofx = videoMaskClip.appendBuiltinFx("Set Alpha");
                    if (videofx == null) {
                        Log.e(TAG, "createPhotoAlbum: failed to append Alpha Fx");
                        return timeline;
                    }
                    videofx.setStringVal("Alpha File", resourceDir + "/" + strMaskFileName);
                }

                // Escaped paths are computed for the full list on every section and this section's
                // slice is then taken from that result, so escaped and raw entries keep the same
                // indices.
                ArrayList<String> escapeFileList = escapeXml(context, replaceFileList);
                if (escapeFileList != null && escapeFileList.size() == replaceFileList.size()) {
                   // Slice bounds for this section: with 7 photos and 3 slots the sections cover
                   // indices 0 to 2, 3 to 5 and 6 only, with endIndex clamped to the list size.
                   int startIndex = replaceNum * iReplaceMaxNum;
                   int endIndex = (replaceNum + 1) * iReplaceMaxNum;
                   if (endIndex >= size) {
                       endIndex = size;
                   }
                   ArrayList<String> curReplaceList = new ArrayList<>();
                   ArrayList<String> curEscapeFileList = new ArrayList<>();
                   for (int i = startIndex; i < endIndex; i++) {
                      curReplaceList.add(replaceFileList.get(i));
                      curEscapeFileList.add(escapeFileList.get(i));
                   }

                   Log.e(TAG, "createIgnoreMaxPhotoNumberLimitPhotoAlbumTimeline: " + curReplaceList);
                   Log.e(TAG, "createIgnoreMaxPhotoNumberLimitPhotoAlbumTimeline: " + curEscapeFileList);
                    //13-1 直接解析replaceFileList 来添加字段 photo_replace1.png
                    String curAssetDescription = assetDescription;
                    // Each section starts from a fresh copy of the master description, so tokens
                    // already replaced for one section are still present for the next.
                    for (int replaceIndex = 0; replaceIndex < iReplaceMaxNum; replaceIndex++) {
                        // A short last slice is cycled to fill every slot: in the 7-photo example
                        // the third section holds only photo 6, so slots 1 to 3 all show it.
                        String strPath = curReplaceList.get(replaceIndex%curReplaceList.size());
                        String strValue = curEscapeFileList.get(replaceIndex%curEscapeFileList.size());
                        int index = replaceIndex + 1;
                        String strOldName = "photo_replace" + String.valueOf(index) + ".png";
                        curAssetDescription = curAssetDescription.replace(strOldName,strValue);

                         //14.给photo_replace{1,2,3}.png 赋值 strStartXRoi、strStartYRoi、strEndXRoi、strEndYRoi
                         NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(strPath);
                         // Crop values are computed exactly as in the single-section builders, but
                         // written into this section's copy only.
                         if (avFileInfo != null && avFileInfo.getVideoStreamCount() > 0) {
                             if (avFileInfo.getAVFileType() == 2) { //图片
                                 float strImageWidth = avFileInfo.getVideoStreamDimension(0).width;
                                 float strImageHeight = avFileInfo.getVideoStreamDimension(0).height;
                                 int iRotationAngle = avFileInfo.getVideoStreamRotation(0);
                                 if (iRotationAngle == 1 || iRotationAngle == 3) {
                                     strImageHeight = avFileInfo.getVideoStreamDimension(0).width;
                                     strImageWidth = avFileInfo.getVideoStreamDimension(0).height;
                                 }

                                 //按相册宽高比计算图片上的显示区域
                                 float strAlbumWidth = iPhotosAlbumWidth;
                                 float strAlbumHeight = iPhotosAlbumHeight;
                                 float strRoiWidth = strImageHeight * strAlbumWidth / strAlbumHeight;
                                 float strRoiHeight;
                                 if (strRoiWidth > strImageWidth) {
                                      strRoiHeight = strAlbumHeight * strImageWidth / strAlbumWidth;
                                      strRoiWidth = strImageWidth;
                                 }else {
                                      strRoiHeight = strImageHeight;
                                 }

                                 float strStartXRoi = -strRoiWidth / strImageWidth;
                                 float strEndXRoi = -strStartXRoi;
                                 float strEndYRoi = strRoiHeight / strImageHeight;
                                 float strStartYRoi = -strEndYRoi;

                                 String startxroi = String.valueOf(strStartXRoi);
                                 String endxroi = String.valueOf(strEndXRoi);
                                 String startyroi = String.valueOf(strStartYRoi);
                                 String endyroi = String.valueOf(strEndYRoi);
                                 startxroi += "," + endxroi + "," + startyroi + "," + endyroi;
                                 String strStartROI = "photo_replace" + String.valueOf(index) + "_startROI";
                                 String strEndROI = "photo_replace" + String.valueOf(index) + "_endROI";
                                 curAssetDescription = curAssetDescription.replace(strStartROI, startxroi);
                                 curAssetDescription = curAssetDescription.replace(strEndROI, startxroi);
                             }
                         }
                    }

                    // Captions are applied again in every section, starting from caption 1 each
                    // time.
                    if (captionList != null && captionList.size() > 0) {
                        for (int i = 0; i < iCaptionReplaceMax; i++) {
                            String strValue = escapeXmlText(captionList.get(i%captionList.size()));
                            int index = i + 1;
                            String strOldName = "caption_replace" + String.valueOf(index) + ".png";
                            curAssetDescription = curAssetDescription.replace(strOldName, strValue);
                        }
                    }

                    if (videoClip == null) {
                        Log.e(TAG, "createPhotoAlbum: failed to appendClip");
                        return timeline;
                    }

                    NvsVideoFx videofx = null;
                    // "2D" selects Storyboard, anything else Storyboard 3D, for each section
                    // alike.
                    if (strStoryboardType.equals("2D")) {
                        videofx = videoClip.appendBuiltinFx("Storyboard");
                    }
                    else {
                        videofx = videoClip.appendBuiltinFx("Storyboard 3D");
                    }

                    if (videofx == null) {
                        Log.e(TAG, "createPhotoAlbum: videoClip appendBuiltinFx failed!");
                        return timeline;
                    }

                    //Storyboard || Storyboard 3D，里面解析xmlConent字段使用
                    videofx.setStringVal("Resource Dir", resourceDir);
                    // Each section's background clip carries its own effect with that section's
                    // description.
                    videofx.setStringVal("Description String", curAssetDescription);
                    if (captionList != null && captionList.size() > 0) {
                        //标记有需要字幕赋值
                        videofx.setBooleanVal("Is Caption", true);
                    }

                } else {
                    // A failed escape stops the build at this section; sections already built stay
                    // on the timeline.
                    Log.e(TAG, "createPhotoAlbum: escapeFileList is not right");
                    return timeline;
                }
            }

        } else {
            // With no photos no section is appended, so the timeline has empty audio and video
            // tracks.
            Log.e(TAG, "createPhotoAlbum: replaceFileList is null");
        }
        return timeline;
    }

    /**
     * Adds two switches on top of the batch builder: singleMusic puts one looping bg.mp3 under the
     * whole album instead of one copy per section, and trimSectionEdges cuts the joins between
     * sections. Every failure is also passed to errorCallBack; with ignorePhotoLimit false it
     * defers to the caption builder and with singleMusic false to the batch builder, neither of
     * which uses the callback.
     */
    public static NvsTimeline createSingleMusicIgnoreMaxPhotoNumberLimitPhotoAlbumTimeline(Context context, String encryptedFilePath, String decryptPassword,
                                                                            String resourceDir, ArrayList<String> replaceFileList, ArrayList<String> captionList, boolean ignorePhotoLimit, boolean singleMusic , boolean  trimSectionEdges,
                                                                            OnErrorCallBack errorCallBack
                                                                            ) {
        if (!ignorePhotoLimit) {
            return createPhotoAlbumTimeline(context,encryptedFilePath,decryptPassword,resourceDir,replaceFileList,captionList);
        }

        if (!singleMusic) {
            return createIgnoreMaxPhotoNumberLimitPhotoAlbumTimeline(context,encryptedFilePath,decryptPassword,resourceDir,replaceFileList,captionList, true);
        }
        //1.初始化 sdk
        if (!NvsStreamingContext.functionalityAuthorised("photoAlbum")) {
            // From here on each logged failure is also reported through errorCallBack when one is
            // given.
            Log.e(TAG,"Functionality photoAlbum is not authorised!");
            if (errorCallBack != null) {
                errorCallBack.errorCallBack("Functionality photoAlbum is not authorised!");
            }
            return null;
        }
        // Shared context is filled on demand; a still-missing context returns null.
        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.getInstance();
        }

        //2.创建 timeline
        if (streamingContext == null) {
            Log.e(TAG, "createPhotoAlbum: streamingContext is null!");
            if (errorCallBack != null) {
                errorCallBack.errorCallBack("createPhotoAlbum: streamingContext is null!");
            }
            return null;
        }

        // Output format stays fixed at 720x1280, 25 fps, 44.1 kHz stereo.
        NvsVideoResolution videoEditResolution = new NvsVideoResolution();
        videoEditResolution.imageWidth = 720;
        videoEditResolution.imageHeight = 1280;
        videoEditResolution.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditResolution = new NvsAudioResolution();
        audioEditResolution.sampleRate = 44100;
        audioEditResolution.channelCount = 2;
        NvsTimeline timeline = streamingContext.createTimeline(videoEditResolution, videoFps,audioEditResolution);
        if (timeline == null) {
            Log.e(TAG, "createPhotoAlbum： timeline create failed");
            if (errorCallBack != null) {
                errorCallBack.errorCallBack("createPhotoAlbum： timeline create failed");
            }
            return null;
        }

        //3.判断是否 resourceDir 是否可用
        if (resourceDir == null || resourceDir.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: the resourceDir is not available!");
            if (errorCallBack != null) {
                errorCallBack.errorCallBack("createPhotoAlbum: the resourceDir is not available!");
            }
            return timeline;
        }

        // Drops one trailing slash before joining template file names.
        if (resourceDir.endsWith("/")) {
            resourceDir = resourceDir.substring(0, resourceDir.length() - 1);
        }

        //4.bg.mp4 路径
        String bgFilePath = resourceDir + "/" + "bg.mp4";
        //5.bg.mp3 路径
        String bgAudioPath = resourceDir + "/" + "bg.mp3";
        //6.读取 info.json 路径
        String infoFilePath = resourceDir + "/" + "info.json";


        //7.在 timeline 上添加Audio轨道，并且添加video轨道
        NvsAudioTrack audioTrack = timeline.appendAudioTrack();
        // The audio track is required because the looping music clip is added to it after all
        // sections are built.
        if (audioTrack == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendAudioTrack");
            if (errorCallBack != null) {
                errorCallBack.errorCallBack("createPhotoAlbum: failed to appendAudioTrack");
            }
            return timeline;
        }

        // Video clips are appended per section below, so this track starts empty.
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "createPhotoAlbum: failed to appendVideoTrack");
            if (errorCallBack != null) {
                errorCallBack.errorCallBack("createPhotoAlbum: failed to appendVideoTrack");
            }
            return timeline;
        }

        //获取资源包管理器
        NvsAssetPackageManager assetMgr = streamingContext.getAssetPackageManager();
        if (assetMgr == null) {
            assetMgr = NvsStreamingContext.getInstance().getAssetPackageManager();
        }

        //9.通过资源管理器 decodeFile 对加密的文件进行解密，并且获取文件内容。
        String assetDescription = assetMgr.decodeFile(encryptedFilePath, decryptPassword, false);
        // An undecodable description is reported and the empty timeline returned.
        if (null == assetDescription || assetDescription.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: decode xmlContent is null!");
            if (errorCallBack != null) {
                errorCallBack.errorCallBack("createPhotoAlbum: decode xmlContent is null!");
            }
            return timeline;
        }

        //10.读取info.json文件，但是需要判断info.json是偏在asset 中。
        String jsonContent;
        if (infoFilePath.startsWith("assets:")) {
            jsonContent = NvUtil.loadFromAssetsFile(context, infoFilePath.substring(8));
        }else {
            jsonContent = NvUtil.loadFromSDFile(infoFilePath);
        }
        // Same defaults as the other multi-section builder: 720x1280 aspect, zero photo slots, one
        // caption slot, 2D storyboard.
        int iPhotosAlbumWidth = 720;
        int iPhotosAlbumHeight = 1280;
        int iReplaceMaxNum = 0;
        int iCaptionReplaceMax = 1;
        String strMaskFileName = "";
        String strStoryboardType = "2D";
        String trackType = null;
        int iMaskFileType = 1;
        if (jsonContent != null) { //存在
            try {
                //11.解析json文件，取出系列字段。
                JSONObject jsonObject = new JSONObject(jsonContent);
                if (jsonObject.has("photosAlbumWidth")) {
                    String widthData = jsonObject.getString("photosAlbumWidth");
                    if (widthData != null && !widthData.isEmpty()) {
                        iPhotosAlbumWidth = Integer.valueOf(widthData);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumWidth: " + iPhotosAlbumWidth);
                    }
                }

                if (jsonObject.has("photosAlbumHeight")) {
                    String heightData = jsonObject.getString("photosAlbumHeight");
                    if (heightData != null && !heightData.isEmpty()) {
                        iPhotosAlbumHeight = Integer.valueOf(heightData);
                        Log.e(TAG, "createPhotoAlbum: iPhotosAlbumHeight: " + iPhotosAlbumHeight);
                    }
                }

                if (jsonObject.has("photosAlbumReplaceMax")) {
                    String replaceMaxData = jsonObject.getString("photosAlbumReplaceMax");
                    if (replaceMaxData != null && !replaceMaxData.isEmpty()) {
                        iReplaceMaxNum = Integer.valueOf(replaceMaxData);
                        Log.e(TAG, "createPhotoAlbum: iReplaceMaxNum: " + iReplaceMaxNum);
                    }
                }

                if (jsonObject.has("captionReplaceMax")) {
                    String replaceMaxData = jsonObject.getString("captionReplaceMax");
                    if (replaceMaxData != null && !replaceMaxData.isEmpty()) {
                        iCaptionReplaceMax = Integer.valueOf(replaceMaxData);
                        Log.e(TAG, "createPhotoAlbum: iCaptionReplaceMax: " + iCaptionReplaceMax);
                    }
                }

                if (jsonObject.has("trackType")) {
                    trackType = jsonObject.getString("trackType");
                }

                if (jsonObject.has("maskFileName")) {
                    strMaskFileName = jsonObject.getString("maskFileName");
                }

                if (jsonObject.has("storyboardType")) {
                    strStoryboardType = jsonObject.getString("storyboardType");
                    if (strStoryboardType == null || strStoryboardType.isEmpty()) {
                        strStoryboardType = "2D";
                    }
                }

                if (jsonObject.has("maskType")) {
                    String maskTypeData = jsonObject.getString("maskType");
                    if (maskTypeData != null && !maskTypeData.isEmpty()) {
                        iMaskFileType = Integer.valueOf(maskTypeData);
                    }
                }
            } catch (Exception e) {
                // A bad value leaves all later keys at their defaults; the build continues.
                e.printStackTrace();
            }
        }

        //12.如果Mask_File 存在，添加 mask_file 图片到视频轨道上(videoTrack),并且给添加到 videoClip 上的videoFx里面的Alpha File参数赋值
        NvsVideoTrack videoMaskTrack = null;
        // The mask track is optional; without it sections are built with no mask.
        if (trackType != null && trackType.equals("mask")) {
            videoMaskTrack = timeline.appendVideoTrack();
        }


        //13.解析描述文件(xmlConent),获取需要替换的字段
        if (replaceFileList != null && replaceFileList.size() > 0) {
            // Same section count as the batch builder, e.g. 7 photos and 3 slots give 3 sections.
            int size = replaceFileList.size();
            int maxSection = 1;
            if (iReplaceMaxNum > 0 && size > iReplaceMaxNum) {
                maxSection = (size / iReplaceMaxNum) + ((size % iReplaceMaxNum) > 0 ? 1 : 0);
            }

            //获取bg.mp4的时长信息
            NvsAVFileInfo avFileInfo_one = streamingContext.getAVFileInfo(bgFilePath);
            // bg.mp4's duration is needed for the trimmed clip ends and is read once for all
            // sections; without the file info the build stops even when trimming is off.
            if (avFileInfo_one == null) {
                Log.e(TAG, "createPhotoAlbum: avFileInfo1 is null");
                if (errorCallBack != null) {
                    errorCallBack.errorCallBack("createPhotoAlbum: avFileInfo1 is null");
                }
                return timeline;
            }


            for (int replaceNum = 0; replaceNum < maxSection; replaceNum++) {
                //不同段的视频，音频裁剪拼接
                NvsVideoClip videoClip;

                // Cuts 500 * 1000 at each inner join: for a bg.mp4 lasting 10,000,000 and 3
                // sections the clips span 0 to 9,500,000, then 500,000 to 9,500,000, then 500,000
                // to 10,000,000. A single section keeps the whole file.
                if (trimSectionEdges) {
                    //裁掉段与段衔接处的500毫秒
                    long clip_start;
                    if (replaceNum == 0) {
                        clip_start = 0;
                    }else {
                        clip_start = 500 * 1000;
                    }
                    long clip_end = avFileInfo_one.getDuration();
                    int last_replaceNum = maxSection - 1;
                    if (replaceNum != last_replaceNum) {
                        clip_end = clip_end - 500 * 1000;
                    }
                    // A middle section needs bg.mp4 longer than 1,000,000 so its start stays below
                    // its end; otherwise videoClip is set to null and the build stops with "failed
                    // to appendClip".
                    if (clip_start < clip_end) {
                        videoClip = videoTrack.appendClip(bgFilePath,clip_start,clip_end);
                    } else {
                        videoClip = null;
                    }
                }else {
                    videoClip = videoTrack.appendClip(bgFilePath);
                }
                if (videoClip == null) {
                    Log.e(TAG, "createPhotoAlbum: failed to appendClip");
                    if (errorCallBack != null) {
                        errorCallBack.errorCallBack("createPhotoAlbum: failed to appendClip");
                    }
                    return timeline;
                }
                //需要mask_File
                if (videoMaskTrack != null) {
                    // The mask clip takes the same trim as the section clip, so both stay
                    // aligned.
                    NvsVideoClip videoMaskClip = videoMaskTrack.appendClip(bgFilePath, videoClip.getTrimIn(), videoClip.getTrimOut());
                    if (videoMaskClip == null) {
                        Log.e(TAG, "createPhotoAlbum: failed to append maskClip");
                        if (errorCallBack != null) {
                            errorCallBack.errorCallBack("createPhotoAlbum: failed to append maskClip");
                        }
                        return timeline;
                    }
                    NvsVideoFx videofx = videoMaskClip.appendBuiltinFx("Set Alpha");
                    if (videofx == null) {
                        Log.e(TAG, "createPhotoAlbum: failed to append Alpha Fx");
                        if (errorCallBack != null) {
                            errorCallBack.errorCallBack("createPhotoAlbum: failed to append Alpha Fx");
                        }
                        return timeline;
                    }
                    videofx.setStringVal("Alpha File", resourceDir + "/" + strMaskFileName);
                }

                // Escaped paths are recomputed for the full list each section so indices match
                // replaceFileList.
                ArrayList<String> escapeFileList = escapeXml(context, replaceFileList);
                if (escapeFileList != null && escapeFileList.size() == replaceFileList.size()) {
                    // Slice bounds as in the batch builder: with 7 photos and 3 slots the sections
                    // take indices 0 to 2, 3 to 5 and 6.
                    int startIndex = replaceNum * iReplaceMaxNum;
                    int endIndex = (replaceNum + 1) * iReplaceMaxNum;
                    if (endIndex >= size) {
                        endIndex = size;
                    }
                    ArrayList<String> curReplaceList = new ArrayList<>();
                    ArrayList<String> curEscapeFileList = new ArrayList<>();
                    for (int i = startIndex; i < endIndex; i++) {
                        curReplaceList.add(replaceFileList.get(i));
                        curEscapeFileList.add(escapeFileList.get(i));
                    }

                    Log.e(TAG, "createIgnoreMaxPhotoNumberLimitPhotoAlbumTimeline: " + curReplaceList);
                    Log.e(TAG, "createIgnoreMaxPhotoNumberLimitPhotoAlbumTimeline: " + curEscapeFileList);
                    //13-1 直接解析replaceFileList 来添加字段 photo_replace1.png
                    String curAssetDescription = assetDescription;
                    for (int replaceIndex = 0; replaceIndex < iReplaceMaxNum; replaceIndex++) {
                        String strPath = curReplaceList.get(replaceIndex%curReplaceList.size());
                        String strValue = curEscapeFileList.get(replaceIndex%curEscapeFileList.size());

                        // With more than one section, slots past the end of a short slice take
                        // photos from the start of the whole list instead of repeating the slice:
                        // for 7 photos and 3 slots the third section shows photo 6, then photos 0
                        // and 1. A single section keeps plain cycling.
                        if (maxSection > 1) {
                            if (replaceIndex >= curReplaceList.size()) {
                                strPath = replaceFileList.get(replaceIndex - curReplaceList.size());
                                strValue = escapeFileList.get(replaceIndex - curEscapeFileList.size());
                            }
                        }
                        int index = replaceIndex + 1;
                        String strOldName = "photo_replace" + String.valueOf(index) + ".png";
                        curAssetDescription = curAssetDescription.replace(strOldName,strValue);

                        //14.给photo_replace{1,2,3}.png 赋值 strStartXRoi、strStartYRoi、strEndXRoi、strEndYRoi
                        NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(strPath);
                        // Crop math is the same as in the other builders and is written into this
                        // section's copy of the description.
                        if (avFileInfo != null && avFileInfo.getVideoStreamCount() > 0) {
                            if (avFileInfo.getAVFileType() == 2) { //图片
                                float strImageWidth = avFileInfo.getVideoStreamDimension(0).width;
                                float strImageHeight = avFileInfo.getVideoStreamDimension(0).height;
                                int iRotationAngle = avFileInfo.getVideoStreamRotation(0);
                                if (iRotationAngle == 1 || iRotationAngle == 3) {
                                    strImageHeight = avFileInfo.getVideoStreamDimension(0).width;
                                    strImageWidth = avFileInfo.getVideoStreamDimension(0).height;
                                }

                                //按相册宽高比计算图片上的显示区域
                                float strAlbumWidth = iPhotosAlbumWidth;
                                float strAlbumHeight = iPhotosAlbumHeight;
                                float strRoiWidth = strImageHeight * strAlbumWidth / strAlbumHeight;
                                float strRoiHeight;
                                if (strRoiWidth > strImageWidth) {
                                    strRoiHeight = strAlbumHeight * strImageWidth / strAlbumWidth;
                                    strRoiWidth = strImageWidth;
                                }else {
                                    strRoiHeight = strImageHeight;
                                }

                                float strStartXRoi = -strRoiWidth / strImageWidth;
                                float strEndXRoi = -strStartXRoi;
                                float strEndYRoi = strRoiHeight / strImageHeight;
                                float strStartYRoi = -strEndYRoi;

                                String startxroi = String.valueOf(strStartXRoi);
                                String endxroi = String.valueOf(strEndXRoi);
                                String startyroi = String.valueOf(strStartYRoi);
                                String endyroi = String.valueOf(strEndYRoi);
                                startxroi += "," + endxroi + "," + startyroi + "," + endyroi;
                                String strStartROI = "photo_replace" + String.valueOf(index) + "_startROI";
                                String strEndROI = "photo_replace" + String.valueOf(index) + "_endROI";
                                curAssetDescription = curAssetDescription.replace(strStartROI, startxroi);
                                curAssetDescription = curAssetDescription.replace(strEndROI, startxroi);
                            }
                        }
                    }

                    // Every section receives the captions again from caption 1.
                    if (captionList != null && captionList.size() > 0) {
                        for (int i = 0; i < iCaptionReplaceMax; i++) {
                            String strValue = escapeXmlText(captionList.get(i%captionList.size()));
                            int index = i + 1;
                            String strOldName = "caption_replace" + String.valueOf(index) + ".png";
                            curAssetDescription = curAssetDescription.replace(strOldName, strValue);
                        }
                    }

                    if (videoClip == null) {
                        Log.e(TAG, "createPhotoAlbum: failed to appendClip");
                        if (errorCallBack != null) {
                            errorCallBack.errorCallBack("createPhotoAlbum: failed to appendClip");
                        }
                        return timeline;
                    }

                    NvsVideoFx videofx = null;
                    // "2D" selects Storyboard, anything else Storyboard 3D.
                    if (strStoryboardType.equals("2D")) {
                        videofx = videoClip.appendBuiltinFx("Storyboard");
                    }
                    else {
                        videofx = videoClip.appendBuiltinFx("Storyboard 3D");
                    }

                    if (videofx == null) {
                        Log.e(TAG, "createPhotoAlbum: videoClip appendBuiltinFx failed!");
                        if (errorCallBack != null) {
                            errorCallBack.errorCallBack("createPhotoAlbum: videoClip appendBuiltinFx failed!");
                        }
                        return timeline;
                    }

                    //Storyboard || Storyboard 3D，里面解析xmlConent字段使用
                    videofx.setStringVal("Resource Dir", resourceDir);
                    // Each section's clip gets its own effect holding that section's substituted
                    // description.
                    videofx.setStringVal("Description String", curAssetDescription);
                    if (captionList != null && captionList.size() > 0) {
                        //标记有需要字幕赋值
                        videofx.setBooleanVal("Is Caption", true);
                    }

                } else {
                    Log.e(TAG, "createPhotoAlbum: escapeFileList is not right");
                    if (errorCallBack != null) {
                        errorCallBack.errorCallBack("createPhotoAlbum: escapeFileList is not right");
                    }
                    return timeline;
                }
            }

            // After all sections exist, one bg.mp3 clip spans from 0 to the timeline's full
            // duration with looping on, so the music runs continuously across joins instead of
            // restarting per section. A null clip leaves the album silent without a callback.
            NvsAudioClip audioClip =  audioTrack.appendClip(bgAudioPath,0,timeline.getDuration());
            if(audioClip != null)audioClip.setLoopAudio(true);



        } else {
            // With no photos the timeline holds only empty tracks and the caller is told through
            // errorCallBack.
            Log.e(TAG, "createPhotoAlbum: replaceFileList is null");
            if (errorCallBack != null) {
                errorCallBack.errorCallBack("createPhotoAlbum: replaceFileList is null");
            }
        }
        return timeline;
    }

    /**
     * 得到照片的真实尺寸信息列表
     *
     * @param encryptedFilePath  加密的相册描述文件
     * @param decryptPassword    描述文件的口令
     * @param replaceFileList    需要替换的 FilePath 的列表
     * @param resourceDir        相册资源目录
     * @return
     */
    public static ArrayList<NvTrackData> getPhotoAlbumTrackData(Context context, String encryptedFilePath, String decryptPassword, String resourceDir, ArrayList<String> replaceFileList) {
        //1.初始化 sdk
        if (!NvsStreamingContext.functionalityAuthorised("photoAlbum")) {
            // Unlike the timeline builders, every early failure here returns null, while a failure
            // while parsing the description returns the tracks collected so far, possibly none.
            Log.e(TAG,"Functionality photoAlbum is not authorised!");
            return null;
        }
        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.getInstance();
        }

        if (streamingContext == null) {
            Log.e(TAG, "createPhotoAlbum: streamingContext is null!");
            return null;
        }

        //3.判断是否 resourceDir 是否可用
        if (resourceDir == null || resourceDir.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: the resourceDir is not available!");
            return null;
        }

        // Drops one trailing slash so info.json is found at the same path the builders use.
        if (resourceDir.endsWith("/")) {
            resourceDir = resourceDir.substring(0, resourceDir.length() - 1);
        }

        //获取资源包管理器
        NvsAssetPackageManager assetMgr = streamingContext.getAssetPackageManager();
        if (assetMgr == null) {
            assetMgr = NvsStreamingContext.getInstance().getAssetPackageManager();
        }

        //9.通过资源管理器 decodeFile 对加密的文件进行解密，并且获取文件内容。
        String assetDescription = assetMgr.decodeFile(encryptedFilePath, decryptPassword, false);
        // The description is decoded again here, independently of any timeline build.
        if (null == assetDescription || assetDescription.isEmpty()) {
            Log.e(TAG, "createPhotoAlbum: decode xmlContent is null!");
            return null;
        }

        //6.读取 info.json 路径
        String infoFilePath = resourceDir + "/" + "info.json";

        //10.读取info.json文件，但是需要判断info.json是偏在asset 中。
        String jsonContent;
        if (infoFilePath.startsWith("assets:")) {
            jsonContent = NvUtil.loadFromAssetsFile(context, infoFilePath.substring(8));
        }else {
            jsonContent = NvUtil.loadFromSDFile(infoFilePath);
        }
        // Only the slot count is read from info.json; with no count the map below stays empty, no
        // track matches, and the result is an empty list.
        int iReplaceMaxNum = 0;
        if (jsonContent != null) { //存在
            try {
                //11.解析json文件，取出系列字段。
                JSONObject jsonObject = new JSONObject(jsonContent);
                if (jsonObject.has("photosAlbumReplaceMax")) {
                    String replaceMaxData = jsonObject.getString("photosAlbumReplaceMax");
                    if (replaceMaxData != null && !replaceMaxData.isEmpty()) {
                        iReplaceMaxNum = Integer.valueOf(replaceMaxData);
                        Log.e(TAG, "createPhotoAlbum: iReplaceMaxNum: " + iReplaceMaxNum);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Maps each placeholder to the caller's raw, unescaped path, cycling the list as the
        // builders do: two photos and 3 slots give photo_replace1.png to p0, photo_replace2.png to
        // p1 and photo_replace3.png to p0.
        Map<String,String> replaceFileMap = new HashMap<>();
        if (replaceFileList != null && replaceFileList.size() > 0) {
            for (int i = 0; i < iReplaceMaxNum; i++) {
                //photo_replace1.png, photo_replace2.png ...
                String value = replaceFileList.get(i%replaceFileList.size());
                int index = i + 1;
                String key = "photo_replace" + String.valueOf(index) + ".png";
                replaceFileMap.put(key,value);
            }
        }

        ArrayList<NvTrackData> trackDataArrayList = new ArrayList<>();
        try {
            // Pull-parses the description and keeps every track start tag whose source attribute
            // is one of the mapped placeholders, in document order; other elements and tracks are
            // skipped.
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(assetDescription));
            int eventType = xmlPullParser.getEventType();
            NvTrackData trackData = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("track".equals(xmlPullParser.getName())) {
                            String source = xmlPullParser.getAttributeValue(null, "source");
                            // A track without a source attribute gives null, which
                            // HashMap.containsKey treats as an absent key.
                            if (replaceFileMap.containsKey(source)) {
                                trackData = new NvTrackData();
                                String strClipStartValue = xmlPullParser.getAttributeValue(null, "clipStart");
                                String strClipDurationValue = xmlPullParser.getAttributeValue(null, "clipDuration");
                                String strWidthValue = xmlPullParser.getAttributeValue(null, "width");
                                String strHeightValue = xmlPullParser.getAttributeValue(null, "height");

                                // clipStart and clipDuration are scaled by 1000, e.g. clipStart
                                // "1500" becomes 1,500,000, while width and height are copied as
                                // given. A missing or non-numeric attribute throws, ends the loop,
                                // and the list so far is returned.
                                int iClipStart = Integer.parseInt(strClipStartValue);
                                long longClipStart = iClipStart * 1000;
                                int iDuration = Integer.parseInt(strClipDurationValue);
                                long longClipDuration = iDuration * 1000;
                                int iWidth = Integer.parseInt(strWidthValue);
                                int iHeight = Integer.parseInt(strHeightValue);

                                trackData.source = replaceFileMap.get(source);
                                trackData.startTime = longClipStart;
                                trackData.duration = longClipDuration;
                                trackData.width = iWidth;
                                trackData.height = iHeight;
                                // replaceName keeps the placeholder so a builder can substitute it
                                // later, while source holds the real file path.
                                trackData.replaceName = source;
                                trackDataArrayList.add(trackData);
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trackDataArrayList;
    }


    /**
     * Returns the text with XML special characters replaced by entities.
     */
    private static String escapeXmlText(String text) {
        // Escapes "&" first so the ampersands of the entities added afterwards are not escaped
        // again: "a<b" becomes "a&lt;b", not "a&amp;lt;b". Null passes through as null.
        if (text == null) return null;
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Offsets of one escaped path in the scratch XML text: begin is the first character of the
     * value and end the closing quote, matching substring's exclusive end.
     */
    private static class SubStringIndex {
        int begin;
        int end;
    }

    /**
     * Lets XmlSerializer do the attribute escaping: each path is written as the msPath attribute
     * of a photoAlbumPath element in tmpPath.xml in the app's external cache directory, the file
     * is read back and deleted, and the escaped values are cut out of the text. Returns null for a
     * null or empty list; an error leaves a shorter list, which is why callers compare sizes.
     */
    private static ArrayList<String> escapeXml(Context context, ArrayList<String> list) {
        if (list == null || list.isEmpty()) return null;
        String outputString = "";
        ArrayList<String> escapeList = new ArrayList<>();
        try {
            File f = new File(context.getExternalCacheDir(), "tmpPath.xml");
            if (f.exists())
                f.delete();
            Log.e(TAG, "escapeXml: " + f.getAbsolutePath() );
            FileOutputStream stream = new FileOutputStream(f);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(stream,"utf-8");
            // startDocument writes the XML declaration first, so the msPath text never starts at
            // index 0 of the output.
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "paths");
            for (int i = 0; i < list.size(); i++) {
                String path = list.get(i);
                serializer.startTag(null, "photoAlbumPath");
                serializer.attribute(null,"msPath", path);
                serializer.endTag(null, "photoAlbumPath");
            }
            serializer.endTag(null, "paths");
            serializer.endDocument();
            stream.close();

            String encoding = "UTF-8";
            FileInputStream is = new FileInputStream(f.getAbsolutePath());
            InputStreamReader reader = new InputStreamReader(is, encoding);
            BufferedReader br = new BufferedReader(reader);
            StringBuilder content = new StringBuilder("");
            String data = null;
            // Lines are joined without their line breaks before the offsets are scanned.
            while ((data = br.readLine()) != null) {
                content.append(data);
            }
            is.close();
            f.delete();
            outputString = content.toString();

            //取出每个 msPath="..." 中已转义的路径
            List<SubStringIndex> indexes = new ArrayList<>();
            int startIndex = 0;
            for (int i = 0; i < outputString.length(); i++) {
                // i - 6 > 0 requires the "m" at index 1 or later, which the declaration in front
                // guarantees. The character after "=" is the opening quote, so the value begins at
                // i + 2; startIndex is kept until the next element's msPath overwrites it.
                if (i - 6 > 0 && outputString.charAt(i - 6) == 'm' && outputString.charAt(i - 5) == 's'
                        && outputString.charAt(i - 4) == 'P' && outputString.charAt(i - 3) == 'a'
                        && outputString.charAt(i - 2) == 't' && outputString.charAt(i - 1) == 'h'
                        && outputString.charAt(i) == '=') {
                    startIndex = i + 2;
                }

                // Each element is expected to end with " />". The end offset is the closing quote,
                // which substring leaves out, so msPath="a&amp;b.jpg" /> yields a&amp;b.jpg.
                if (i + 2 < outputString.length()
                        && outputString.charAt(i) == ' ' && outputString.charAt(i + 1) == '/'
                        && outputString.charAt(i + 2) == '>') {
                    SubStringIndex index = new SubStringIndex();
                    index.begin = startIndex;
                    index.end = i - 1;
                    indexes.add(index);
                }
            }

            // An offset pair is used only if both ends lie inside the text and begin does not pass
            // end; an empty path gives begin equal to end and yields an empty string.
            for (SubStringIndex index : indexes) {
                if (null == index
                        || index.begin < 0
                        || index.begin >= outputString.length()
                        || index.end < 0
                        || index.end >= outputString.length()
                        || index.begin > index.end
                ) {
                    continue;
                }
                String strInput = outputString.substring(index.begin, index.end);
                escapeList.add(strInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return escapeList;
    }

    /**
     * Builds a single-section album like the five-argument builder, but instead of computing crop
     * regions it first renders every photo into a PNG of exactly its track's width and height,
     * then passes that image with the full -1..1 region. Photos are matched to tracks through
     * getPhotoAlbumTrackData, which decodes the description and reads info.json again; PNGs go to
     * cacheImageDir, and a failed grab keeps the original path.
     */
    public static NvsTimeline createPhotoAlbumLetterBoxTimeline(Context context, String encryptedFilePath, String decryptPassword,
                                                           String resourceDir, ArrayList<String> replaceFileList, String cacheImageDir) {
        //1.初始化 sdk
        if (!NvsStreamingContext.functionalityAuthorised("photoAlbum")) {
            Log.e(TAG,"Functionality photoAlbum is not authorised!");
            return null;
        }
        // Shared context is filled on demand; a missing one returns null.
        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.getInstance();
        }

        //2.创建 timeline
        if (streamingContext == null) {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: streamingContext is null!");
            return null;
        }

        // Output format is the same fixed 720x1280, 25 fps, 44.1 kHz stereo as the other builders.
        NvsVideoResolution videoEditResolution = new NvsVideoResolution();
        videoEditResolution.imageWidth = 720;
        videoEditResolution.imageHeight = 1280;
        videoEditResolution.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditResolution = new NvsAudioResolution();
        audioEditResolution.sampleRate = 44100;
        audioEditResolution.channelCount = 2;
        NvsTimeline timeline = streamingContext.createTimeline(videoEditResolution, videoFps,audioEditResolution);
        if (timeline == null) {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline： timeline create failed");
            return null;
        }

        //3.判断是否 resourceDir 是否可用
        if (resourceDir == null || resourceDir.isEmpty()) {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: the resourceDir is not available!");
            return timeline;
        }

        // Drops one trailing slash before the template file names are joined.
        if (resourceDir.endsWith("/")) {
            resourceDir = resourceDir.substring(0, resourceDir.length() - 1);
        }

        //4.bg.mp4 路径
        String bgFilePath = resourceDir + "/" + "bg.mp4";
        //5.bg.mp3 路径
        String bgAudioPath = resourceDir + "/" + "bg.mp3";
        //6.读取 info.json 路径
        String infoFilePath = resourceDir + "/" + "info.json";


        //7.在 timeline 上添加Audio轨道，并且添加video轨道
        NvsAudioTrack audioTrack = timeline.appendAudioTrack();
        // Background music is optional here, as in the other single-section builders.
        if (audioTrack != null) {
            audioTrack.appendClip(bgAudioPath);
        }

        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: failed to appendVideoTrack");
            return timeline;
        }

        //8.video轨道上添加bg.mp4素材
        NvsVideoClip videoClip = videoTrack.appendClip(bgFilePath);
        // This clip later carries the storyboard effect, so failure ends the build.
        if (videoClip == null) {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: failed to appendClip");
            return timeline;
        }

        //获取资源包管理器
        NvsAssetPackageManager assetMgr = streamingContext.getAssetPackageManager();
        if (assetMgr == null) {
            assetMgr = NvsStreamingContext.getInstance().getAssetPackageManager();
        }

        //9.通过资源管理器 decodeFile 对加密的文件进行解密，并且获取文件内容。
        String assetDescription = assetMgr.decodeFile(encryptedFilePath, decryptPassword, false);
        // An undecodable description returns the background-only timeline.
        if (null == assetDescription || assetDescription.isEmpty()) {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: decode xmlContent is null!");
            return timeline;
        }

        //10.读取info.json文件，但是需要判断info.json是偏在asset 中。
        String jsonContent;
        if (infoFilePath.startsWith("assets:")) {
            jsonContent = NvUtil.loadFromAssetsFile(context, infoFilePath.substring(8));
        }else {
            jsonContent = NvUtil.loadFromSDFile(infoFilePath);
        }
        int iPhotosAlbumWidth;
        int iPhotosAlbumHeight;
        int iReplaceMaxNum = 0;
        String strMaskFileName = "";
        String strStoryboardType = "2D";
        String trackType = null;
        int iMaskFileType = 1;
        // A parse failure stops at the bad key; later keys keep their defaults.
        if (jsonContent != null) { //存在
            try {
                //11.解析json文件，取出系列字段。
                JSONObject jsonObject = new JSONObject(jsonContent);
                if (jsonObject.has("photosAlbumWidth")) {
                    String widthData = jsonObject.getString("photosAlbumWidth");
                    if (widthData != null && !widthData.isEmpty()) {
                        iPhotosAlbumWidth = Integer.valueOf(widthData);
                        Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: iPhotosAlbumWidth: " + iPhotosAlbumWidth);
                    }
                }

                if (jsonObject.has("photosAlbumHeight")) {
                    String heightData = jsonObject.getString("photosAlbumHeight");
                    if (heightData != null && !heightData.isEmpty()) {
                        iPhotosAlbumHeight = Integer.valueOf(heightData);
                        Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: iPhotosAlbumHeight: " + iPhotosAlbumHeight);
                    }
                }

                if (jsonObject.has("photosAlbumReplaceMax")) {
                    String replaceMaxData = jsonObject.getString("photosAlbumReplaceMax");
                    if (replaceMaxData != null && !replaceMaxData.isEmpty()) {
                        iReplaceMaxNum = Integer.valueOf(replaceMaxData);
                        Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: iReplaceMaxNum: " + iReplaceMaxNum);
                    }
                }

                if (jsonObject.has("trackType")) {
                    trackType = jsonObject.getString("trackType");
                }

                if (jsonObject.has("maskFileName")) {
                    strMaskFileName = jsonObject.getString("maskFileName");
                }

                if (jsonObject.has("storyboardType")) {
                    strStoryboardType = jsonObject.getString("storyboardType");
                    if (strStoryboardType == null || strStoryboardType.isEmpty()) {
                        strStoryboardType = "2D";
                    }
                }

                if (jsonObject.has("maskType")) {
                    String maskTypeData = jsonObject.getString("maskType");
                    if (maskTypeData != null && !maskTypeData.isEmpty()) {
                        iMaskFileType = Integer.valueOf(maskTypeData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //12.如果Mask_File 存在，添加 mask_file 图片到视频轨道上(videoTrack),并且给添加到 videoClip 上的videoFx里面的Alpha File参数赋值
        if (trackType != null && trackType.equals("mask")) {
            // Mask handling is the same single full-length Set Alpha clip as in the five-argument
            // builder.
            NvsVideoTrack videoMaskTrack = timeline.appendVideoTrack();
            if (videoMaskTrack == null) {
                Log.e(TAG,"createPhotoAlbumLetterBoxTimeline: failed to maskTrack");
                return timeline;
            }

            NvsVideoClip videoMaskClip = videoMaskTrack.appendClip(bgFilePath);
            if (videoMaskClip == null) {
                Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: failed to append maskClip");
                return timeline;
            }
            NvsVideoFx videofx = videoMaskClip.appendBuiltinFx("Set Alpha");
            if (videofx == null) {
                Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: failed to append Alpha Fx");
                return timeline;
            }
            videofx.setStringVal("Alpha File", resourceDir + "/" + strMaskFileName);
        }

        //13.解析描述文件(xmlConent),获取需要替换的字段
        if (replaceFileList != null && replaceFileList.size() > 0) {
            // Uses the same decryption arguments and the slash-stripped resourceDir, so the track
            // list reflects the description decoded above; a null result returns before the
            // storyboard effect.
            ArrayList<NvTrackData> trackDataArrayList = getPhotoAlbumTrackData(context, encryptedFilePath, decryptPassword,  resourceDir, replaceFileList);
            if (trackDataArrayList == null) {
                Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: getPhotoAlbumTrackData is null");
                return timeline;
            }

            //13-1.替换photosAlbum字段。在strValue代替photo_replace1.png、photo_replace2.png 等
            for (NvTrackData trackData : trackDataArrayList) {
                if (trackData == null) continue;

                // The grab timeline takes the track's own width and height, scaled down by
                // getGrabImageTimeline above 3840x2160 worth of pixels, so the saved PNG has the
                // slot's shape rather than the photo's.
                NvsTimeline grabImageTimeline = getGrabImageTimeline(trackData.width,trackData.height);
                if (grabImageTimeline == null) {
                    continue;
                }

                NvsVideoTrack grabImageTrack = grabImageTimeline.appendVideoTrack();
                if (grabImageTrack == null) {
                    continue;
                }

                // If the photo cannot be appended, the grab still runs on the empty grab timeline.
                NvsVideoClip grabImageClip = grabImageTrack.appendClip(trackData.source);
                if (grabImageClip != null) {
                    grabImageClip.setImageMotionMode(0); //取消默认动画
                    grabImageClip.setImageMotionAnimationEnabled(false); //取消默认动画
                    grabImageClip.setSourceBackgroundMode(0);
                }

                // The seek and the grab both use position 0, the first frame of the one-clip grab
                // timeline.
                streamingContext.seekTimeline(grabImageTimeline, 0, 1, 0);

                Bitmap grabImageBitmap = streamingContext.grabImageFromTimeline(grabImageTimeline,0, new NvsRational(1, 1));
                if (grabImageBitmap != null) {
                    // On success the track's source switches to the cached PNG; a null from
                    // saveBitmapToSD keeps the original photo path.
                    String cacheImageFilePath = saveBitmapToSD(grabImageBitmap,cacheImageDir);
                    if (cacheImageFilePath != null) {
                        trackData.source = cacheImageFilePath;
                    }
                }
                // The grab timeline is removed after each photo whether or not the grab worked, so
                // only one temporary timeline exists at a time.
                streamingContext.removeTimeline(grabImageTimeline);
            }


            //解析出来的replaceFileList 来添加字段 photo_replace1.png
            for (int j = 0; j < trackDataArrayList.size(); j++) {
                // A placeholder named by two tracks is replaced on the first pass, and later
                // passes find nothing left for that name.
                String strValue = trackDataArrayList.get(j).source;
                String strOldName = trackDataArrayList.get(j).replaceName;
                assetDescription = assetDescription.replace(strOldName, strValue);

                //14.给photo_replace{1,2,3}.png 赋值 strStartXRoi、strStartYRoi、strEndXRoi、strEndYRoi
                float strStartXRoi = -((float) 1);
                float strEndXRoi = -strStartXRoi;
                float strStartYRoi = -((float) 1);
                float strEndYRoi = -strStartYRoi;

                String startxroi = String.valueOf(strStartXRoi);
                String endxroi = String.valueOf(strEndXRoi);
                String startyroi = String.valueOf(strStartYRoi);
                String endyroi = String.valueOf(strEndYRoi);
                startxroi += "," + endxroi + "," + startyroi + "," + endyroi;
                String strStartROI = "photo_replace" + String.valueOf(j + 1) + "_startROI";
                String strEndROI = "photo_replace" + String.valueOf(j + 1) + "_endROI";
                assetDescription = assetDescription.replace(strStartROI, startxroi);
                assetDescription = assetDescription.replace(strEndROI, startxroi);
            }

            if (videoClip == null) {
                Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: failed to appendClip");
                return timeline;
            }

            NvsVideoFx videofx = null;
            // "2D" selects Storyboard, anything else Storyboard 3D.
            if (strStoryboardType.equals("2D")) {
                videofx = videoClip.appendBuiltinFx("Storyboard");
            }
            else {
                videofx = videoClip.appendBuiltinFx("Storyboard 3D");
            }

            if (videofx == null) {
                Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: videoClip appendBuiltinFx failed!");
                return timeline;
            }

            //Storyboard || Storyboard 3D，里面解析xmlConent字段使用
            videofx.setStringVal("Resource Dir", resourceDir);
            // No Is Caption flag is set in this builder.
            videofx.setStringVal("Description String", assetDescription);
        } else {
            Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: replaceFileList is null");
        }
        return timeline;
    }


    /**
     * Creates a blank grab timeline at 30 fps with 44.1 kHz stereo audio, its size capped by pixel
     * count and then aligned; the letterbox builder removes it after grabbing one frame.
     */
    private static NvsTimeline getGrabImageTimeline(int width, int height) {
        if (streamingContext == null) {
            streamingContext = NvsStreamingContext.getInstance();
        }
        if (streamingContext == null) {
            Log.e(TAG, "getGrabImageTimeline: streamingContext is null!");
            return null;
        }

        //最高分辨率为 8,294,400
        int dw = width * height;
        // 8,294,400 equals 3840 x 2160, and only the pixel count is tested. Larger sizes keep
        // their aspect inside a 3840x2160 landscape box or a 2160x3840 portrait box, with a square
        // going through the portrait branch. Example: 6000x4000 has ratio 1.5, so height 3840/1.5
        // = 2560 exceeds 2160 and the size becomes 3240x2160.
        if (dw > 8294400) { //最大范围
            float strRatio = width * 1.0f / height;
            float strGrabWidth = 3840.0f;
            float strGrabHeight;
            if (width > height) {
                strGrabHeight = 3840.0f / strRatio;
                if (strGrabHeight > 2160.0f)  {
                    strGrabWidth = strRatio * 2160.0f;
                    strGrabHeight = 2160.0f;
                }
            }else {
                // Portrait example: 4000x6000 has ratio 0.667, so height is 2160/0.667 = 3240,
                // within 3840, giving 2160x3240.
                strGrabWidth = 2160.0f;
                strGrabHeight = 2160.0f / strRatio;
                if (strGrabHeight > 3840.0f) {
                    strGrabWidth = strRatio * 3840.0f;
                    strGrabHeight = 3840.0f;
                }
            }
            width = Math.round(strGrabWidth);
            height = Math.round(strGrabHeight);
        }

        NvsVideoResolution videoEditResolution = new NvsVideoResolution();
        // Width is rounded up to a multiple of 4 and height to a multiple of 2: a 1001x1001 track
        // becomes a 1004x1002 timeline.
        videoEditResolution.imageWidth = (width + 3) & ~3;
        videoEditResolution.imageHeight = (height + 1) & ~1;
        videoEditResolution.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(30, 1);
        NvsAudioResolution audioEditResolution = new NvsAudioResolution();
        audioEditResolution.sampleRate = 44100;
        audioEditResolution.channelCount = 2;
        NvsTimeline timeline = streamingContext.createTimeline(videoEditResolution, videoFps,audioEditResolution);
        if (timeline == null) {
            Log.e(TAG, "getGrabImageTimeline： timeline create failed");
            return null;
        }
        return timeline;
    }

    /**
     * Writes the bitmap as PNG into cacheImageDir, creating the directory when needed, and returns
     * the file's absolute path. It returns null when an argument is missing, the directory cannot
     * be made, or writing throws.
     */
    private static String saveBitmapToSD(Bitmap saveBitmap, String cacheImageDir) {
        if (saveBitmap == null || cacheImageDir == null || cacheImageDir.isEmpty()) {
            return null;
        }

        File cacheImageDirFile = new File(cacheImageDir);
        if (!cacheImageDirFile.exists()) {
            if (!cacheImageDirFile.mkdirs()) {
                Log.e(TAG, "createPhotoAlbumLetterBoxTimeline: cacheImageDir create failed!");
                return null;
            }
        }

        // System.nanoTime() gives each call a new name, so successive grabs never overwrite each
        // other; an existing file of the same name is deleted first.
        String cacheFileName = System.nanoTime() + ".png";
        File cacheFile = new File(cacheImageDirFile.getAbsolutePath(), cacheFileName);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }

        try {
            FileOutputStream fos = new FileOutputStream(cacheFile);
            saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // The path is returned only after the stream is flushed and closed, so the caller gets
            // a complete file.
            return cacheFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
