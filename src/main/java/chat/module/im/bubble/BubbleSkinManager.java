package chat.module.im.bubble;

import androidx.annotation.Nullable;

import com.gj.basemodule.model.LocalBean;
import com.google.gson.Gson;
import com.zenlemex.login.model.MFConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lib.android.base.log.Logger;

/**
 * The chat bubble skins of the local base info file (MFConfig.localBaseInfoFile), read again when
 * the file changes.
 */
public final class BubbleSkinManager {
    private static File readFile;
    private static long readTime;
    private static LocalBean bean;

    private BubbleSkinManager() {
    }

    /** The skin at index (a skin id less one); null when there is none. */
    @Nullable
    public static synchronized LocalBean.MbListDTO getSkin(int index) {
        File file = MFConfig.getInstance().localBaseInfoFile;
        if (file == null || !file.isFile()) {
            return null;
        }
        if (!file.equals(readFile) || file.lastModified() != readTime) {
            readFile = file;
            readTime = file.lastModified();
            try {
                bean = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), LocalBean.class);
            } catch (Exception e) {
                Logger.error("BubbleSkinManager", "cannot read " + file + ": " + e, false);
                bean = null;
            }
        }
        return bean == null || bean.mbList == null || index < 0 || index >= bean.mbList.size() ? null : bean.mbList.get(index);
    }
}
