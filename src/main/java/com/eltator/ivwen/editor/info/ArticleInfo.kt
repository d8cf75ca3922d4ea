package com.eltator.ivwen.editor.info

/** The author part of an article's info, as the article page shows it in its bar. */
class ArticleInfo(var authorHead: String = "", var authorBadge: String = "", var memo_name: String = "", var nickname: String = "")
