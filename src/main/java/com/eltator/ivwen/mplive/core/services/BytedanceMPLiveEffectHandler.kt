/*
 * Applies beauty, makeup, filter and sticker settings to TRTC video frames through a
 * BeautyRenderer. initEffectSDK must run first: it initialises the renderer and copies in a JSON
 * configuration of filters, stickers and compose nodes. handleEffect routes each effect message by
 * its type label, looks up the matching configuration item by name, and writes the scaled slider
 * value back into it. onRenderVideoFrame swaps each frame's texture for the renderer's processed
 * output once configuration is present. The last filter and sticker paths and the active
 * compose-node map persist between calls.
 */
package com.eltator.ivwen.mplive.core.services

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bytedance.labcv.effectsdk.BytedEffectConstants
import com.eltator.ivwen.mplive.core.effect.utils.DeviceOrientationTracker
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.umeng.apm.monitor.IMPLiveEffectHandler
import com.umeng.apm.monitor.BeautyRenderer
import com.umeng.apm.monitor.ComposerNode
import com.umeng.apm.monitor.azt

class BytedanceMPLiveEffectHandler(private val context: Context) : TRTCCloudListener.TRTCVideoRenderListener, IMPLiveEffectHandler {

    private val previewEffectHelper: BeautyRenderer = BeautyRenderer(context)
    private val effectSDKData = JSONObject()
    /**
     * Maps a node path to the string handed to setComposerNodes: the path itself for shape and
     * beauty nodes, and the chosen key for makeup nodes, so each path holds one makeup key at a
     * time.
     */
    private val effectComposeNode = hashMapOf<String, String>()
    /**
     * Last filter path sent to the renderer, so setFilter runs only when the selection changes.
     */
    private var effectFilterResource: String = ""
    private var effectStickerResource: String = ""

    /**
     * A state that is not a JSONObject leaves the configuration empty, which keeps
     * onRenderVideoFrame from touching frames.
     */
    fun initEffectSDK(state: Any?) {
        previewEffectHelper.initEffect()
        if (state is JSONObject) {
            effectSDKData.putAll(state)
        }
    }

    fun destoryEffectSDK() {
        previewEffectHelper.release()
    }

    /**
     * Non-JSONObject messages and unmatched types are ignored; a missing config array or an absent
     * or duplicated name also ends the call with no change.
     */
    override fun handleEffect(effect: Any) {
        if (effect !is JSONObject) return
        when (effect.getString("type")) {
            "美型", "美颜" -> applyComposeNodeA(effect)
            "口红", "腮红" -> applyComposeNodeB(effect)
            "滤镜" -> {
                val filters: JSONArray = effectSDKData.getJSONArray("filter") ?: return
                val current = filters.uniqueItem(effect.getString("action")) ?: return
                // Slider values on a 0–100 scale become fractions, e.g. 75 becomes 0.75f, and are
                // stored in the shared config item.
                current["value"] = effect.getIntValue("value") / 100.0f
                if (effectFilterResource != current.getString("path")) {
                    effectFilterResource = current.getString("path")
                    // An empty path is passed through as is; any other path first goes through
                    // azt.b with the context.
                    previewEffectHelper.setFilter(
                            if (TextUtils.isEmpty(effectFilterResource)) effectFilterResource
                            else azt.b(context, effectFilterResource)
                    )
                }
                // Intensity is applied on every filter message, even when the path is unchanged.
                previewEffectHelper.setFilterIntensity(current.getFloatValue("value"))
            }
            "贴纸" -> {
                val stickers: JSONArray = this.effectSDKData.getJSONArray("sticker") ?: return
                val current = stickers.uniqueItem(effect.getString("action")) ?: return
                if (effectStickerResource != current.getString("path")) {
                    effectStickerResource = current.getString("path")
                    previewEffectHelper.setSticker(
                            if (TextUtils.isEmpty(effectStickerResource)) effectStickerResource
                            else azt.a(context, effectStickerResource)
                    )
                }
            }
            else -> return
        }
    }

    override fun onRenderVideoFrame(userId: String?, streamType: Int, frame: TRTCCloudDef.TRTCVideoFrame?) {
        // Frames pass through untouched until initEffectSDK has loaded a non-empty configuration.
        if (frame == null || effectSDKData.size <= 0) return
        // The processed texture ID replaces the frame's own; both the frame's rotation and the
        // tracked device rotation are passed to the renderer.
        frame.texture.textureId = previewEffectHelper.process(frame.texture.textureId,
                BytedEffectConstants.TextureFormat.Texure2D, frame.width, frame.height,
                frame.rotation, false,
                DeviceOrientationTracker.getRotation(), frame.timestamp)
    }

    // Returns the single item whose "name" equals the key, or null when there is none or more than one.
    private fun JSONArray.uniqueItem(key: String?): JSONObject? {
        var found = false; var target: JSONObject? = null
        for (node in this) {
            // Every element must be a JSONObject, or this cast throws.
            val item = node as JSONObject
            if (item.getString("name") == key) {
                // A second match returns null, so duplicate names disable that option instead of
                // choosing one.
                if (found) return null
                target = item
                found = true
            }
        }
        return target
    }

    /**
     * Used for shape and beauty types: the node for the type lists adjustable keys, and the action
     * picks which key changes.
     */
    private fun applyComposeNodeA(data: JSONObject) {
        val compose_node = effectSDKData.getJSONArray("compose_node") ?: return
        val node = compose_node.uniqueItem(data.getString("type")) ?: return
        val keys = node.getJSONArray("keys") ?: return
        val current = keys.uniqueItem(data.getString("action")) ?: return
        current["value"] = data.getIntValue("value") / 100.0f
        // A path is registered once; later slider moves only update the key's intensity, without
        // resending the whole node list.
        if (!effectComposeNode.contains(node.getString("path"))) {
            effectComposeNode[node.getString("path")] = node.getString("path")
            previewEffectHelper.setComposerNodes(effectComposeNode.values.toTypedArray())
        }
        previewEffectHelper.updateComposerNode(ComposerNode(0, node.getString("path"), current.getString("key"), current.getFloatValue("value")), true)
    }

    private fun applyComposeNodeB(data: JSONObject) {
        val compose_node = effectSDKData.getJSONArray("compose_node") ?: return
        val node = compose_node.uniqueItem(data.getString("type")) ?: return
        val keys = node.getJSONArray("keys") ?: return
        val current = keys.uniqueItem(data.getString("action")) ?: return
        current["value"] = data.getIntValue("value") / 100.0f
        // Replaces any earlier key for this path, and the full node list is resent on every makeup
        // message.
        effectComposeNode[node.getString("path")] = current.getString("key")
        previewEffectHelper.setComposerNodes(effectComposeNode.values.toTypedArray())
        previewEffectHelper.updateComposerNode(ComposerNode(0, current.getString("key"), node.getString("path"), current.getFloatValue("value")), true)
    }

    companion object
}
