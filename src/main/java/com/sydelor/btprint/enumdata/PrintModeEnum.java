/*
 * Print modes with integer indexes, plus lookups from an index to a mode, to its localized label,
 * or to the label's resource id.
 */
package com.sydelor.btprint.enumdata;

import com.blankj.subutil.util.Utils;
import com.sydelor.btprint.R;

public enum PrintModeEnum {
    Print_Mode_Default(0),
    Print_Mode_Text(1),
    Print_Mode_Text_Two(2),
    Print_Mode_Text_Three(3);

    private  int index;
    public int getIndex(){
        return index;
    }

    PrintModeEnum(int i) {
        index=i;
    }

    /**
     * Only indexes 0 and 1 are mapped, so 2 and 3 return Print_Mode_Default rather than Text_Two
     * or Text_Three.
     */
    public static PrintModeEnum valueOf(int type) {
        switch (type) {
            case 0: return Print_Mode_Default;
            case 1: return Print_Mode_Text;
            default: return Print_Mode_Default;
        }
    }

    /**
     * Resolves the text through the application held by Utils, so that reference must be set up
     * first; uses the same fallback as valueOf.
     */
    public static String StringOf(int type) {
        switch (type) {
            case 0: return Utils.getApp().getString(R.string.default_mode);
            case 1: return Utils.getApp().getString(R.string.text_mode);
            default: return Utils.getApp().getString(R.string.default_mode);
        }
    }

    /**
     * Returns the resource id instead of the text, for callers that resolve it themselves.
     */
    public static int StringOfId(int type) {
        switch (type) {
            case 0: return R.string.default_mode;
            case 1: return R.string.text_mode;
            default: return R.string.default_mode;
        }
    }
}
