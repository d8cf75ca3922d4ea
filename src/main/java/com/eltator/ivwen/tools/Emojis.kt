/*
 * Keeps a fixed table of emoji groups, each entry one emoji written as string escapes. The number
 * of groups sets how many group pages the picker shows.
 */
package com.eltator.ivwen.tools

class Emojis {
    companion object {
        private val emojiGroups = arrayOf(
                arrayOf("\uD83D\uDE42", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE2D", "\uD83D\uDE18", "\uD83D\uDE02", "\uD83D\uDE1C", "\uD83D\uDE04", "\uD83D\uDC4D", "\u270C\uFE0F\uFE0F", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDC4C", "\uD83C\uDF39", "\uD83C\uDF38", "\uD83D\uDC96", "\uD83C\uDFC6", "\uD83D\uDCAF", "\uD83C\uDF89", "\uD83C\uDF82", "\uD83C\uDDE8\uD83C\uDDF3", "\uD83C\uDF1E", "\u2614"),
                arrayOf("\uD83C\uDF08", "\uD83C\uDF49", "\uD83D\uDC52", "\uD83D\uDE82", "\u2708\uFE0F", "\uD83D\uDEF3\uFE0F", "\uD83D\uDCF7", "\u3297\uFE0F", "\uD83C\uDF81", "\uD83C\uDF75", "\uD83C\uDF7B", "\uD83C\uDF5C", "\u26BD", "\uD83C\uDFD3", "\uD83C\uDFA3", "\uD83C\uDC04", "\u267B\uFE0F")
        )

        fun getDefaults(): Array<Array<String>> {
            // Returns the shared array itself, not a copy, so any write by a caller is seen by
            // every later caller.
            return emojiGroups
        }
    }
}
