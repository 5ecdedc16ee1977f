/*
 * Stand-in for the maker's billing service (the VIP purchase), written from its one caller,
 * BaseActivity.requestVipPermission. It answers unpaid: no purchase can be made or confirmed
 * here, and nothing in the app sets sPaid. Only test code sets it, by reflection, to play a user
 * who has paid.
 */
package com.draveto.module.billing;

public class VipStore {

    private static boolean sPaid = false;

    public static boolean isVip() {
        return sPaid;
    }
}
