/*
 * Kinds of search word, as integer codes 1 to 5, with a reverse lookup that defaults to Default
 * and a Chinese display label for each kind.
 */
package com.eltator.ivwen.foundation.enums;

public enum SearchWordsType {
    Default(1),
    History(2),
    HotWords(3),
    SearchHeader(4),
    Suggest(5);

    private int mValue = 0;

    SearchWordsType(int value) {
        mValue = value;
    }

    /**
     * 获取枚举值
     *
     * @return 所属的int值
     */
    public int value() {
        return mValue;
    }

    public static SearchWordsType valueOf(int value) {
        for (SearchWordsType obj : SearchWordsType.values()) {
            if (obj.value() == value) {
                return obj;
            }
        }
        // Codes outside 1 to 5, such as 0, resolve to Default.
        return Default;
    }

    public String nameInHans() {
        switch (this) {
            case Default:
                return "自然输入";
            case History:
                return "历史词";
            case HotWords:
                return "热门搜索";
            case SearchHeader:
                return "搜一搜";
            case Suggest:
                return "关联搜索";
        }
        // The switch has no default branch, so Java requires this return; it gives the same label
        // as Default.
        return "自然输入";
    }
}
