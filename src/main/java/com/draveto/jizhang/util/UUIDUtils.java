/*
 * Makes a random 64-character identifier from two random UUIDs with hyphens removed. Each
 * lowercase letter is uppercased with even odds.
 */
package com.draveto.jizhang.util;

import java.util.Random;
import java.util.UUID;

public class UUIDUtils {

    private static final boolean DEBUG = false;
    private static final String TAG = UUIDUtils.class.getSimpleName();

    /**
     * 生成 UUID 并且: 去掉 - 中划线, 以及随机把小写字母变为大写.
     */
    public static String gen() {
        // 生成2个 uuid 并拼接
        StringBuilder sb1 = new StringBuilder();
        String uuid1 = UUID.randomUUID().toString();
        uuid1 = String.format("%s%s", uuid1, UUID.randomUUID().toString());
        for (char c : uuid1.toCharArray()) {
            if (c == '-') {
                continue;
            }
            // 范围在 'a'97 to 'z'122
            if (c > 96
                    && c < 123) {
                // Only hex letters a–f occur here. Subtracting 32 maps each to its uppercase form,
                // for example 'a' (97) becomes 'A' (65).
                if (new Random().nextInt(2) == 0) {
                    c -= 32; // 转大写
                }
            }
            sb1.append(c);
        }


        return sb1.toString();
    }
}
