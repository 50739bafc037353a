package textutil;

/** Holds the small string helper that the decompiled EmptyLoadingView calls. */
public final class StringUtils2 {
    private StringUtils2() {}

    /** The message followed by the value, e.g. ("unknow view state,state = ", 5) gives "...state = 5". */
    public static String format(String message, int value) {
        return message + value;
    }
}
