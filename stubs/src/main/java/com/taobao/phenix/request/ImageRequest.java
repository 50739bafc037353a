// Stand-in for the Phenix image request (not served): URL, cache key, module, priorities, option flags and the
// size limit for decoding.
package com.taobao.phenix.request;

public class ImageRequest {
    private final String path;
    private final String cacheKey;
    private final boolean genericTypeCheck;
    /** Module name. */
    public String l;
    /** Schedule priority. */
    public int b;
    /** Memory cache priority. */
    public int A;
    private int diskCachePriority;
    private int flags;
    private int maxWidth;
    private int maxHeight;

    /** cacheKey null means the URL is the cache key. */
    public ImageRequest(String path, String cacheKey, boolean genericTypeCheck) {
        this.path = path;
        this.cacheKey = cacheKey;
        this.genericTypeCheck = genericTypeCheck;
    }

    public String getPath() {
        return path;
    }

    public String getCacheKey() {
        return cacheKey != null ? cacheKey : path;
    }

    public boolean isGenericTypeCheck() {
        return genericTypeCheck;
    }

    /** Sets the disk cache priority. */
    public void q(int priority) {
        diskCachePriority = priority;
    }

    public int getDiskCachePriority() {
        return diskCachePriority;
    }

    /** Sets (on) or clears (off) the option bits in mask. */
    public void i(boolean on, int mask) {
        flags = on ? (flags | mask) : (flags & ~mask);
    }

    public boolean hasFlag(int mask) {
        return (flags & mask) == mask;
    }

    public void setMaxViewSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
