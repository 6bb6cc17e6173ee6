package lib.network.core.api.response;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import tv.zenlemex.core.network.exception.ApiException;

/**
 * Parses the server's JSON into the answer type; an answer with a non-zero code ends in an
 * ApiException that carries the answer's data.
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
                throw new ApiException(response.code, response.msg, new JSONObject(json).opt("data"));
            }
            return response;
        });
    }
}
