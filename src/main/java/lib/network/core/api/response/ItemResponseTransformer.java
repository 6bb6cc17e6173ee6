/*
 * Builds the runtime type ItemResponse<dataClass> with TypeToken, because generics are erased, so
 * Gson can fill data, e.g. ItemResponse<UserInfoConfig>.
 */
package lib.network.core.api.response;

import com.google.gson.reflect.TypeToken;

public class ItemResponseTransformer<T> extends ResponseParser<ItemResponse<T>> {
    public ItemResponseTransformer(Class<? extends T> dataClass) {
        super(TypeToken.getParameterized(ItemResponse.class, dataClass).getType());
    }
}
