package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * The overlay log window of LogWindowUtil: the summary lines (levelled messages) above the
 * realtime lines, newest at the bottom, on a dark translucent box. Dragging the box moves the
 * window through the WindowMoveListener.
 */
public class LogWindowView extends View {
    public final ArrayList<String> summaryLogs = new ArrayList<>();
    public final ArrayList<String> realtimeLogs = new ArrayList<>();
    public int logCount;
    public boolean dragging;
    public int touchStartX;
    public int touchStartY;
    public int windowStartX;
    public int windowStartY;
    public WindowMoveListener windowMoveListener;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface WindowMoveListener {
        void onWindowMove(int x, int y);
    }

    public LogWindowView(Context context) {
        super(context);
    }

    public void setupViews() {
        setBackgroundColor(0xCC000000);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextSize(12.0f * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setWindowMoveListener(WindowMoveListener listener) {
        this.windowMoveListener = listener;
    }

    /** Appends a realtime line; at most 500 are kept. */
    public void addLog(String line) {
        this.realtimeLogs.add(line);
        this.logCount++;
        if (this.realtimeLogs.size() > 500) {
            this.realtimeLogs.remove(0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineHeight = this.textPaint.getTextSize() * 1.3f;
        int maxLines = Math.max(1, (int) (getHeight() / lineHeight));
        ArrayList<String> lines = new ArrayList<>(this.summaryLogs);
        lines.addAll(this.realtimeLogs);
        int start = Math.max(0, lines.size() - maxLines);
        float y = lineHeight;
        for (int i = start; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), 8.0f, y, this.textPaint);
            y += lineHeight;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.touchStartX = (int) event.getRawX();
                this.touchStartY = (int) event.getRawY();
                if (getLayoutParams() instanceof WindowManager.LayoutParams) {
                    this.windowStartX = ((WindowManager.LayoutParams) getLayoutParams()).x;
                    this.windowStartY = ((WindowManager.LayoutParams) getLayoutParams()).y;
                }
                this.dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (this.dragging && this.windowMoveListener != null) {
                    this.windowMoveListener.onWindowMove(this.windowStartX + (int) event.getRawX() - this.touchStartX,
                            this.windowStartY + (int) event.getRawY() - this.touchStartY);
                }
                return true;
            default:
                this.dragging = false;
                return super.onTouchEvent(event);
        }
    }
}
