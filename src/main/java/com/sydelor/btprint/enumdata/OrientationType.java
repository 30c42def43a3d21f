/*
 * Page orientation choice, portrait or landscape, with no numeric code attached.
 */
package com.sydelor.btprint.enumdata;

/**
 *方向
 */
public enum OrientationType {
    Orientation_Type_PORTRAIT,//竖向
    Orientation_Type_LANDSCAPE//横向
}
