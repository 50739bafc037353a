package androidx.camera.core;

/**
 * R8-outlined string building (decompiler helper): a(s, l, s2) is
 * {@code new StringBuilder().append(s).append(l).append(s2)}, returned for further appends.
 */
public final class f_2 {
    private f_2() {
    }

    public static StringBuilder a(String s, long l, String s2) {
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        sb.append(l);
        sb.append(s2);
        return sb;
    }
}
