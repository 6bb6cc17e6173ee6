package tv.zenlemex.core.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Signs a request's content with its timestamp, so the server can tell it arrived whole. */
public class SignUtils {

    /** MD5 (hex) of the content followed by the timestamp. */
    public static String sign(String content, String timestamp) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((content + timestamp).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
