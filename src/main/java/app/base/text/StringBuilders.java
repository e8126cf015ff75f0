/*
 * Concatenates any number of strings in order, with no separator, through one StringBuilder.
 */
package app.base.text;

/**
 * Joins strings in one builder.
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // A null part becomes the text "null".
            sb.append(part);
        }
        return sb.toString();
    }
}
