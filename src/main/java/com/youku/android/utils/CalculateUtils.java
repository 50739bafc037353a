/*
 * Computes the arithmetic mean of a list of longs, summing in double and returning 0.0 for an
 * empty list.
 */
package com.youku.android.utils;

import java.util.List;

public class CalculateUtils {

    /**
     * 求平均数
     *
     * @param lists 数据集合
     * @return 平均数
     */
    public static Double average(List<Long> lists) {
        Double average = 0D;//平均数
        double sum = 0D;//总数
        if (!lists.isEmpty()) {
            for (Long i : lists) {
                sum += i;
            }
            average = sum / (double) lists.size();
        }
        return average;
    }

}
