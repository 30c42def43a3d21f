/*
 * Keeps the app's chosen display language. It maps a language label to a Locale, saves that locale
 * as Gson JSON together with a follow-system flag in a private SharedPreferences file, and applies
 * it by updating the Resources configuration. changeLang is the entry point: it picks the locale,
 * and recreateActivity then calls updateLocale. updateLocale saves first and changes the
 * configuration only when getCurrentLocale differs; after a change the other activities are
 * recreated, and the calling activity is finished. getLocale reads the stored choice back, and
 * restart relaunches the whole app through a delayed alarm before killing the process.
 */
package com.dalvevex.frame.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.gson.Gson;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Captured once when the class loads, so a later change of the system language is not seen
     * until the process restarts; localeDefault below is captured the same way.
     */
    public static final java.util.Locale LOCALE_DEFAULT = java.util.Locale.getDefault();//系统语言
    public static final java.util.Locale LOCALE_CHINESE = java.util.Locale.CHINESE;//简体中文
    public static final java.util.Locale LOCALE_ENGLISH = java.util.Locale.ENGLISH;//英语
    public static final java.util.Locale LOCALE_HK = java.util.Locale.TRADITIONAL_CHINESE;//繁体中文
    public static final java.util.Locale LOCALE_GERMAN = java.util.Locale.GERMANY;//德语
    public static final java.util.Locale LOCALE_DUTCH = new java.util.Locale("nl");//荷兰语
    public static final java.util.Locale LOCALE_FRENCH = java.util.Locale.FRENCH;//法语
    public static final java.util.Locale LOCALE_SPANISH = new java.util.Locale("es");//西班牙语
    public static final java.util.Locale LOCALE_PORTUGUESE = new java.util.Locale("pt");//葡萄牙语
    public static final java.util.Locale LOCALE_ITALIAN = java.util.Locale.ITALIAN;//意大利语
    public static final java.util.Locale LOCALE_POLISH = new java.util.Locale("pl");//波兰语
    public static final java.util.Locale LOCALE_FINISH = new java.util.Locale("fi");//芬兰语
    public static final java.util.Locale LOCALE_GREEK = new java.util.Locale("el");//希腊语
    public static final java.util.Locale LOCALE_JAPANESE = java.util.Locale.JAPANESE;//日语
    public static final java.util.Locale LOCALE_KOREAN = java.util.Locale.KOREAN;//韩语
    public static final java.util.Locale LOCALE_THAI = new java.util.Locale("th");//泰语
    public static final java.util.Locale LOCALE_INDONESIAN = new java.util.Locale("in");//印尼语
    public static final java.util.Locale LOCALE_RUSSIAN = new java.util.Locale("ru");//俄语

    /**
     * Name of the private preferences file used by every read and write here; LOCALE_SP_KEY holds
     * the Gson JSON of the chosen locale and IS_LOCALE_DEFAULT holds the follow-system flag.
     */
    public static final String LOCALE_SP = "LOCALE_SP";
    private static final String LOCALE_SP_KEY = "LOCALE_SP_KEY";
    public static final String IS_LOCALE_DEFAULT = "IS_LOCALE_DEFAULT";
    static java.util.Locale localeDefault = java.util.Locale.getDefault();
    private final String TAG = getClass().getSimpleName();

   //获取当前语言的语言环境
    public static java.util.Locale getLocale(android.content.Context context) {
        java.util.Locale locale = null;
        // A true flag takes priority over any saved JSON, so the stored locale is ignored while
        // the app follows the system.
        boolean isLocalDefault = isLocalDefault(context);

        //Locale使用的是系统语言
        if (isLocalDefault) {
            locale = localeDefault;
        } else {
            //使用的是自定义语言
            SharedPreferences sharedPreferences = context.getSharedPreferences(LOCALE_SP, Context.MODE_PRIVATE);
            // Until setLocale has run once, Gson is handed this empty default string.
            String jsonLocale = sharedPreferences.getString(LOCALE_SP_KEY, "");
            Gson gson = new Gson();
            locale = gson.fromJson(jsonLocale, java.util.Locale.class);
        }
        return locale;
    }

    public static boolean isLocalDefault(Context context) {
        //获取本地保存的设置
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOCALE_SP, Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install counts as using a custom language rather than
        // following the system.
        boolean isLocalDefault = sharedPreferences.getBoolean(IS_LOCALE_DEFAULT, false);
        return isLocalDefault;
    }

    //保存当前语音设置到本地
    private static void setLocale(Context context, java.util.Locale locale, boolean isFollowSystem) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOCALE_SP, Context.MODE_PRIVATE);
        // Both keys go through one editor and are committed together; apply() updates the
        // in-memory preferences at once and writes to disk in the background.
        SharedPreferences.Editor edit = sharedPreferences.edit();
        Gson gson = new Gson();
        String jsonLocale = gson.toJson(locale);
        edit.putString(LOCALE_SP_KEY, jsonLocale);
        edit.putBoolean(IS_LOCALE_DEFAULT, isFollowSystem);
        edit.apply();
    }

    /**
     * @describe 更新当前配置的语言, 原理是更新当前应用的Configuration对象内的属性
     * @param: context 上下文
     * @param: locale 需要修改的语言
     * @param: isLocalDefault 是否是系统语言，true为是，false则不是，参数-{locale}的语言会随{isLocalDefault}一起持久化到SharePreference中。
     * @return: true为语言已更新，false为locale为空或语言未变化。
     */
    public static boolean updateLocale(Context context, java.util.Locale locale, boolean isLocalDefault) {
        // A null locale returns before anything is saved, so the stored preference stays as it
        // was.
        if (locale == null) {
            return false;
        }
        //保存配置
        setLocale(context, locale, isLocalDefault);
        //更新配置
        if (needUpdateLocale(context, locale)) {
            Configuration configuration = context.getResources().getConfiguration();
            int deviceVersion = android.os.Build.VERSION.SDK_INT;
            // Configuration.setLocale exists from API 17; older devices only have the public
            // locale field.
            if (deviceVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The resources' configuration is changed in place, but screens already shown keep
            // their old text, so recreateActivity recreates the other activities afterwards.
            context.getResources().updateConfiguration(configuration, dm);
            return true;
        }
        return false;
    }

    public static boolean needUpdateLocale(Context context, java.util.Locale locale) {
        // Locale.equals compares language, country and variant. For example, LOCALE_CHINESE ("zh")
        // differs from a current "zh_CN" configuration and triggers an update.
        return locale != null && !getCurrentLocale(context).equals(locale);
    }

    //更新后获取当前的Locale
    public static java.util.Locale getCurrentLocale(Context context) {
        java.util.Locale locale;
        int deviceVersion = android.os.Build.VERSION.SDK_INT;
        // From API 24 the configuration holds a LocaleList; only its first entry is compared.
        if (deviceVersion >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }

    private static void recreateActivity(Activity activity, boolean isLocalDefault, java.util.Locale locale) {
         // The preference is saved whether or not this returns true; other activities are
         // recreated only when the configuration actually changed.
         if (LanguageUtil.updateLocale(activity, locale, isLocalDefault)) {
             // 语言已更新，刷新其他界面
             ActivityManager.getInstance().recreateAllOtherActivity(activity);
         }
        // The calling activity is finished in every case, including when the language did not
        // change.
        activity.finish();
    }

    public static void changeLang(Activity activity,String lang, Locale locale,boolean isLocalDefault) throws InterruptedException {
        // While following the system, lang is ignored and the locale argument is passed on
        // unchanged.
        if(!isLocalDefault){
            // The three escaped labels map to LOCALE_CHINESE, LOCALE_HK and LOCALE_DEFAULT. A
            // label that matches no case keeps the passed-in locale, and a null lang throws
            // NullPointerException from the string switch.
            switch (lang) {
                case "\u7b80\u4f53\u4e2d\u6587":
                    locale =LOCALE_CHINESE;
                    break;
                case "\u7e41\u4f53\u4e2d\u6587":
                    locale = LOCALE_HK;
                    break;
                case "\u8ddf\u968f\u7cfb\u7edf":
                    locale = LOCALE_DEFAULT;
                    break;
                case "English":
                    locale = LOCALE_ENGLISH;
                    break;
                case "German":
                    locale =LOCALE_GERMAN;
                    break;
                case "Dutch":
                    locale = LOCALE_DUTCH;
                    break;
                case "French":
                    locale =LOCALE_FRENCH;
                    break;
                case "Spanish":
                    locale = LOCALE_SPANISH;
                    break;
                case "Portuguese":
                    locale = LOCALE_PORTUGUESE;
                    break;
                case "Italian":
                    locale = LOCALE_ITALIAN;
                    break;
                case "Polish":
                    locale = LOCALE_POLISH;
                    break;
                case "Finnish":
                    locale = LOCALE_FINISH;
                    break;
                case "Greek":
                    locale = LOCALE_GREEK;
                    break;
                case "Japanese":
                    locale = LOCALE_JAPANESE;
                    break;
                case "Korean":
                    locale = LOCALE_KOREAN;
                    break;
                case "Thai":
                    locale = LOCALE_THAI;
                    break;
                case "Indonesian":
                    locale = LOCALE_INDONESIAN;
                    break;
                case "Russian":
                    locale = LOCALE_RUSSIAN;
                    break;
            }
        }

        // Example: lang "German" with isLocalDefault false sends LOCALE_GERMAN ("de_DE") on; it is
        // saved as JSON and applied if the current locale differs.
        recreateActivity(activity, isLocalDefault, locale);

    }
    public static void restart(Context context) {
        // Resolves the app's own launcher activity, which the alarm will start again.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Uses request code 0 and FLAG_IMMUTABLE; FLAG_IMMUTABLE or FLAG_MUTABLE must be given for
        // PendingIntents from API 31.
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        android.app.AlarmManager mgr =
                   (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm fires 500 ms from now by wall-clock time and does not wake a sleeping
        // device. The process is killed right after, so the alarm relaunches the app, which then
        // reads the saved language again.
        mgr.set(android.app.AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
