package lib.network.core.api.response;

/** The server's answer with one item as data. */
public class ItemResponse<T> extends PayloadResponse {
    public T data;
}
