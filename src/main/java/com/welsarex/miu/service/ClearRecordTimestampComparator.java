/*
 * Sorts ClearRecord items so larger timestamps come first; passing b before a to Long.compare
 * gives the descending order without the overflow a subtraction could hit.
 */
package com.welsarex.miu.service;

import com.welsarex.miu.model.ClearRecord;

import java.util.Comparator;

// 按时间戳降序排列
class ClearRecordTimestampComparator implements Comparator<ClearRecord> {
    @Override
    public final int compare(ClearRecord a, ClearRecord b) {
        return Long.compare(b.getTimestamp(), a.getTimestamp());
    }
}
