package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes user-typed text safe to send and store: characters outside the Basic Multilingual Plane
 * (emoji) become numeric references such as "&#x1F600;"; every other character, Chinese text
 * included, is kept as typed, so encoded text still reads the same where it is shown. decode turns
 * the references back. A null text stays null.
 */
public class StringEncoder {

    /**
     * Only five or six hex digits match, the form encode writes above U+FFFF. A shorter reference
     * such as "&#x41;" stays as typed.
     */
    private static final Pattern REFERENCE = Pattern.compile("&#x([0-9A-Fa-f]{5,6});");

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // U+1F600 becomes "&#x1F600;". A surrogate pair is read as one code point, so i
            // advances by charCount.
            if (Character.isSupplementaryCodePoint(cp)) {
                sb.append("&#x").append(Integer.toHexString(cp).toUpperCase()).append(';');
            } else {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = REFERENCE.matcher(text);
        StringBuffer sb = new StringBuffer(text.length());
        while (m.find()) {
            int cp = Integer.parseInt(m.group(1), 16);
            // A reference above U+10FFFF, such as "&#x110000;", is left unchanged.
            String replacement = Character.isValidCodePoint(cp)
                    ? new String(Character.toChars(cp)) : m.group();
            // "&#x00024;" decodes to "$", so quoting keeps it literal instead of being read as a
            // group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
