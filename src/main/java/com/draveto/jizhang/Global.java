package com.draveto.jizhang;

/**
 * Values shared by the network code.
 */
public class Global {
    /**
     * Sent as the device_info cookie; empty until something sets it.
     */
    public static String device_info = "";
}
