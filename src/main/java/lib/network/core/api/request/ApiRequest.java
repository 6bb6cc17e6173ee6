package lib.network.core.api.request;

/**
 * A call to the app's API server: the full url, and the request's own public fields as its form
 * parameters.
 */
public class ApiRequest {
    public transient String url;
}
