/*
 * Carries a month's expense total (out) and income total (in), together with a list of
 * CalendarFlow entries, through plain getters and setters.
 */
package com.draveto.jizhang.main.repository.model;

import com.draveto.jizhang.main.data.model.CalendarFlow;

import java.util.List;

public class HomeFlowData {
    private Double out; // 当月支出
    private Double in;  // 当月收入

    private List<CalendarFlow> items;

    public HomeFlowData(Double out, Double in, List<CalendarFlow> items) {
        this.out = out;
        this.in = in;
        this.items = items;
    }

    public Double getOut() {
        return out;
    }

    public void setOut(Double out) {
        this.out = out;
    }

    public Double getIn() {
        return in;
    }

    public void setIn(Double in) {
        this.in = in;
    }

    public List<CalendarFlow> getItems() {
        return items;
    }

    public void setItems(List<CalendarFlow> items) {
        this.items = items;
    }

    /**
     * Prints out and in under the labels monthOut and monthIn. The items list is printed through
     * each element's own toString.
     */
    @Override
    public String toString() {
        return "HomeFlowData{" +
                "monthOut=" + out +
                ", monthIn=" + in +
                ", items=" + items +
                '}';
    }
}
