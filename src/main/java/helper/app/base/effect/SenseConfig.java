package helper.app.base.effect;

import java.io.File;

/** The loaded beauty effects' resource. */
public class SenseConfig {
    public final File file;

    public SenseConfig(File file) {
        this.file = file;
    }
}
