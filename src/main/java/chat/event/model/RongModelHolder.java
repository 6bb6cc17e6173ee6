/*
 * Holds a RongModel given once to the constructor; the field is private with no setter, so
 * getModel returns that same reference.
 */
package chat.event.model;

import com.gj.rong.bean.RongModel;

public class RongModelHolder {

    private RongModel model;

    public RongModelHolder(RongModel model) {
        this.model = model;
    }

    public RongModel getModel() {
        return model;
    }
}
