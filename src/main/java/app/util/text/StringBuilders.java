package app.util.text;

/**
 * StringBuilder helpers.
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    /** A builder that starts with text. */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** Appends each value in turn; returns the builder. */
    public static StringBuilder appendAll(StringBuilder builder, Object... values) {
        for (Object value : values) {
            builder.append(value);
        }
        return builder;
    }
}
