/*
 * Name and amount pair for one slice of the category chart; the amount is narrowed from double to
 * float.
 */
package com.draveto.jizhang.main.data.model;

/**
 * output categories chart
 */
public class CategoryChart {

    public String name;
    public float price;

    public CategoryChart(String name, double value) {
        this.name = name;
        this.price = (float) value;
    }
}
