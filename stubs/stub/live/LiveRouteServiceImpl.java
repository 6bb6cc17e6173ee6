/*
 * Stand-in for the live module's LiveRouteService (the live streaming module is not in this tree):
 * its beauty-effects set-up, which only notes whether the SenseTime effects are ready.
 */
package stub.live;

import android.content.Context;

import com.gj.basemodule.route.service.LiveRouteService;

import sensetime.senseme.com.effects.utils.g;

public class LiveRouteServiceImpl implements LiveRouteService {
    /** Whether the effects were ready at the last set-up. */
    public static boolean effectsReady;

    @Override
    public void init(Context context) {
    }

    @Override
    public void initSenseEffects() {
        effectsReady = g.i;
    }
}
