package lib.network.core.api.response;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import tv.zenlemex.core.network.exception.ApiException;

/**
 * Parses the server's JSON into the answer type; an answer with a non-zero code ends in an
 * ApiException.
 */
class ResponseParser<R extends PayloadResponse> implements ObservableTransformer<String, R> {
    private static final Gson gson = new Gson();
    private final Type type;

    ResponseParser(Type type) {
        this.type = type;
    }

    @Override
    public ObservableSource<R> apply(Observable<String> upstream) {
        return upstream.map(json -> {
            R response = gson.fromJson(json, type);
            if (response.code != 0) {
                throw new ApiException(response.code, response.msg);
            }
            return response;
        });
    }
}
