package outline;

/** Holds the small string helpers that the decompiled code calls. */
public final class StringUtils2 {
    private StringUtils2() {}

    public static String concat(String a, String b) {
        return a + b;
    }
}
