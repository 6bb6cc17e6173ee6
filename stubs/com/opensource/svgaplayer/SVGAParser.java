/*
 * Stand-in for SVGAPlayer's SVGAParser (not served): the animation parser; no member of it is called yet.
 */
package com.opensource.svgaplayer;

import android.content.Context;

public class SVGAParser {
    public SVGAParser(Context context) {
    }
}
