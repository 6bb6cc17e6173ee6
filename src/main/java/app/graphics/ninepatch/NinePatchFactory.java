package app.graphics.ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a stretchable drawable of a nine-patch image loaded at run time: a compiled one (with its
 * chunk) as it is, a raw ".9.png" (1px black marks on its border: stretch areas on the top and
 * left edges, content padding on the bottom and right edges) by reading its marks.
 */
public final class NinePatchFactory {
    private static final int NO_COLOR = 1;

    private NinePatchFactory() {
    }

    public static Drawable createDrawable(Resources res, Bitmap bitmap, String srcName) {
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null) {
            return new NinePatchDrawable(res, bitmap, chunk, new Rect(), srcName);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        List<Integer> xDivs = marks(bitmap, 1, 0, w - 1, true);
        List<Integer> yDivs = marks(bitmap, 0, 1, h - 1, false);
        if (w < 3 || h < 3 || xDivs.isEmpty() || yDivs.isEmpty()) {
            return new BitmapDrawable(res, bitmap);
        }
        List<Integer> xPad = marks(bitmap, 1, h - 1, w - 1, true);
        List<Integer> yPad = marks(bitmap, w - 1, 1, h - 1, false);
        Rect padding = new Rect(xPad.isEmpty() ? 0 : xPad.get(0), yPad.isEmpty() ? 0 : yPad.get(0),
                xPad.isEmpty() ? 0 : w - 2 - xPad.get(xPad.size() - 1), yPad.isEmpty() ? 0 : h - 2 - yPad.get(yPad.size() - 1));
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, w - 2, h - 2);
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (4 + xDivs.size() + yDivs.size() + colors)).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1).put((byte) xDivs.size()).put((byte) yDivs.size()).put((byte) colors);
        buffer.putInt(0).putInt(0);
        buffer.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
        buffer.putInt(0);
        for (int div : xDivs) {
            buffer.putInt(div);
        }
        for (int div : yDivs) {
            buffer.putInt(div);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return new NinePatchDrawable(res, content, buffer.array(), padding, srcName);
    }

    /** Start and end (content coordinates) of each run of black pixels along one border line. */
    private static List<Integer> marks(Bitmap bitmap, int x, int y, int end, boolean horizontal) {
        List<Integer> divs = new ArrayList<>();
        boolean inMark = false;
        for (int i = horizontal ? x : y; i < end; i++) {
            int pixel = horizontal ? bitmap.getPixel(i, y) : bitmap.getPixel(x, i);
            boolean black = Color.alpha(pixel) == 255 && (pixel & 0xFFFFFF) == 0;
            if (black != inMark) {
                divs.add(i - 1);
                inMark = black;
            }
        }
        if (inMark) {
            divs.add(end - 1);
        }
        return divs;
    }
}
