/*
 * Lazily created singleton that picks one random element from an int array, with a single Random
 * shared by every call.
 */
package net.welvetec.mixin.utils;

import java.util.Random;

public class MathUtils {

    private static MathUtils instance;
    private final Random random = new Random();

    private MathUtils() {
    }

    public static MathUtils get() {
        if (instance == null) {
            synchronized (MathUtils.class) {
                if (instance == null) {
                    instance = new MathUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 从数组中随机取一个值，空数组返回 0
     */
    public int getRandom(int[] arr) {
        if (arr == null || arr.length == 0) {
            return 0;
        }
        // nextInt(length) returns 0 to length-1, so each slot of a three-element array is picked
        // with equal chance.
        return arr[random.nextInt(arr.length)];
    }
}
