/*
 * Cuts text to a limit counted in units, where a char judged an emoji counts as one unit but keeps
 * itself and the next char. It adds "..." when chars remain.
 */
package com.yy.mobile.plugin.plugindisco.util

object EmojiUtil {
    // emoji 算1个字符算
    fun emojiCaculateString(defaultLength: Int, text: String): String {
        if (defaultLength == 0) return ""
        // The check compares char length, so text whose chars fit the limit is returned whole.
        if (defaultLength >= text.length) {
            return text
        }
        var sum = 0
        var i = 0

        val stringBuilder = StringBuilder()

        // The loop variable goes unused: i indexes the text and sum counts units. For example,
        // with limit 2 and "a", a surrogate pair, "bc", the result is "a", the pair, then "...".
        for (char in text.toCharArray()) {
            if (sum >= defaultLength || i >= text.length) {
                break
            }
            if (isEmojiCharacter(text.toCharArray()[i])) {
                stringBuilder.append(text.toCharArray()[i])
                if (i + 1 < text.length) {
                    stringBuilder.append(text.toCharArray()[i + 1])
                }
                i += 2
            } else {
                stringBuilder.append(text.toCharArray()[i])
                i++
            }
            sum++
        }
        // The ellipsis is added past the limit.
        if (i < text.length) {
            stringBuilder.append("...")
        }
        return stringBuilder.toString()
    }

    /**
     * Returns true for the surrogate range 0xD800–0xDFFF, for 0xFFFE–0xFFFF and for control chars
     * other than tab, LF and CR.
     */
    fun isEmojiCharacter(codePoint: Char): Boolean {
        return !(
            codePoint == 0x0.toChar() ||
                codePoint == 0x9.toChar() ||
                codePoint == 0xA.toChar() ||
                codePoint == 0xD.toChar() ||
                codePoint in 0x20.toChar()..0xD7FF.toChar() ||
                codePoint in 0xE000.toChar()..0xFFFD.toChar() ||
                codePoint.code in 0x10000..0x10FFFF
            )
    }
}
