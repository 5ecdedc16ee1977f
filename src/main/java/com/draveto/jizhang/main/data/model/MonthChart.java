/*
 * Month and amount pair for one point of the month chart; both values are stored as float.
 */
package com.draveto.jizhang.main.data.model;

/**
 * output month chart
 */
public class MonthChart {

    public float price;
    public float month;

    public MonthChart(int month, double value) {
        this.month = month;
        this.price = (float) value;
    }
}
