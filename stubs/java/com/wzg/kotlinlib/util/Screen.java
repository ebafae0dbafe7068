// Stand-in for the private library com.wzg.kotlinlib.util: the screen's width in pixels.
package com.wzg.kotlinlib.util;

import android.content.res.Resources;

public class Screen {

    public static final int WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
}
