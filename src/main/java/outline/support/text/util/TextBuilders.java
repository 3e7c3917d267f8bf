package outline.support.text.util;

/**
 * Text helpers used to build the spoken e-dog texts.
 */
public class TextBuilders {

    /** Appends template with every token replaced by value, then the separator. */
    public static void appendReplaced(StringBuilder value, String template, String token, StringBuffer out, String separator) {
        out.append(template.replace(token, value)).append(separator);
    }
}
