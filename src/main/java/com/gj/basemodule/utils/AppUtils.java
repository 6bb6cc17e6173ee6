/*
 * Answers questions about this app's process, its running services and its signing, through the
 * platform's ActivityManager and PackageManager.
 */
package com.gj.basemodule.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.math.BigInteger;
import java.security.MessageDigest;

public class AppUtils {

    public static boolean isMainProcess(Context context) {
        // A secondary process of the app runs under a different name, so it fails this test.
        return context.getPackageName().equals(getProcessName(context));
    }

    public static String getProcessName(Context context) {
        // From API 28 the platform reports the process name directly. Before that, the running
        // processes are searched for this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        // When no entry matches the pid, the package name is returned, so isMainProcess then
        // answers true.
        return context.getPackageName();
    }

    /** True when a service of this app with the class name (fully qualified) is running. */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the platform will report. The match is
        // on class name only.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** MD5 (hex) of the app's first signing certificate, "" if it cannot be read. */
    public static String getSignatureMd5(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] md5 = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            // %032x pads with leading zeros to 32 hex digits, so a digest whose first byte is 0x0a
            // still starts with "0a".
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return "";
        }
    }
}
