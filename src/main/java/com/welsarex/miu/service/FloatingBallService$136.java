package com.welsarex.miu.service;

import com.welsarex.miu.model.ClearRecord;

import java.util.Comparator;

/** Clear records, newest first. */
class FloatingBallService$136 implements Comparator<ClearRecord> {

    @Override
    public int compare(ClearRecord a, ClearRecord b) {
        return Long.compare(b.getTimestamp(), a.getTimestamp());
    }
}
