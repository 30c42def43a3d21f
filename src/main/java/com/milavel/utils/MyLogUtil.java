/*
 * Offers static logging helpers that send each message to Android's Log. Every level except dN
 * also passes it to writeToFile. writeToFile is synchronized and appends a line to a file only
 * when the print config enables log storage, and then either for all messages or just while a
 * print is in progress. Each write opens the file in append mode, writes one line, flushes and
 * closes it. readFromFile reads any file back as text.
 */
package com.milavel.utils;

import android.util.Log;

import com.milavel.BTPrinterManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyLogUtil {

    private static final String TAG = "MyLogUtil";
    // 日志文件路径
    private static final String LOG_FILE_PATH = BTPrinterManager.getInstance().getPrintConfig().
            getLogFilePath() + "/" + BTPrinterManager.getInstance().getPrintConfig().getLogFileName();
    // 定义日期格式化对象
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("",
            Locale.getDefault());

    public static String getCurTime() {
        return DATE_FORMAT.format(new Date());
    }

    // 详细日志
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
        writeToFile("VERBOSE", tag, msg);
    }

    // 调试日志
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        writeToFile("DEBUG", tag, msg);
    }
    /**
     * Logs to logcat only and never reaches the file.
     */
    public static void dN(String tag, String msg) {
        Log.d(tag, msg);
    }


    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        writeToFile("INFO", tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
        writeToFile("WARNING", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        writeToFile("ERROR", tag, msg);
    }

    // 同步方法，确保线程安全
    private synchronized static void writeToFile(String level, String tag, String msg) {
        // The connected device name is appended to the tag so file lines can be matched to a
        // printer. It is built even when file storage is off.
        String newTag = tag + "-BtName=" +
                BTPrinterManager.getInstance().getConnectedBtName();
        // 根据是否存储日志文件决定是否写入
        if (BTPrinterManager.getInstance().getPrintConfig().isStoreLogFile()) {
            if (BTPrinterManager.getInstance().getPrintConfig().isStoreAllLogFile()) {
                String logMessage = String.format("", DATE_FORMAT.format(new Date()), level, newTag, msg);
                File logFile = new File(LOG_FILE_PATH);

                // 确保日志文件的父目录存在
                File parentDir = logFile.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }

                BufferedWriter writer = null;
                try {
                    // 文件存在时以追加方式打开文件输出流
                    FileOutputStream fos = new FileOutputStream(logFile, logFile.exists());
                    // The stream constructor has already created the file, so in practice the
                    // length test decides, and the header bytes are written only at the start of
                    // an empty file.
                    if (!logFile.exists() || logFile.length() == 0) {
                        byte[] bom = new byte[]{};
                        fos.write(bom);
                    }
                    // Naming UTF-8 makes the file encoding independent of the platform default.
                    OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
                    writer = new BufferedWriter(osw);

                    writer.write(logMessage);
                    writer.newLine();
                    // 立即刷新缓冲区，确保内容写入文件
                    writer.flush();
                } catch (IOException e) {
                    // Write failures go to logcat only and are not rethrown, so logging never
                    // fails the caller.
                    Log.e(TAG, "Failed to write log to file: " + e.getMessage());
                } finally {
                    if (writer != null) {
                        try {
                            // Closing the BufferedWriter also closes the wrapped writer and file
                            // stream.
                            writer.close();
                        } catch (IOException e) {
                            Log.e(TAG, "Failed to close writer: " + e.getMessage());
                        }
                    }
                }
            } else {
                // 若不记录所有日志，检查是否正在打印
                if (BTPrinterManager.getInstance().isPrinting()) {
                    // Same open, write, flush and close sequence as the branch above, limited to
                    // the time a print is running.
                    String logMessage = String.format("", DATE_FORMAT.format(new Date()), level, newTag, msg);
                    File logFile = new File(LOG_FILE_PATH);

                    // 确保日志文件的父目录存在
                    File parentDir = logFile.getParentFile();
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }

                    BufferedWriter writer = null;
                    try {
                        // 文件存在时以追加方式打开文件输出流
                        FileOutputStream fos = new FileOutputStream(logFile, logFile.exists());
                        if (!logFile.exists() || logFile.length() == 0) {
                            byte[] bom = new byte[]{};
                            fos.write(bom);
                        }
                        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
                        writer = new BufferedWriter(osw);

                        writer.write(logMessage);
                        writer.newLine();
                        // 立即刷新缓冲区，确保内容写入文件
                        writer.flush();
                    } catch (IOException e) {
                        Log.e(TAG, "Failed to write log to file: " + e.getMessage());
                    } finally {
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (IOException e) {
                                Log.e(TAG, "Failed to close writer: " + e.getMessage());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads line by line and appends "\n" after every line, including the last, so line endings
     * are normalized. On an IOException it returns an error-message string instead of throwing.
     */
    public static String readFromFile(String filePath) {
        StringBuilder content = new StringBuilder();
        File file = new File(filePath);
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                content.append(line).append("\n");
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "读取文件失败: " + e.getMessage();
        }
        return content.toString();
    }
}
