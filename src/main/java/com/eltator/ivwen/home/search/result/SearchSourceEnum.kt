/*
 * Marks how a search was started. The name from toString round-trips through from, and traceKey
 * gives a fixed label per constant.
 */
package com.eltator.ivwen.home.search.result

enum class SearchSourceEnum {
    History,
    Suggest,
    Input,
    SearchHeader;

    override fun toString(): String {
        return when(this) {
            Input -> "Input"
            Suggest -> "Suggest"
            History -> "History"
            SearchHeader -> "SearchHeader"
        }
    }

    val traceKey: String
        get() {
            return when(this) {
                Input -> "自然输入"
                Suggest -> "关联搜索"
                History -> "最近搜索"
                SearchHeader -> "搜一搜"
            }
        }

    companion object {
        /**
         * Matching is exact and case-sensitive, so any unmatched text, such as "input" or
         * "Suggestion", yields Input.
         */
        fun from(value: String): SearchSourceEnum {
            return when(value) {
                "Suggest" -> Suggest
                "History" -> History
                "SearchHeader" -> SearchHeader
                else -> Input
            }
        }
    }
}
