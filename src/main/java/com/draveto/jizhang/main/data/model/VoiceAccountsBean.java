package com.draveto.jizhang.main.data.model;

import com.draveto.jizhang.main.data.model.db.SubCategoryTable;

/**
 * An entry read from speech: amount, remark and the matched sub-category, handed to the entry
 * editor as JSON.
 */
public class VoiceAccountsBean {
    private double price;
    private String remark;
    private SubCategoryTable subCategory;

    public VoiceAccountsBean(double price, String remark, SubCategoryTable subCategory) {
        this.price = price;
        this.remark = remark;
        this.subCategory = subCategory;
    }

    public double getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public SubCategoryTable getSubCategory() {
        return subCategory;
    }
}
