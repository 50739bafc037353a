package androidx.camera.core;

/**
 * R8-outlined string building (decompiler helper): concatToBuilder(prefix, value, suffix) is
 * {@code new StringBuilder().append(prefix).append(value).append(suffix)}, returned for further appends.
 */
public final class f_2 {
    private f_2() {
    }

    public static StringBuilder concatToBuilder(String prefix, long value, String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(value);
        sb.append(suffix);
        return sb;
    }
}
