/*
 * Checks only code and msg; any data in the answer is not read into the returned object.
 */
package lib.network.core.api.response;

public class PayloadResponseTransformer extends ResponseParser<PayloadResponse> {
    public PayloadResponseTransformer() {
        super(PayloadResponse.class);
    }
}
