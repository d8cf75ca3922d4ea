/*
 * Holds layout boxes as comma-separated strings and parses them on each call. Each parsing getter
 * splits one string (qr_rect, title_rect, cover_rect, convas_rect or title_font) on commas, trims
 * the chosen field and parses it. It returns 0, or #000000 for the colour, when the string is
 * empty, has no comma, has too few fields or holds a non-integer. Nothing is cached, so every call
 * splits again. getTitleAlign alone reads title_align and maps it to an android.view.Gravity
 * constant.
 */
package com.eltator.ivwen.mpcommon.bean.other;

import android.text.TextUtils;
import android.view.Gravity;

public class PosterTemplate {

    public int id;
    public String guide_rect;
    public String guide_front;
    /**
     * Only two fields are read from it: index 0 by getConvasWidth and index 1 by getConvasHigth.
     * For "750,1334" they return 750 and 1334.
     */
    public String convas_rect;
    public String cover_rect;
    public String title_rect;
    /**
     * Read by position: index 0 by getTitleFontSize, 1 as a raw string by getTitleFontColor, 2 by
     * getTitleisBlod and 3 by getTitleisItalic.
     */
    public String title_font;
    public int title_align = 1; // 0: 居左 1：居中  2: 居右
    /**
     * Read as indices 0 to 3 by getQRX, getQRY, getQRWidth and getQRHigth. For "10, 20,150,150"
     * the trim lets " 20" parse, so getQRY returns 20 and getQRHigth returns 150.
     */
    public String qr_rect;
    public String qr_color;
    public String thumb_url;
    public String poster_url;

    /**
     * 获取二维码的x
     */
    public int getQRX(){
        try {
            // TextUtils.isEmpty covers both null and "", so a missing string yields 0 before split
            // runs.
            if (TextUtils.isEmpty(qr_rect)) return 0;
            // A string with no comma, such as "120", also yields 0 even though it holds a number;
            // a lone value is never parsed.
            if (!qr_rect.contains(",")) return 0;
            return Integer.parseInt(qr_rect.split(",")[0].trim());
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 获取二维码Y
     */
    public int getQRY(){
        try {
            if (TextUtils.isEmpty(qr_rect)) return 0;
            if (!qr_rect.contains(",")) return 0;
            // String.split drops trailing empty fields, so "5," gives a single element; this
            // index-1 read then throws and the catch returns 0.
            return Integer.parseInt(qr_rect.split(",")[1].trim());
        }catch (Exception e){
            return 0;
        }
    }


    /**
     * 获取二维码的宽度
     */
    public int getQRWidth(){
        try {
            if (TextUtils.isEmpty(qr_rect)) return 0;
            if (!qr_rect.contains(",")) return 0;
            return Integer.parseInt(qr_rect.split(",")[2].trim());
        }catch (Exception e){
            return 0;
        }
    }


    /**
     * 获取二维码的高度
     */
    public int getQRHigth(){
        try {
            if (TextUtils.isEmpty(qr_rect)) return 0;
            if (!qr_rect.contains(",")) return 0;
            return Integer.parseInt(qr_rect.split(",")[3].trim());
        }catch (Exception e){
            return 0;
        }
    }


    /**
     * 获取文字是否是斜体
     */
    public int getTitleisItalic(){
        try {
            if (TextUtils.isEmpty(title_font)) return 0;
            if (!title_font.contains(",")) return 0;
            // Returns the raw int at index 3 and passes through any value, not only 0 or 1.
            return Integer.parseInt(title_font.split(",")[3].trim());
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 获取文字排版
     */
    public int getTitleAlign(){
        int gravity;
        // Maps 0 to LEFT, 1 to CENTER and 2 to RIGHT. Any other value, such as 5 or -1, falls back
        // to CENTER, the same as the default 1.
        if(title_align==0){
            gravity = Gravity.LEFT;
        }else if(title_align==1){
            gravity = Gravity.CENTER;
        }else if(title_align==2){
            gravity = Gravity.RIGHT;
        }else{
            gravity = Gravity.CENTER;
        }
        return gravity;
    }

    /**
     * 获取文字是否加粗
     */
    public int getTitleisBlod(){
        try {
            if (TextUtils.isEmpty(title_font)) return 0;
            if (!title_font.contains(",")) return 0;
            return Integer.parseInt(title_font.split(",")[2].trim());
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 获取文字字体大小
     */
    public int getTitleFontSize(){
        try {
            if (TextUtils.isEmpty(title_font)) return 0;
            if (!title_font.contains(",")) return 0;
            return Integer.parseInt(title_font.split(",")[0].trim());
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 获取文字颜色
     */
    public String getTitleFontColor(){
        try {
            if (TextUtils.isEmpty(title_font)) return "#000000";
            if (!title_font.contains(",")) return "#000000";
            // The colour token is returned after trim but is not parsed, so any text passes
            // through. For "24," the split leaves one element, index 1 throws, and the catch
            // returns "#000000".
            return title_font.split(",")[1].trim();
        }catch (Exception e){
            return "#000000";
        }
    }

    /**
     * 获取标题的x轴
     */
    public int getTitleX(){
        try {
            if (TextUtils.isEmpty(title_rect)) return 0;
            if (!title_rect.contains(",")) return 0;
            // title_rect uses the same x, y, width, height order at indices 0 to 3 as qr_rect.
            return Integer.parseInt(title_rect.split(",")[0].trim());
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 获取标题的Y轴
     */
    public int getTitleY(){
        try {
            if (TextUtils.isEmpty(title_rect)) return 0;
            if (!title_rect.contains(",")) return 0;
            return Integer.parseInt(title_rect.split(",")[1].trim());
        }catch (Exception e){
            return 0;
        }
    }


    /**
     * 获取标题的宽度
     */
    public int getTitleWidth(){
        try {
            if (TextUtils.isEmpty(title_rect)) return 0;
            if (!title_rect.contains(",")) return 0;
            return Integer.parseInt(title_rect.split(",")[2].trim());
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 获取标题的高度
     */
    public int getTitleHigth(){
        try {
            if (TextUtils.isEmpty(title_rect)) return 0;
            if (!title_rect.contains(",")) return 0;
            return Integer.parseInt(title_rect.split(",")[3].trim());
        }catch (Exception e){
            return 0;
        }
    }


    /**
     * 获取封面的X轴
     */
    public int getCoverX(){
        try {
            if (TextUtils.isEmpty(cover_rect)) return 0;
            if (!cover_rect.contains(",")) return 0;
            // cover_rect follows the same four-field order, with the same 0 fallbacks.
            return Integer.parseInt(cover_rect.split(",")[0].trim());
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 获取封面的Y轴
     */
    public int getCoverY(){
        try {
            if (TextUtils.isEmpty(cover_rect)) return 0;
            if (!cover_rect.contains(",")) return 0;
            return Integer.parseInt(cover_rect.split(",")[1].trim());
        }catch (Exception e){
            return 0;
        }
    }


    /**
     * 获取封面的宽度
     */
    public int getCoverWidth(){
        try {
            if (TextUtils.isEmpty(cover_rect)) return 0;
            if (!cover_rect.contains(",")) return 0;
            return Integer.parseInt(cover_rect.split(",")[2].trim());
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 获取封面的高度
     */
    public int getCoverHigth(){
        try {
            if (TextUtils.isEmpty(cover_rect)) return 0;
            if (!cover_rect.contains(",")) return 0;
            return Integer.parseInt(cover_rect.split(",")[3].trim());
        }catch (Exception e){
            return 0;
        }
    }


    /**
     * 获取整个外部背景图的宽度
     */
    public int getConvasWidth(){
        try {
            if (TextUtils.isEmpty(convas_rect)) return 0;
            if (!convas_rect.contains(",")) return 0;
            return Integer.parseInt(convas_rect.split(",")[0].trim());
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * 获取整个外部背景图的高度
     */
    public int getConvasHigth(){
        try {
            if (TextUtils.isEmpty(convas_rect)) return 0;
            if (!convas_rect.contains(",")) return 0;
            return Integer.parseInt(convas_rect.split(",")[1].trim());
        }catch (Exception e){
            return 0;
        }
    }

}
