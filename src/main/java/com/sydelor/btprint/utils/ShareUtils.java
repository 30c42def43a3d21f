/*
 * Shares a file straight into a chat of the WECHAT_PACKAGE app by naming its share activity
 * explicitly. The file goes through FileUtil.getUriFromFile, so on Android 7 and later it travels
 * as a FileProvider content Uri with a read grant. isInstallApp is the presence check that decides
 * between sharing and showing a toast.
 */
package com.sydelor.btprint.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sydelor.btprint.R;

import java.io.File;

/**
 * Sharing a file to other apps.
 */
public class ShareUtils {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WECHAT_SHARE_UI = "com.tencent.mm.ui.tools.ShareImgUI";

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package. From Android 11
            // on, packages not visible to this app are reported as absent too.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void shareWechatFriend(Activity activity, String path) {
        shareWechatFriend(activity, new File(path));
    }

    /** Sends the file to a WeChat chat; a toast when WeChat is missing. */
    public static void shareWechatFriend(Activity activity, File file) {
        if (!isInstallApp(activity, WECHAT_PACKAGE)) {
            ToastUtil.toastShort(R.string.without_wechat_tip_message);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The explicit component skips the system chooser. If that activity does not exist,
        // startActivity throws ActivityNotFoundException.
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, WECHAT_SHARE_UI));
        // The wildcard MIME type lets any kind of file through. FLAG_GRANT_READ_URI_PERMISSION
        // lets the receiving app open the content Uri without a storage permission of its own.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriFromFile(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
