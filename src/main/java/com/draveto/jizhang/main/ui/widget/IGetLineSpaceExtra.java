/*
 * Contract for a view that reports extra line spacing as an int.
 */
package com.draveto.jizhang.main.ui.widget;

public interface IGetLineSpaceExtra {
    public int getSpaceExtra();
}
