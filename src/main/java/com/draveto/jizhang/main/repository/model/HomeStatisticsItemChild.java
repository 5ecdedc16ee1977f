/*
 * Leaf node of the statistics tree carrying a price, main and sub-category names, an accounts type
 * and an icon. getChildNode returns null, so the node has no children.
 */
package com.draveto.jizhang.main.repository.model;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class HomeStatisticsItemChild extends BaseNode {
    public double price = 0.0;
    public String mainCategory;
    public String subCategory;
    public int accountsType = -1;

    public String icon;

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
