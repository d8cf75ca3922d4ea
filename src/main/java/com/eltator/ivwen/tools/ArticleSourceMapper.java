/*
 * Maps an integer article source type to the string label used in statistics, with a fixed name
 * for each known code.
 */
package com.eltator.ivwen.tools;

public class ArticleSourceMapper {
    /**
     * 将文章来源类型转换为统计用的来源名称
     */
    public static String getSourceName(int type) {
        String sourceType;
        // Fall-through cases fold several codes into one label: 1, 10, 21 and 22 all give
        // "discovery", 5 or 6 give "favorite", and 9 or 20 give "article_inner_link". Any code
        // without a case, such as 8, 11, 0 or a negative value, lands in default and yields
        // "other", so the result is never null.
        switch (type) {
            case 1:
            case 10:
            case 21:
            case 22:
                sourceType = "discovery";
                break;
            case 2:
                sourceType = "follow";
                break;
            case 3:
                sourceType = "column";
                break;
            case 4:
                sourceType = "search";
                break;
            case 5:
            case 6:
                sourceType = "favorite";
                break;
            case 9:
            case 20:
                sourceType = "article_inner_link";
                break;
            case 7:
                sourceType = "launch";
                break;
            case 12:
                sourceType = "push";
                break;
            case 13:
                sourceType = "banner";
                break;
            case 14:
                sourceType = "comment";
                break;
            case 15:
                sourceType = "notice";
                break;
            case 16:
                sourceType = "popup";
                break;
            case 17:
                sourceType = "bulletin";
                break;
            case 18:
                sourceType = "message";
                break;
            case 19:
                sourceType = "url_scheme";
                break;
            case 23:
                sourceType = "circle";
                break;
            case 24:
                sourceType = "topic";
                break;
            case 25:
                sourceType ="video";
                break;
            case 26:
                sourceType = "feed";
                break;
            default:
                sourceType = "other";
        }
        return sourceType;
    }
}
