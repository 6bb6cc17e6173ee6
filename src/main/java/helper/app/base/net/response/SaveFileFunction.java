/*
 * Works as an Rx map step. It creates the file's parent folders, copies the body's byte stream
 * into the file in 8 KB chunks over any earlier contents, and emits the same File. Both streams
 * close even if a read or write throws.
 */
package helper.app.base.net.response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.functions.Function;
import okhttp3.ResponseBody;

/** Writes a downloaded body into the file and gives the file. */
public class SaveFileFunction implements Function<ResponseBody, File> {
    private final File file;

    public SaveFileFunction(File file) {
        this.file = file;
    }

    @Override
    public File apply(ResponseBody body) throws Exception {
        file.getParentFile().mkdirs();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
