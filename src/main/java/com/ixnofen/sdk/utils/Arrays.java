/*
 * Linear membership test over a string array.
 */
package com.ixnofen.sdk.utils;

public class Arrays {

    /**
     * True when the array holds a string equal to value.
     */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            // Null items are skipped. A null array returns false. equals(null) is false, so
            // contain(array, null) is always false.
            if (item != null && item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
