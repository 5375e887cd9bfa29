/*
 * Static helpers that Unity game code can call to read bundled assets and query the device through
 * the current Unity activity (UnityPlayer.currentActivity), which must exist before any of them
 * runs. The three asset loaders share a lazily cached AssetManager and pass the opened stream to
 * one of two private readers. The other methods query Android or Linux directly for restart,
 * locale, app version, total memory, battery level and CPU load, and mostly return a neutral value
 * ("", 0 or an empty array) when something fails.
 */
package com.lorrara.devicetool;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class DeviceUtil {
    /**
     * Filled on the first call to any asset loader and reused afterwards.
     */
    private static AssetManager assetManager;
    static TextView tv;

    /**
     * Reads in 1024-byte chunks until end of stream, then closes both streams; a read error
     * returns whatever bytes arrived so far.
     */
    private static byte[] readBytes(InputStream inputStream) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            try {
                int len = inputStream.read(buffer);
                if (len != -1) {
                    bytes.write(buffer, 0, len);
                } else {
                    bytes.close();
                    inputStream.close();
                    return bytes.toByteArray();
                }
            } catch (IOException e) {
                // The input stream stays open on this path.
                return bytes.toByteArray();
            }
        }
    }

    /**
     * Reads one byte at a time and decodes the whole result with the platform default charset, so
     * a multi-byte character is never split across reads.
     */
    private static String read(InputStream in) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while (true) {
                int c = in.read();
                if (c == -1) {
                    break;
                }
                output.write(c);
            }
            in.close();
            return output.toString();
        } catch (IOException e) {
            // Bytes read before the error are discarded, not returned.
            return "";
        }
    }

    /**
     * Returns the asset's text, or "" if the asset cannot be opened or read.
     */
    public static String LoadText(String name) {
        if (assetManager == null) {
            assetManager = UnityPlayer.currentActivity.getAssets();
        }
        InputStream is = null;
        try {
            is = assetManager.open(name);
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        }
        return read(is);
    }

    public static byte[] LoadStream(String name) {
        if (assetManager == null) {
            assetManager = UnityPlayer.currentActivity.getAssets();
        }
        InputStream is = null;
        try {
            is = assetManager.open(name);
        } catch (IOException ex) {
            ex.printStackTrace();
            return new byte[0];
        }
        return readBytes(is);
    }

    /**
     * Same as LoadStream, except an open failure is logged under the "unity" tag instead of as a
     * stack trace.
     */
    public static byte[] LoadAB(String path) {
        if (assetManager == null) {
            assetManager = UnityPlayer.currentActivity.getAssets();
        }
        InputStream is = null;
        try {
            is = assetManager.open(path);
        } catch (IOException ex) {
            Log.v("unity", ex.getMessage());
            return new byte[0];
        }
        return readBytes(is);
    }

    /**
     * The delay argument appears only in the log message; the relaunch is immediate.
     */
    public static void doRestart(int delay) {
        Log.d("Unity", "===doRestart=====restart " + delay);
        Intent launchIntent = UnityPlayer.currentActivity.getPackageManager().getLaunchIntentForPackage(UnityPlayer.currentActivity.getPackageName());
        // Clears the existing task so the launch activity starts fresh instead of stacking onto
        // the current one.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        UnityPlayer.currentActivity.startActivity(launchIntent);
    }

    /**
     * Returns the lowercase language code, for example "en"; Chinese also gets the country, so zh
     * with CN becomes "zh_CN".
     */
    public static String GetLocationLanguage() {
        String language;
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        language = locale.getLanguage().toLowerCase();
        if ("zh".equals(language)) {
            language += "_" + locale.getCountry().toUpperCase();
        }
        Log.i("com.lan 1: ", language);
        return language;
    }

    /**
     * Returns "" if the package manager cannot find this app's own package.
     */
    public static String getAppVersionName() {
        String versionName = "";
        PackageManager packageManager = null;
        try {
            packageManager = UnityPlayer.currentActivity.getApplicationContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    // Reads MemTotal (kB) from /proc/meminfo, rounds up to whole GB and returns it in MB.
    public static float GetMemory() {
        String memTotal = null;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            String firstLine = reader.readLine();

            // The first line looks like "MemTotal: 3900000 kB", so field 1 is the kB number.
            String[] fields = firstLine.split("\\s+");
            memTotal = fields[1];
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int result = 0;
        if (memTotal != null) {
            // kB divided by 1048576 gives GB; 3900000 kB is 3.72, rounded up to 4, then multiplied
            // by 1024 to give 4096. If the file cannot be read, the result is 0.
            result = (int) Math.ceil(Float.valueOf(memTotal) / 1048576F);
        }
        int num = result * 1024;
        Log.i("com.moba 1: ", "" + num);
        return num;
    }

    private static float getAvailMemory() {
        ActivityManager am = (ActivityManager) UnityPlayer.currentActivity.getSystemService("activity");
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes; the two long divisions truncate to whole MB before conversion to
        // float.
        return (mi.availMem / 1024) / 1024;
    }

    public static int MonitorBatteryState() {
        int level = 0;
        int scale = 0;
        int batteryPct = -1;

        IntentFilter ifilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        // Registering a null receiver does not subscribe to updates; it only returns the last
        // sticky battery broadcast.
        Intent batteryStatus = UnityPlayer.currentActivity.registerReceiver(null, ifilter);
        level = batteryStatus.getIntExtra("level", 0);
        scale = batteryStatus.getIntExtra("scale", 0);
        // Guards the division, so a zero scale leaves the percentage at -1.
        if ((level > 0) && (scale > 0)) {
            batteryPct = level * 100 / scale;
        }

        String value = "";
        if (batteryPct != -1) {
            value = batteryPct + "|" + scale;
        }
        Log.i("com.moba 2: ", value);
        // Returns the raw level, not the percentage; for level 45 of scale 100 it returns 45 and
        // only logs "45|100".
        return level;
    }

    // Parses user and system CPU percentages from the first non-empty line of "top".
    public static int getProcessCpuRate() {
        int cpuRate = 0;
        StringBuilder cpuLog = new StringBuilder();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("top -n 1");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() < 1) {
                    continue;
                }
                // For a line such as "User 5%, System 3%, IOW 0%", splitting on "%" gives "User 5"
                // and ", System 3". Splitting those on their labels leaves 5 and 3, so the rate is
                // 8.
                String[] percentParts = line.split("%");
                cpuLog.append("USER:" + percentParts[0] + "\n");
                String[] userParts = percentParts[0].split("User");
                String[] systemParts = percentParts[1].split("System");
                cpuLog.append("CPU:" + userParts[1].trim() + " length:" + userParts[1].trim().length() + "\n");
                cpuLog.append("SYS:" + systemParts[1].trim() + " length:" + systemParts[1].trim().length() + "\n");

                cpuRate = Integer.parseInt(userParts[1].trim()) + Integer.parseInt(systemParts[1].trim());

                // Only the first non-empty line is parsed; the rest of the output is dropped with
                // the process.
                break;
            }
        } catch (IOException | RuntimeException ex) {
            // Output in another format (no "User"/"System" percentages) leaves the rate at 0.
            ex.printStackTrace();
        }
        // Destroying the process after parsing also ends top if it is still producing output.
        if (process != null) {
            process.destroy();
        }

        System.out.println("" + cpuRate);

        return cpuRate;

    }
}
