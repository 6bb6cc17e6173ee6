package lib.network.core.api.response;

import java.util.List;

/** The server's answer with a list as data. */
public class ListResponse<T> extends PayloadResponse {
    public List<T> data;
}
