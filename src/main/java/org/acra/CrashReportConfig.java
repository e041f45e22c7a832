/*
 * Gathers crash-reporting constants: log folder paths on external storage, resource ids for a
 * crash notification and email subject, a report recipient address and a flag for extra details.
 */
package org.acra;

import android.os.Environment;

import com.tornetra.sns.R;

//后缀*_DIR,均为文件夹名
public final class CrashReportConfig {
    /**
     * Resolved once at class load, and LOG_PATH appends LOG_DIR to it, so a root of
     * /storage/emulated/0 gives /storage/emulated/0/Tornetra/log/.
     */
    public static final String SDCARD = Environment.getExternalStorageDirectory().getPath();
    /**
     * 应用程序根目录
     */
    public static final String TORNETRA_DIR = "/Tornetra";
    /**
     * 日志存放目录相对路径
     */
    public static final String LOG_DIR = "/Tornetra/log/";
    /**
     * 日志存放目录绝对路径
     */
    public static final String LOG_PATH = SDCARD + LOG_DIR;


    public static final int RES_NOTIF_TICKER_TEXT = R.string.crash_notif_ticker_text;
    public static final int RES_NOTIF_TITLE = R.string.crash_notif_title;
    public static final int RES_NOTIF_TEXT = R.string.crash_notif_text;
    public static final int RES_NOTIF_ICON = android.R.drawable.stat_notify_error;

    public static final int RES_EMAIL_SUBJECT = R.string.crash_subject;


    public static final String EMAIL_RECEIVER = "crash-reports@example.com";

    public static final boolean REPORT_ADDITIONAL_INFO = true;
}
