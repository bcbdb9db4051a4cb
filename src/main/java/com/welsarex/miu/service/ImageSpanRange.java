/*
 * Immutable holder pairing an image span with the start and end offsets given at construction.
 */
package com.welsarex.miu.service;

import com.welsarex.miu.view.ResizableImageSpan;

class ImageSpanRange {
    public final ResizableImageSpan span;
    public final int start;
    public final int end;
    
    public ImageSpanRange(ResizableImageSpan span, int start, int end) {
        this.span = span;
        this.start = start;
        this.end = end;
    }
}
