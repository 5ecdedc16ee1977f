/*
 * Holds three values of unrelated types in final fields, so one method can return them together
 * without a class of its own.
 */
package com.draveto.jizhang.util;

/**
 * 多值返回.
 */
public class Tuple {

    public static class Three<A, B, C> {
        public final A first;
        public final B second;
        public final C third;

        public Three(A first, B second, C third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }
}
