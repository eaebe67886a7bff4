/*
 * Plain holder for the hours, minutes and seconds of a flash-sale time slot, with package-visible
 * fields read through getters.
 */
package com.tallalia.integralmall.entity;

/**
 * 抢购时间段(时、分、秒)
 */
public class Time {

    int hours;
    int minute;
    int second;

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }
}
