package cn.lormedex.calridex.ui;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame that can draw its content in shades of grey (the app's black-background days). */
public class GrayFrameLayout extends FrameLayout {

    public GrayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGray() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        setLayerType(LAYER_TYPE_HARDWARE, paint);
    }
}
