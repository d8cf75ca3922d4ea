/*
 * Encodes text as a QR code bitmap. It uses UTF-8, the highest error correction level and a
 * one-module margin, then crops the matrix to its dark area so the bitmap can be smaller than the
 * requested size. Dark modules take the caller's colour and light ones 0xFFFFFF. Any exception
 * gives null.
 */
package com.eltator.mpfoundation.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码工具类
 */
public class QrCodeUtils {

    //原生支持生成二维码，周围会有多余的空白

    /**
     * 生成二维码
     *
     * @param code        二维码中的内容
     * @param codeWidth   二维码宽度
     * @param codeHeight  二维码高度
     * @param whiteIsZero 二维码的颜色
     * @return Bitmap
     */
    public static Bitmap createQrCode(String code, int codeWidth, int codeHeight, int whiteIsZero) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            QRCodeWriter w = new QRCodeWriter();
            BitMatrix matrix = w.encode(code, BarcodeFormat.QR_CODE, codeWidth, codeHeight, hints);
            // Cropping removes the quiet zone, so the bitmap size follows the cropped matrix, not
            // codeWidth and codeHeight.
            matrix = trimBitMatrix(matrix);
            int w2 = matrix.getWidth(), h2 = matrix.getHeight();
            int[] rawData = new int[w2 * h2];
            for (int i = 0; i < h2; i++) {
                for (int j = 0; j < w2; j++) {
                    if (matrix.get(j, i)){
                        // The value is used as a full ARGB int, so it needs alpha bits to be
                        // visible.
                        rawData[i * w2 + j] = whiteIsZero;
                    }else {
                        // 0xFFFFFF has a zero alpha byte, so light modules come out transparent in
                        // an ARGB_8888 bitmap.
                        rawData[i * w2 + j] = 0xFFFFFF;
                    }
                }
            }
            Bitmap dstBmp = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888);
            // 拷贝原始数据进入bitmap
            dstBmp.setPixels(rawData, 0, w2, 0, 0, w2, h2);
            return dstBmp;
        } catch (Exception ex) {
        }
        return null;
    }

    private static BitMatrix trimBitMatrix(BitMatrix matrix) {
        // The array holds left, top, width and height of the set bits. The copy is one column and
        // one row larger than that width and height, read from the top-left corner.
        int[] bound = matrix.getEnclosingRectangle();
        int width = bound[2] + 1;
        int height = bound[3] + 1;
        BitMatrix resultMatrix = new BitMatrix(width, height);
        resultMatrix.clear();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (matrix.get(bound[0] + x, bound[1] + y)) {
                    resultMatrix.set(x, y);
                }
            }
        }
        return resultMatrix;
    }
}
