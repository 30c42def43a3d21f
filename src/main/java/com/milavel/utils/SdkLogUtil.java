/*
 * Declares an empty class with no fields or methods.
 */
package com.milavel.utils;

public class SdkLogUtil {
}
