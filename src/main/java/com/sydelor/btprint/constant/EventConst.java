/*
 * Defines integer event codes, mostly in the 2001 to 2016 range, for printer status, history
 * refresh and dialog events.
 */
package com.sydelor.btprint.constant;

public class EventConst {

    /**
     * 2015 sits above the status codes; each value from 2001 to 2016 is used exactly once in this
     * class.
     */
    public static final int DISCONNECT_HIDE_HEADER = 2015;
    public static final int NORMAL = 2002; //正常
    public static final int OVER_TMP = 2001; //过温
    public static final int REMOVE_RIBBON = 2003; //移除碳带
    public static final int NO_RIBBON = 2004; //缺少碳带
    public static final int LOWER_PC_VER = 2005;  //下位机版本
    public static final int POWER_LEFT = 2006; //电力
    public static final int POWER_LEFT_FOR_HOME_AND_DEVICE_LIST = 2007;
    public static final int NO_RIBBON_TIP_CHANGE_MODE = 2008;
    public static final int REFRESH_ALL_FILE_HIS = 2009;
    public static final int REFRESH_PIC_HIS = 2010;
    public static final int SELECTED_PIC_COUNT = 2011;
    public static final int TAKE_PIC_FROM_CAM = 2012;
    public static final int RIBBON_TIP_CHANGE_DISMISS = 2013;
    public static final int PAPER_HAVE_TIP_CHANGE_DISMISS = 2014;

    /**
     * Same value, 107, as AppConst.BLUETOOTH_DISCONNECTED, so the two constants compare equal in
     * any switch or equality test.
     */
    public static final int BLUETOOTH_DISCONNECTED = 107;
    public static final int T_M_WITH_RIBBON = 2016;


}
