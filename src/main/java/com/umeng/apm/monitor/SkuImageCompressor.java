package com.umeng.apm.monitor;

import com.eltator.ivwen.mpcommon.bean.image.PrintUploadImageItem;

import java.util.List;

/** PrintImageCompressor under the short name that its caller uses. */
public class SkuImageCompressor {
    /**
     * Compresses an image before its upload to the size rules of the product (sku): the quality
     * steps by file size and the longest edge and size allowed.
     */
    public static PrintUploadImageItem b(PrintUploadImageItem image, String skuId, List<Integer> qualityRange, List<Float> qualityValue,
                               int maxEdge, int maxSize) {
        return PrintImageCompressor.beforeUploadCompress(image, skuId, qualityRange, qualityValue, maxEdge, maxSize);
    }
}
