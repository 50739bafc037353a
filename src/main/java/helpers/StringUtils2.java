package helpers;

/** Holds the small string helpers that the decompiled code calls. */
public final class StringUtils2 {
    private StringUtils2() {}

    /**
     * Starts an error message with prefix. The throwable itself is not added: callers pass it to
     * the log call next to the message.
     */
    public static StringBuilder startMessage(Throwable throwable, String prefix) {
        return new StringBuilder(prefix);
    }

    public static String finishMessage(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
