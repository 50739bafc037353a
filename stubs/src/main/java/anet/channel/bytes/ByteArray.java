// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anet.channel.bytes;

/** A chunk of received bytes: a = buffer, c = number of valid bytes. */
public class ByteArray {
    public final byte[] a;
    public int c;

    private ByteArray(byte[] buffer, int length) {
        this.a = buffer;
        this.c = length;
    }

    /** Wraps the first length bytes of buffer (no copy). */
    public static ByteArray c(byte[] buffer, int length) {
        if (buffer == null || length < 0 || length > buffer.length) {
            throw new IllegalArgumentException("bad buffer/length");
        }
        return new ByteArray(buffer, length);
    }
}
