/*
 * Holds one public static int, temp, starting at zero.
 */
package com.bravano.fastcharging;

public class Constant {
    public static int temp=0;
}
