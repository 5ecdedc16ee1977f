package com.draveto.jizhang.util.timer;

/**
 * States of a countdown timer: running, paused or finished.
 */
public enum TimerState {
    START, //开始
    PAUSE,//暂停
    FINISH//结束
}
