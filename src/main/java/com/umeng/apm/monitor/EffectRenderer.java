/*
 * Base for GL effect renderers. It builds a RenderManager and a timer recorder up front and
 * initializes the manager once from model and license paths. It then forwards filter, sticker,
 * composer node and intensity changes to the manager while remembering the last values. Subclasses
 * provide textureBuffer and the per-frame work. release tears down both and lets initEffect run
 * again.
 */
package com.umeng.apm.monitor;

import android.content.Context;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.bytedance.labcv.effectsdk.RenderManager;
import com.eltator.ivwen.mplive.core.effect.utils.AppUtils;
import com.eltator.ivwen.mplive.core.effect.utils.LogTimerRecorder;
import com.eltator.ivwen.mplive.core.effect.utils.TimerRecorder;

import java.util.HashSet;
import java.util.Set;

/**
 * 渲染类
 */
public abstract class EffectRenderer {
    /**
     * Passed to setPipeline on every init. As a constant true, the pipeline is always turned on.
     */
    public final static Boolean enabled = true;
    protected int width;
    protected int height;
    protected TextureBuffer textureBuffer;

    private OnInitListener initListener;

    /**
     * Volatile so that initEffect on one thread sees release from another. It is set even when
     * init returns a nonzero code, so init is not attempted again until release.
     */
    private volatile boolean initialized = false;
    private String[] composerNodes = new String[0];
    private String stickerName;
    private Set<ComposerNode> composerNodeSet = new HashSet<>();
    private float intensity = 0f;
    private String filterName;

    protected TimerRecorder effectUtils;
    protected volatile boolean renderEnabled = true;
    protected RenderManager renderManager;

    protected Context context;

    /**
     * textureBuffer stays null here. A subclass must assign it before release is called, as
     * BeautyRenderer does.
     */
    public EffectRenderer(Context context) {
        this.context = context;
        renderManager = new RenderManager();
        effectUtils = new LogTimerRecorder();
        effectUtils.setEnabled(AppUtils.isSupportEnabled());
    }

    /**
     * Returns the manager's code, which initEffect treats as an error when nonzero. The listener's
     * onRelease fires after setup whether or not it succeeded.
     */
    private int initRender(Context context) {
        int ret = renderManager.init(context,
                LiveResourceUtils.getModelDir(context),
                LiveResourceUtils.getLicensePath(context));
        renderManager.setPipeline(enabled);
        if (initListener != null) {
            initListener.onRelease();
        }
        return ret;
    }

    /**
     * 释放资源
     */
    public void release() {
        renderManager.release();
        textureBuffer.release();
        initialized = false;
    }

    public void initEffect() {
        if (initialized) {
            return;
        }
        int ret = initRender(context);
        if (ret != 0) {
            AppLogger.logVerbose2("Effect", "initEffect ret =" + ret);
        }
        initialized = true;
    }

    public boolean setFilter(String name) {
        filterName = name;
        return renderManager.setFilter(name);
    }

    /**
     * Node names become full paths under the composer directory: with directory D, {"a","b"}
     * becomes {D+"a", D+"b"}. An empty array also clears the stored node set. Returns true only
     * when the manager returns 0.
     */
    public boolean setComposerNodes(String[] nodes) {
        if (nodes.length == 0) {
            composerNodeSet.clear();
        }
        composerNodes = nodes;
        String dir = LiveResourceUtils.getComposerDir(context);
        String[] paths = new String[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            paths[i] = dir + nodes[i];
        }
        int ret = renderManager.setComposerNodes(paths);
        return ret == 0;
    }

    public boolean updateComposerNode(ComposerNode node, boolean override) {
        // HashSet.add ignores an element that is already present, so the old node is removed first
        // to store the new intensity under the same id.
        if (override) {
            composerNodeSet.remove(node);
            composerNodeSet.add(node);
        }
        String key = LiveResourceUtils.getComposerDir(context) + node.getName();
        int ret = renderManager.updateComposerNodes(key, node.getPath(), node.getIntensity());
        return ret == 0;
    }

    public boolean setSticker(String path) {
        stickerName = path;
        return renderManager.setSticker(path);
    }


    public boolean setFilterIntensity(float value) {
        boolean result = renderManager.updateIntensity(BytedEffectConstants.IntensityType.Filter.getId(), value);
        if (result) {
            // The remembered intensity changes only when the manager accepts the value.
            intensity = value;
        }
        return result;
    }

    public interface OnInitListener {
        void onRelease();
    }
}
