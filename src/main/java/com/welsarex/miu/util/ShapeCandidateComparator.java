/*
 * Orders ShapeDetect.ShapeCandidate objects by score, highest first, by swapping the arguments to
 * Float.compare.
 */
package com.welsarex.miu.util;

import java.util.Comparator;

/**
 * 按 score 从大到小排列 {@link ShapeDetect.ShapeCandidate}。
 */
public final class ShapeCandidateComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        ShapeDetect.ShapeCandidate a = (ShapeDetect.ShapeCandidate) o1;
        ShapeDetect.ShapeCandidate b = (ShapeDetect.ShapeCandidate) o2;
        return Float.compare(b.score, a.score);
    }
}
