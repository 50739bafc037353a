/*
 * Orders File objects by lastModified ascending, oldest first; equal times compare as 0. Arguments
 * that are not Files throw ClassCastException.
 */
package com.eldedex.tcbasecommon.utils;

import java.io.File;
import java.util.Comparator;

final class FileUtil$1 implements Comparator
{
    public FileUtil$1() {}

    @Override
    public int compare(Object first, Object second) { return ((File)first).lastModified() == ((File)second).lastModified()?0:(((File)first).lastModified() < ((File)second).lastModified()?-1:1); }
}
