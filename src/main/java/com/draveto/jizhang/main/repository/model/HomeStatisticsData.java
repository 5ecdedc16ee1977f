/*
 * Bundles statistics results: a total price, a timestamp, bar and pie chart entries, and a list of
 * tree nodes for a node-based adapter. The fields are public and set directly; only items has
 * accessors.
 */
package com.draveto.jizhang.main.repository.model;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class HomeStatisticsData {
    public double totalPrice;
    public long recentDataTs = -1;
    public List<BarEntry> barEntries;
    public List<PieEntry> pieEntries;

    public List<BaseNode> items;

    public HomeStatisticsData() {
    }

    public HomeStatisticsData(List<BaseNode> items) {
        this.items = items;
    }

    public List<BaseNode> getItems() {
        return items;
    }

    public void setItems(List<BaseNode> items) {
        this.items = items;
    }

    /**
     * Leaves out the chart entries and items. A recentDataTs that was never set prints as -1.
     */
    @Override
    public String toString() {
        return "HomeStatisticsData{" +
                "totalPrice=" + totalPrice +
                ", recentDataTs=" + recentDataTs +
                '}';
    }
}
