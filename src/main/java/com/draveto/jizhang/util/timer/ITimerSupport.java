/*
 * Operations a caller uses to drive a timer through its run.
 */
package com.draveto.jizhang.util.timer;

public interface ITimerSupport {
    void start();

    void pause();

    void resume();

    void stop();

    void reset();
}
