/*
 * Empty class with no fields or methods.
 */
package com.sydelor.btprint.utils;

public class LogUtil {
}
