/*
 * Integer flags for a record's sync state with the server; DELETE uses -1 while the other states
 * count up from 0.
 */
package com.draveto.jizhang.main.data.model;

public class SyncDataModify {
    /**
     * 没有变化过
     */
    public static final int NO_CHANGE = 0;
    /**
     * 新添加的数据还未与服务端进行同步
     */
    public static final int ADD = 1;
    /**
     * 已存在的数据，有被改动。还未与服务器端进行同步
     */
    public static final int EDIT = 2;
    /**
     * 被删除。还未与服务端进行同步
     */
    public static final int DELETE = -1;
}
