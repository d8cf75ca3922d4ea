package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;

/**
 * {@link ImageCompressJob} for callers that listen with {@link OnCompressJsonListener}: a(listener) compresses
 * with the result cache, c(listener) without it.
 */
public class Luban extends ImageCompressJob {

    Luban(List<File> files, File outDir) {
        super(files, outDir);
    }

    public static Luban a(List<String> paths, File outDir) {
        return new Luban(toFiles(paths), outDir);
    }

    @Override
    public Luban b(int maxWidth) {
        super.b(maxWidth);
        return this;
    }

    @Override
    public Luban c(int maxHeight) {
        super.c(maxHeight);
        return this;
    }

    @Override
    public Luban a(int mode) {
        super.a(mode);
        return this;
    }

    @Override
    public Luban a(boolean withExif) {
        super.a(withExif);
        return this;
    }

    @Override
    public Luban b(boolean downgrade) {
        super.b(downgrade);
        return this;
    }

    @Override
    public Luban a(String tag) {
        super.a(tag);
        return this;
    }

    public Luban a(OnCompressJsonListener listener) {
        run(false, false, events(listener), false);
        return this;
    }

    public Luban c(OnCompressJsonListener listener) {
        run(false, true, events(listener), false);
        return this;
    }

    private static Events events(final OnCompressJsonListener listener) {
        return new Events() {
            public void start() { listener.onStart(); }
            public void next(JSONObject result) { listener.onSuccess(result); }
            public void error(Throwable error) { listener.onError(error); }
            public void finish() { listener.onFinish(); }
        };
    }
}
