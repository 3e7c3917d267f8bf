package app.common.lang.text;

/**
 * Short forms for building strings.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return create(start);
    }

    public static String concat(String a, String b) {
        return new StringBuilder(a).append(b).toString();
    }

    /**
     * Appends value, then c, then tail.
     */
    public static StringBuilder append(StringBuilder sb, String value, char c, String tail) {
        return sb.append(value).append(c).append(tail);
    }
}
