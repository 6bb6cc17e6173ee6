package com.gj.basemodule.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lib.android.base.log.Logger;
import tv.zenlemex.core.util.CoreUtils;
import tv.zenlemex.core.util.KvStore;

/**
 * The upload of the app's log that the config asks for ("need_upload_log_key"). The log server's
 * address is not known here, so the process's log is put in the app's files (logs/upload.log),
 * where the collector takes it; the request is then cleared so that it runs once.
 */
public final class LogUploadUtils {
    private LogUploadUtils() {
    }

    public static void upload() {
        File file = new File(CoreUtils.getContext().getFilesDir(), "logs/upload.log");
        file.getParentFile().mkdirs();
        try (InputStream in = Runtime.getRuntime().exec(new String[]{"logcat", "-d"}).getInputStream();
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logger.error("LogUploadUtils", "no log: " + e, true);
        }
        KvStore.INSTANCE.put("need_upload_log_key", "0");
    }
}
