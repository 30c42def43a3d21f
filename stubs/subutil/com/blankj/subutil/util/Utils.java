// Stand-in for com.blankj.subutil.util.Utils (AndroidUtilCode's subutil module, not served): the
// application, the same one utilcode's Utils.getApp() returns.
package com.blankj.subutil.util;

import android.app.Application;

public final class Utils {
    public static Application getApp() {
        return com.blankj.utilcode.util.Utils.getApp();
    }
}
