/*
 * Orders UrlInfo entries by ascending start offset; Integer.compare avoids the overflow that
 * subtracting two ints could cause.
 */
package com.welsarex.miu.activity;

import java.util.Comparator;

class NoticeUrlStartComparator implements Comparator<MainActivity.UrlInfo> {
    public NoticeUrlStartComparator() {
    }

    @Override
    public int compare(MainActivity.UrlInfo u1, MainActivity.UrlInfo u2) {
        return Integer.compare(u1.start, u2.start);
    }
}
