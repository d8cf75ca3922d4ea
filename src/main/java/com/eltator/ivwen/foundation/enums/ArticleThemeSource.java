/*
 * Integer codes for where an article theme was chosen from, with a reverse lookup.
 */
package com.eltator.ivwen.foundation.enums;

public enum ArticleThemeSource {
	NoTheme(0),
	ArticlePreview(1), // 预览界面
	ThemeStore(2),// 商店
	MineTheme(3),// 我的模板
	SearchResult(4),// 搜索结果页面
	SearchRecommend(5),
	ThemeNoChange(100);
	
	private int mValue = 0;

	ArticleThemeSource(int value) {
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

    public static ArticleThemeSource valueOf(int value) {
        ArticleThemeSource[] array = ArticleThemeSource.values();
        for (ArticleThemeSource obj : array) {
            if (obj.value() == value) {
                return obj;
            }
        }
        // Unknown codes map to ArticlePreview rather than NoTheme; for example, valueOf(6) and
        // valueOf(-1) both give ArticlePreview.
        return ArticlePreview;
    }
}
