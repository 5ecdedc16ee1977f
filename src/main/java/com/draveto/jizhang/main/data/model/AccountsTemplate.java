/*
 * Value object for a reusable accounts entry shown in the home list: type, icon name, category
 * names, price, remark and creation timestamp, plus two line-hiding flags. equals and hashCode
 * cover every field except the line flags, so two templates that differ only in those flags are
 * equal and hash alike.
 */
package com.draveto.jizhang.main.data.model;

import com.draveto.jizhang.main.repository.model.HomeFragmentData;

import java.util.Objects;

public class AccountsTemplate implements HomeFragmentData.HomeDateUI {

    public int accountsType;    // 收入或支出
    public String icon;         // 图标名称
    public String mainCateName; // 主类
    public String subCateName;  // 子类
    public double price;        // 价格
    public String remark;       // 备注
    public long createTs;       // 时间戳
    public boolean hideUpLine;
    public boolean hideDownLine;

    /**
     * Only the names are set here; accountsType, price and createTs start at 0, and icon and
     * remark start as null.
     */
    public AccountsTemplate(String main, String sub) {
        mainCateName = main;
        subCateName = sub;
    }

    @Override
    public boolean isHideUpLine() {
        return hideUpLine;
    }

    @Override
    public boolean isHideDownLine() {
        return hideDownLine;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccountsTemplate template = (AccountsTemplate) o;

        if (accountsType != template.accountsType) return false;
        // Double.compare makes NaN equal NaN and treats 0.0 and -0.0 as different, which matches
        // the doubleToLongBits use in hashCode.
        if (Double.compare(template.price, price) != 0) return false;
        if (createTs != template.createTs) return false;
        // Objects.equals lets two null fields count as equal.
        if (!Objects.equals(icon, template.icon)) return false;
        if (!Objects.equals(mainCateName, template.mainCateName))
            return false;
        if (!Objects.equals(subCateName, template.subCateName))
            return false;
        return Objects.equals(remark, template.remark);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: it uses the same fields, combined with the usual
        // multiply-by-31 scheme, and a null string adds 0.
        int result;
        long temp;
        result = accountsType;
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (mainCateName != null ? mainCateName.hashCode() : 0);
        result = 31 * result + (subCateName != null ? subCateName.hashCode() : 0);
        temp = Double.doubleToLongBits(price);
        // A long is folded into an int by XORing its high 32 bits into its low 32 bits; createTs
        // below uses the same fold.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (remark != null ? remark.hashCode() : 0);
        result = 31 * result + (int) (createTs ^ (createTs >>> 32));
        return result;
    }

    public int getAccountsType() {
        return accountsType;
    }

    public void setAccountsType(int accountsType) {
        this.accountsType = accountsType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMainCateName() {
        return mainCateName;
    }

    public void setMainCateName(String mainCateName) {
        this.mainCateName = mainCateName;
    }

    public String getSubCateName() {
        return subCateName;
    }

    public void setSubCateName(String subCateName) {
        this.subCateName = subCateName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getCreateTs() {
        return createTs;
    }

    public void setCreateTs(long createTs) {
        this.createTs = createTs;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // Unlike equals, this includes the two line flags.
        return "AccountsTemplate{" +
                "accountsType=" + accountsType +
                ", icon='" + icon + '\'' +
                ", mainCateName='" + mainCateName + '\'' +
                ", subCateName='" + subCateName + '\'' +
                ", price=" + price +
                ", remark='" + remark + '\'' +
                ", createTs=" + createTs +
                ", hideUpLine=" + hideUpLine +
                ", hideDownLine=" + hideDownLine +
                '}';
    }
}
