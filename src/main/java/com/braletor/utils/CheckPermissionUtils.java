package com.braletor.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionUtils {
    /**
     * Permissions recorded as denied; MainActivity asks for them again and drops the granted ones.
     */
    public static List<String> denyPermissions = new ArrayList<>();

    public static boolean checkPermissionGranted(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
