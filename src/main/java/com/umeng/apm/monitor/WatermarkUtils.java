/*
 * Puts a watermark on a video timeline of the Meishe SDK (com.meicam), in one of two ways chosen
 * by the target's source type. Type 0 adds a static image watermark directly at the layout's
 * position and size. Any other type first removes the existing watermark and animated stickers,
 * then adds a Storyboard timeline effect that plays the source as an animated sticker across the
 * timeline's whole duration. The sticker's resource directory is "assets:/watermark" unless the
 * target's file name marks the default template. ShareLayoutInfo supplies every number, and
 * addAnimatedSticker turns them into the storyboard XML and effect parameters.
 */
package com.umeng.apm.monitor;

import com.eltator.ivwen.video.veltatix.utils.TimelineFactory;
import com.eltator.ivwen.video.veltatix.utils.WatermarkResources;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;

/**
 * 视频水印动画
 *
 */

public class WatermarkUtils {

    /**
     * 添加水印和动画
     * @param timeline
     * @param watermarkInfo
     */
    public static void addWatermark(NvsTimeline timeline, ShareLayoutInfo watermarkInfo) {
        // A null timeline or layout info does nothing.
        if (watermarkInfo == null || timeline == null) {
            return;
        }

        int type = watermarkInfo.getTarget().getSourceType();
        // The layout's right and bottom are used as the watermark width and height, and left and
        // top as its offsets.
        int vWidth = watermarkInfo.getRight();
        int vHeight = watermarkInfo.getBottom();
        String source = watermarkInfo.getTarget().getSource();
        int paddingLeft = watermarkInfo.getLeft();
        int paddingTop = watermarkInfo.getTop();

        if (type == 0) {
            // Opacity 1.0 is full opacity; the 0 argument is passed through unchanged.
            timeline.addWatermark(source, vWidth, vHeight, 1.0f, 0, paddingLeft, paddingTop);
        } else {
            // Clearing first keeps only one watermark on the timeline when this is called again
            // for the same timeline.
            timeline.deleteWatermark();
            TimelineFactory.clearAnimatedStickers(timeline);
            String resPath = "assets:/watermark";
            // The match is a substring test on the file name, so any name containing
            // "default_dynamic_picture.png" selects the default picture path.
            boolean isDefaultTemplate = watermarkInfo.getTarget().getFileName().contains("default_dynamic_picture.png");
            if (isDefaultTemplate) {
                // 默认模版
                resPath = WatermarkResources.getDefaultPicturePath();
            }
            // Arguments bind by position: origin.x and origin.y become sceneWidth and sceneHeight,
            // getScaleX and getScaleY become TransX and TransY, and the sticker scale is fixed at
            // 1.0.
            addAnimatedSticker(timeline,
                    watermarkInfo.getOrigin().x,
                    watermarkInfo.getOrigin().y,
                    source, vWidth, vHeight, resPath,
                    watermarkInfo.getScaleX(), watermarkInfo.getScaleY(), 1.0f);
        }

    }

    public static NvsTimelineVideoFx addAnimatedSticker(NvsTimeline timeline, int sceneWidth, int sceneHeight, String snapShot, int width, int height, String resourceDir, float TransX, float TransY, float scaleFactor) {
        // The effect runs from time 0 to the timeline's current duration, so clips added after
        // this call lie beyond its span.
        NvsTimelineVideoFx buildinFx = timeline.addBuiltinTimelineVideoFx(0, timeline.getDuration(), "Storyboard");
        // The description has one track of the given source and size, set to repeat. Its transform
        // keeps opacity 1 and zero translation, so positioning comes from the Sticker TransX and
        // TransY values set below.
        String String = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "        <storyboard sceneWidth=\"" + sceneWidth + "\" sceneHeight=\"" + sceneHeight + "\">" +
                "          " +
                " <track source=\"" + snapShot + "\" width=\"" + width + "\" height=\"" + height + "\" clipStart=\"0\" clipDuration=\"2000\" repeat=\"true\"><effect name=\"transform\"><param name=\"opacity\" value=\"1\"/><param name=\"transX\" value=\"0\"/><param name=\"transY\" value=\"0\"/></effect></track></storyboard>";
        // Relative paths in the description are resolved against this directory.
        buildinFx.setStringVal("Resource Dir", resourceDir);
        buildinFx.setStringVal("Description String", String);
        buildinFx.setBooleanVal("Is Animated Sticker", true);
        buildinFx.setFloatVal("Sticker Scale", scaleFactor);
        buildinFx.setFloatVal("Sticker TransX", TransX);
        // TransY is negated before it is set, so an argument of 50 is stored as -50.
        buildinFx.setFloatVal("Sticker TransY", -TransY);
        return buildinFx;
    }

}
