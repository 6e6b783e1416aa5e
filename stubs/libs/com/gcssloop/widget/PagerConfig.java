// Stand-in for the pager grid library's PagerConfig (com.gcssloop.widget.PagerConfig): the shared
// smooth-scroll speed of every PagerGridLayoutManager.
package com.gcssloop.widget;

public class PagerConfig {

    /** 滚动一英寸用的毫秒数，越大越慢 */
    private static float sMillisecondsPreInch = 60f;

    public static void setMillisecondsPreInch(float millisecondsPreInch) {
        sMillisecondsPreInch = millisecondsPreInch;
    }

    public static float getMillisecondsPreInch() {
        return sMillisecondsPreInch;
    }
}
