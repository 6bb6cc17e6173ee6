/*
 * Stand-in for the payment SDK and its pay provider (the pay service / app store), which cannot be
 * had here. It takes no money: every payment answers unpaid, unless a test itself has called
 * setPaid for that order. The server stand-in asks it whether an order was paid, as a real server
 * asks its provider.
 */
package stub.pay;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PaySdk {
    private static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    public interface Callback {
        void onResult(boolean paid);
    }

    private PaySdk() {
    }

    /** Tests only: the provider has taken the money for this order. */
    public static void setPaid(String orderId) {
        paidOrders.add(orderId);
    }

    public static boolean isPaid(String orderId) {
        return paidOrders.contains(orderId);
    }

    /** Pays the order through the channel (e.g. "wxpay"); the answer comes on the activity's thread. */
    public static void pay(Activity activity, String orderId, String channel, Callback callback) {
        activity.runOnUiThread(() -> callback.onResult(isPaid(orderId)));
    }
}
