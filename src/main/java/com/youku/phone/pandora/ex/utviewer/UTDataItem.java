/*
 * Records one analytics event in final fields: page name, event id, three arguments and the full
 * parameter map, stamped at construction with both a clock string and epoch milliseconds. It is
 * Serializable, and toString gives a one-line summary that leaves out the map.
 */
package com.youku.phone.pandora.ex.utviewer;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Map;

public class UTDataItem implements Serializable {

    public final String pageName;
    public final int eventId;
    public final String arg1;
    public final String arg2;
    public final String arg3;

    public final Map<String,String> args;
    public final String time;
    public final long timeStamp;

    public UTDataItem(String pageName, int eventId, String arg1, String arg2,
                      String arg3, Map<String,String> args) {
        this.pageName = pageName;
        this.eventId = eventId;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.args = args;

        // Both values are read here, one after the other, so they record when the item was built.
        this.time = makeTimeString();
        this.timeStamp = System.currentTimeMillis();
    }

    public static String makeTimeString() {
        // make time string, format is: "HH:MM:SS"
        Calendar calendar = Calendar.getInstance();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Each field is split into tens and units digits, giving zero-padded text: 9:05:07 becomes
        // "09:05:07"; hours, minutes and seconds are all below 100, so two digits suffice.
        char[] chars = new char[]{
                (char)('0' + hour / 10),
                (char)('0' + hour % 10),
                ':',
                (char)('0' + minute / 10),
                (char)('0' + minute % 10),
                ':',
                (char)('0' + second / 10),
                (char)('0' + second % 10)
        };
        return new String(chars);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(256);
        builder.append("time: ").append(time)
                .append("; timeStamp: ").append(timeStamp)
                .append("; eventId: ").append(eventId)
                .append("; pageName: ").append(pageName)
                .append("; arg1: ").append(arg1)
                .append("; arg2: ").append(arg2)
                .append("; arg3: ").append(arg3);
        return builder.toString();
    }
}
