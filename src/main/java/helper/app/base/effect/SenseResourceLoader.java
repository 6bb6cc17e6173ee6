package helper.app.base.effect;

import android.content.Context;

import com.gj.basemodule.model.SenseModel;

import java.io.File;

import io.reactivex.Observable;
import tv.zenlemex.core.util.HashUtils;

/** The beauty effects' resource file: kept in the app's files under a hash of its url. */
public class SenseResourceLoader {
    /** Whether the resource is already here, and its file. */
    public static class Check {
        public final boolean exists;
        public final File file;

        Check(File file) {
            this.file = file;
            this.exists = file.length() > 0;
        }
    }

    private final File dir;

    private SenseResourceLoader(Context context) {
        dir = new File(context.getFilesDir(), "sense");
    }

    public static SenseResourceLoader with(Context context) {
        return new SenseResourceLoader(context);
    }

    public Observable<Check> check(SenseModel model) {
        return Observable.fromCallable(() -> new Check(new File(dir, HashUtils.hash(model.getUrl()))));
    }

    /** Loads the resource file (an empty or missing one fails). */
    public Observable<SenseConfig> load(File file) {
        return Observable.fromCallable(() -> {
            if (file.length() == 0) {
                throw new IllegalStateException("no effects resource: " + file);
            }
            return new SenseConfig(file);
        });
    }
}
