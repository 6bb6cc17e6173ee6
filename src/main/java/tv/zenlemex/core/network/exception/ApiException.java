package tv.zenlemex.core.network.exception;

/**
 * A server answer with a non-zero code, with the answer's data (a JSONObject or JSONArray, if any).
 */
public class ApiException extends RuntimeException {
    private final int code;
    private final Object data;

    public ApiException(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
