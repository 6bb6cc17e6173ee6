package tv.zenlemex.core.util;

/** CoreUtils under the name some files call it by. */
public class UIUtils extends CoreUtils {
}
