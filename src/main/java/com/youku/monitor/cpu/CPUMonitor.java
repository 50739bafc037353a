/*
 * Formats CPU time shares as percentage strings. Stats renders a fixed usage line in which the
 * user and kernel shares are zero and the labels print as "null".
 */
package com.youku.monitor.cpu;

public class CPUMonitor {

    /**
     * Formats numerator/denominator as a percentage, keeping one decimal
     * digit for values below 10%.
     */
    public static String formatPercent(long numerator, long denominator) {
        StringBuilder sb = new StringBuilder();
        // Integer math in tenths of a percent: 3/40 gives thousands 75, hundreds 7 and remainder
        // 5, so "7.5"; 1/3 gives 333 and 33, so "33" with no decimal. A zero denominator throws
        // ArithmeticException.
        long thousands = numerator * 1000 / denominator;
        long hundreds = thousands / 10;
        sb.append(hundreds);
        if (hundreds < 10) {
            long remainder = thousands - hundreds * 10;
            if (remainder != 0) {
                sb.append('.');
                sb.append(remainder);
            }
        }
        return sb.toString();
    }

    public static class Stats{
        public long totalTime;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Forces totalTime to 1 so formatPercent never divides by zero; this writes back to
            // the field, so calling toString changes the object.
            if (totalTime == 0) {
                totalTime = 1;
            }
            sb.append(formatPercent(0, totalTime));
            sb.append("% ");
            sb.append(0);
            sb.append("/");
            // Appending a null String adds the text "null", so the line reads "0% 0/null(null):0%
            // user + 0% kernel".
            sb.append((String) null);
            sb.append("(");
            sb.append((String) null);
            sb.append(")");
            sb.append(":");

            long user = 0L;
            long system = 0L;

            sb.append(formatPercent(user, totalTime));
            sb.append("% user + ");
            sb.append(formatPercent(system, totalTime));
            sb.append("% kernel");

            sb.append("\n");
            return sb.toString();
        }
    }

}
