package com.draveto.jizhang.pref;

import com.blankj.utilcode.util.SPUtils;
import com.draveto.jizhang.main.data.model.SimpleCategoryStat;

import java.util.List;

/**
 * Results kept to show at once on the next start; a file apart from the settings.
 */
public class CachePref {

    public static SPUtils getSPUtils() {
        return SPUtils.getInstance("cache_pref");
    }

    public static void put(String key, String value) {
        getSPUtils().put(key, value);
    }

    /**
     * The month's expense by category of one ledger, stored as JSON.
     */
    public static class CacheModelSimpleOutCategoryStat {
        public long userAccountsId;
        public double totalPrice;
        public List<SimpleCategoryStat> categoryList;
    }

    /**
     * The month's income by category of one ledger, stored as JSON.
     */
    public static class CacheModelSimpleInCategoryStat {
        public long userAccountsId;
        public double totalPrice;
        public List<SimpleCategoryStat> categoryList;
    }
}
