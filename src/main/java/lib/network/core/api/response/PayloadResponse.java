package lib.network.core.api.response;

/** The server's answer: code 0 is success, any other code carries msg. */
public class PayloadResponse {
    public int code;
    public String msg;

    public String getMessage() {
        return msg;
    }
}
