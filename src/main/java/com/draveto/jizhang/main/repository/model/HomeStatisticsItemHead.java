/*
 * Expandable parent node of the statistics tree carrying a main category's price, a progress
 * value, name and icon, plus its child nodes. Both constructors start it collapsed.
 */
package com.draveto.jizhang.main.repository.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.ArrayList;
import java.util.List;

public class HomeStatisticsItemHead extends BaseExpandNode {
    public double price = 0.0;
    public float progress;
    public String mainCategory;
    public String icon;

    List<BaseNode> childList;

    public HomeStatisticsItemHead() {
        setExpanded(false);
    }

    public HomeStatisticsItemHead(List<BaseNode> childList, float progress, String name, double price, String icon) {
        this.childList = childList;
        this.progress = progress;
        this.mainCategory = name;
        this.price = price;
        this.icon = icon;
        setExpanded(false);
    }

    /**
     * Creates the list on first use when none was given. Callers therefore get a non-null list,
     * and later calls return the same instance, so children added to it stay with the node.
     */
    @Override
    public List<BaseNode> getChildNode() {
        if (childList == null) {
            childList = new ArrayList<>();
        }
        return childList;
    }
}
