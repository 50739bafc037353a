/*
 * Holds one day's pedometer record as strings: the date, that day's step total and the last
 * cumulative sensor reading, which StepService loads, updates and writes back.
 */
package com.youku.pedometer.pojo;

public class StepData {

    /**
     * 当前日期
     */
    public String date;
    /**
     * 当天的步数
     */
    public String stepCount;
    /**
     * 上次记录的传感器累计值
     */
    public String sensorValue;

    public StepData(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "StepData{" +
                "date='" + date + '\'' +
                ", step='" + stepCount + '\'' +
                ", sensor='" + sensorValue + '\'' +
                '}';
    }
}
