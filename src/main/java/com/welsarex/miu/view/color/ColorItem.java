package com.welsarex.miu.view.color;

/** Where a colour picked on the screen goes (the screen colour picker hands it over). */
public interface ColorItem {
    void accept(int color);
}
