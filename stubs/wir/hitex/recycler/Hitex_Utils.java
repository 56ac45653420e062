// Stand-in for a B4A library: Persian and Arabic-Indic digits to ASCII digits.
package wir.hitex.recycler;

public class Hitex_Utils {
    public String FaToEn(String text) {
        StringBuilder sb = new StringBuilder();
        for (char ch : text.toCharArray())
            sb.append(ch >= '\u06F0' && ch <= '\u06F9' ? (char) ('0' + ch - '\u06F0')
                    : ch >= '\u0660' && ch <= '\u0669' ? (char) ('0' + ch - '\u0660') : ch);
        return sb.toString();
    }
}
