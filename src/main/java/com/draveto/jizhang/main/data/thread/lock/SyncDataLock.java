/*
 * Empty class with no fields or methods, so its instances carry no state.
 */
package com.draveto.jizhang.main.data.thread.lock;

public class SyncDataLock {
}
