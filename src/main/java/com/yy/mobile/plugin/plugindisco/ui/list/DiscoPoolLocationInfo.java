/*
 * Plain holder for one item's cached pixel translation and margin values.
 */
package com.yy.mobile.plugin.plugindisco.ui.list;

public class DiscoPoolLocationInfo {

    public int tX = 0;
    public int tY = 0;
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;
}
