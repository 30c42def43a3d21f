/*
 * Holds app-wide constants: preference key strings, activity request codes, storage paths, message
 * codes and power bounds. The three path fields are computed once, when the class initialises,
 * from PathUtils.getExternalAppDataPath().
 */
package com.sydelor.btprint.constant;

import com.blankj.utilcode.util.PathUtils;

public class AppConst {

    public final static String User_Agree_Policy_Tag = "User_agree_policy_tag";

    public final static String Connected_Device_Address_Key = "Connected_Device_Key";

    public final static String First_Use_Key = "First_Use_Key";

    public final static String First_Load_Font = "First_Load_Font";

    public final static String FIRST_TIME_LOAD_FILE = "FIRST_TIME_LOAD_FILE";

    public final static String Connected_Device_Name_Key = "Connected_Device_Name_Key";

    public final static String Power_Status_Key = "Power_Status_Key";

    public final static String Device_Status_Key = "Device_Status_Key";

    public final static int App_Request_Take_Photo_Const = 10086;

    public final static int App_Request_Scan_QR_Code = 10087;

    /**
     * Each path joins the external app data directory with a fixed suffix; if that directory were
     * /x, this one would be /x/files/photos.
     */
    public final static String Path_Take_Photo = PathUtils.getExternalAppDataPath() + "/files/photos";

    public final static String Fonts_catalogue_Name = "fonts";

    public final static String Fonts_File_Path = PathUtils.getExternalAppDataPath() + "/files/fonts";

    public final static String Path_packages = PathUtils.getExternalAppDataPath() + "/files/packs";

    public final static String APP_Capture_Activity_KEY_IS_CONTINUOUS = "key_continuous_scan";

    public static final int REQUEST_GPS = 10000;
    //定义消息
    public static final int SELECTED_PIC_COUNT = 101;
    /**
     * Message codes 101 to 110 are not in numeric order here and 109 is skipped;
     * BLUETOOTH_DISCONNECTED shares 107 with EventConst.
     */
    public static final int CLEAR_SELECTED = 103;
    public static final int GO2PIC = 102;
    public static final int TAKE_PIC_FROM_CAM = 104;
    public static final int DEVICE_POWER = 105;
    public static final int DEVICE_STATUS = 106;
    public static final int BLUETOOTH_DISCONNECTED = 107;
    public static final int DEVICE_VERSION = 108;
    public static final int ON_CONNECT_STATE = 110;

    /**
     * Upper and lower power bounds, 12000 and 9900, a span of 2100.
     */
    public static final int Max_Power_Const = 12000;
    public static final int Min_Power_Const = 9900;

    /**
     * Unlike the other fields this one is not final, so any code can change this shared default at
     * runtime.
     */
    public static boolean DEFAULT_PAPER_TYPE = true;
}
