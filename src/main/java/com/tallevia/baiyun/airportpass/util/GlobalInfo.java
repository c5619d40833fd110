/*
 * Strips HTML down to plain text by applying three precompiled regular expressions in sequence.
 */
package com.tallevia.baiyun.airportpass.util;

import java.util.regex.Pattern;

/**
 * 文本处理的公共方法。
 */
public class GlobalInfo {
    /**
     * [\s\S] crosses line breaks, and the lazy *? ends each match at the first closing tag, so two
     * script blocks are removed separately and the text between them is kept. These run before TAG
     * so the script and style bodies are removed too, not just their tags.
     */
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]+>");

    /**
     * 去掉 HTML 标签，只留文字：先删 script、style 整块，再删其它标签，最后把 &nbsp; 换成空格并去掉首尾空白。
     * 例如 "<p>白云<b>头条</b></p>" 得到 "白云头条"。null 返回 ""。
     */
    public static String delHTMLTag(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        String text = SCRIPT.matcher(htmlStr).replaceAll("");
        text = STYLE.matcher(text).replaceAll("");
        text = TAG.matcher(text).replaceAll("");
        text = text.replace("&nbsp;", " ");
        return text.trim();
    }
}
