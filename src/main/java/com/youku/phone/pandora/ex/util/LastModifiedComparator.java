/*
 * Orders File objects by last-modified time, oldest first; any other element type fails the cast
 * in compare.
 */
package com.youku.phone.pandora.ex.util;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        File f1 = (File) o1, f2 = (File) o2;
        return f1.lastModified() == f2.lastModified() ? 0 :
                (f1.lastModified() < f2.lastModified() ? -1 : 1);
    }
}
