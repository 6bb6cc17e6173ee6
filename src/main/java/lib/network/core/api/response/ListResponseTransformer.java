/*
 * Like the item parser but for ListResponse, so data parses as a List of dataClass.
 */
package lib.network.core.api.response;

import com.google.gson.reflect.TypeToken;

public class ListResponseTransformer<T> extends ResponseParser<ListResponse<T>> {
    public ListResponseTransformer(Class<? extends T> dataClass) {
        super(TypeToken.getParameterized(ListResponse.class, dataClass).getType());
    }
}
