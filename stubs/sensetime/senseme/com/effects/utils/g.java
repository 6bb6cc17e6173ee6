/*
 * Stand-in for the SenseTime SenseME beauty effects SDK (vendor code, not served): its "effects
 * ready" flag, set once the effect resources are in place (false here: no effects run).
 */
package sensetime.senseme.com.effects.utils;

public class g {
    public static boolean i;
}
