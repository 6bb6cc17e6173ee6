package tv.zenlemex.core.network.exception;

/**
 * A server answer with a non-zero code.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
