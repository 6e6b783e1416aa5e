// Stand-in for ImmersionBar 2.x's BarHide (com.gyf.barlibrary.BarHide): which system bars to hide.
package com.gyf.barlibrary;

/**
 * The library also has values for hiding the status bar or both bars.
 */
public enum BarHide {
    /** 不隐藏 */
    FLAG_SHOW_BAR,
    /** 隐藏导航栏 */
    FLAG_HIDE_NAVIGATION_BAR
}
