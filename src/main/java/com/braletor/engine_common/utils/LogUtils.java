/*
 * Logs each message to logcat under one tag. Once setLogFile has been given a directory, it also
 * appends each message, with its time and level, to a file for the current day in that directory.
 * The three level methods all go through write, which reads logFile once into a local, so a
 * setLogFile(null) that runs during a call can't null it halfway through.
 */
package com.braletor.engine_common.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {
    private static final String TAG = "LogUtils";
    /** Set while the lines also go to a log file. */
    private static LogUtils logFile;

    private final File dir;

    private LogUtils(File dir) {
        this.dir = dir;
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
        write("D", msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
        write("I", msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
        write("E", msg);
    }

    /**
     * Also writes every line to dir/yyyyMMdd.log, deleting the files older than days; a null dir stops it.
     */
    public static void setLogFile(File dir, int days) {
        logFile = dir == null ? null : new LogUtils(dir);
        if (dir == null) {
            return;
        }
        dir.mkdirs();
        // Cutoff in milliseconds; the long literal makes days times a day a long product, so large
        // day counts don't overflow an int, e.g. 7 days gives 604800000.
        long oldest = System.currentTimeMillis() - days * 86400000L;
        // Any file changed before the cutoff is deleted, whatever its name; when dir is not a
        // directory, the empty array skips the loop.
        for (File file : dir.isDirectory() ? dir.listFiles() : new File[0]) {
            if (file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    private static void write(String level, String msg) {
        LogUtils file = logFile;
        if (file == null) {
            return;
        }
        Date now = new Date();
        // The name is built from the current day on each call, so lines written after midnight
        // start a new eight-digit-day file.
        String name = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log";
        try (FileWriter out = new FileWriter(new File(file.dir, name), true)) {
            out.write(new SimpleDateFormat("HH:mm:ss", Locale.US).format(now) + " " + level + " " + msg + "\n");
        } catch (IOException e) {
            // A failed write is reported straight to logcat rather than through write, so the
            // failure can't recurse into another file write.
            Log.e(TAG, "log file", e);
        }
    }
}
