/*
 * Holds handwritten ink as a list of strokes, each a list of points. Stroke.Builder turns each
 * MotionEvent into a PointF of its x and y, and MiuiInk.Builder collects the point lists of built
 * strokes. Both builders copy their LinkedList into a new ArrayList on build, so later adds to a
 * builder do not change an object already built.
 */
package com.miui.penengine.ocr;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MiuiInk {
    private final List<List<PointF>> strokes;

    public static class Builder {
        private final List<List<PointF>> strokes = new LinkedList();

        public Builder addStroke(Stroke stroke) {
            // Only the stroke's point list is kept, not the Stroke object, and that list is shared
            // rather than copied.
            this.strokes.add(stroke.getPoints());
            return this;
        }

        public MiuiInk build() {
            return new MiuiInk(new ArrayList(this.strokes));
        }
    }

    public static class Stroke {

        public final List<PointF> points;

        public static class Builder {

            private final List<PointF> points = new LinkedList();

            public Stroke build() {
                return new Stroke(new ArrayList(this.points));
            }

            public Builder addPoint(MotionEvent point) {
                // Only getX and getY at the event's current time are taken, so batched historical
                // samples in the event are not recorded.
                this.points.add(new PointF(point.getX(), point.getY()));
                return this;
            }
        }

        public static Builder builder() {
            return new Builder();
        }

        public List<PointF> getPoints() {
            return this.points;
        }

        public Stroke(List<PointF> list) {
            this.points = list;
        }
    }

    private MiuiInk(List<List<PointF>> list) {
        this.strokes = list;
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<List<PointF>> getStrokes() {
        return this.strokes;
    }

    public int getStrokesCount() {
        return this.strokes.size();
    }
}
