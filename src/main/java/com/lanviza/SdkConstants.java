/*
 * Holds TAG, the single shared string constant in com.lanviza.
 */
package com.lanviza;

public class SdkConstants {

    public static final String TAG = "Lanviza";
}
