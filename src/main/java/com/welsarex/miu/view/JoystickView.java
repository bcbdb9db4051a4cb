/*
 * Renders an on-screen circular joystick and turns its deflection into one-cell moves of the
 * selected block piece. Touch down moves the knob toward the finger, fires one step at once and
 * schedules repeatTask, which keeps stepping while the finger stays down. Touch up cancels the
 * repeat and hands the knob to KnobReturnRunnable, which writes knobX and knobY back toward the
 * centre. onSizeChanged must run before moveKnob or stepPiece give useful results, since it sets
 * the centre and radii they measure against.
 */
package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welsarex.miu.service.FloatingBallService;

import java.util.ArrayList;

import unnamed.JoystickStepHandler;

public class JoystickView extends View {

  public interface OnStepListener {
  }

  public final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public float centerX;
  public float centerY;
  public float baseRadius;
  public float knobRadius;
  public float knobX;
  public float knobY;
  /**
   * True between touch down and up or cancel; repeatTask and ACTION_MOVE do nothing while it is
   * false.
   */
  public boolean active;
  public OnStepListener stepListener;
  private Runnable releaseTask;

  /**
   * Reposts itself every 130 ms and checks active first, so a tick already queued at release stops
   * without stepping.
   */
  public final Runnable repeatTask = new Runnable() {
    @Override
    public void run() {
      if (!active) {
        return;
      }
      stepPiece();
      postDelayed(this, 130);
    }
  };

  public JoystickView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setClickable(true);
    setFocusable(true);
    basePaint.setStyle(Paint.Style.FILL);
    basePaint.setColor(0xFFF6F5F6);
    knobPaint.setStyle(Paint.Style.FILL);
    knobPaint.setColor(0xFF444444);
    arrowPaint.setStyle(Paint.Style.FILL);
    arrowPaint.setColor(0xFF000000);
  }

  public void setOnStepListener(OnStepListener listener) {
    this.stepListener = listener;
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    centerX = w / 2f;
    centerY = h / 2f;
    float density = getResources().getDisplayMetrics().density;
    // One dp less than half the shorter side, e.g. a 200 x 200 view at density 2 gives baseRadius
    // 98 and knobRadius about 41.2.
    baseRadius = Math.min(w, h) / 2f - density;
    knobRadius = baseRadius * 0.42f;
    knobX = centerX;
    knobY = centerY;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawCircle(centerX, centerY, baseRadius, basePaint);
    float arrowSize = baseRadius * 0.22f;
    float arrowDistance = baseRadius * 0.66f;
    // 0.866 is the height-to-side ratio of an equilateral triangle, so each arrow is an
    // equilateral triangle of side arrowSize, its base 0.66 radii from the centre and its tip
    // pointing outward.
    float arrowTip = arrowSize * 0.866f;
    Path arrow = new Path();
    arrow.reset();
    arrow.moveTo(centerX, centerY - arrowDistance - arrowTip);

    arrow.lineTo(centerX - arrowSize * 0.5f, centerY - arrowDistance);
    arrow.lineTo(centerX + arrowSize * 0.5f, centerY - arrowDistance);
    arrow.close();
    canvas.drawPath(arrow, arrowPaint);
    arrow.reset();
    arrow.moveTo(centerX, centerY + arrowDistance + arrowTip);

    arrow.lineTo(centerX - arrowSize * 0.5f, centerY + arrowDistance);
    arrow.lineTo(centerX + arrowSize * 0.5f, centerY + arrowDistance);
    arrow.close();
    canvas.drawPath(arrow, arrowPaint);
    arrow.reset();
    arrow.moveTo(centerX - arrowDistance - arrowTip, centerY);

    arrow.lineTo(centerX - arrowDistance, centerY - arrowSize * 0.5f);
    arrow.lineTo(centerX - arrowDistance, centerY + arrowSize * 0.5f);
    arrow.close();
    canvas.drawPath(arrow, arrowPaint);
    arrow.reset();
    arrow.moveTo(centerX + arrowDistance + arrowTip, centerY);
    arrow.lineTo(centerX + arrowDistance, centerY - arrowSize * 0.5f);
    arrow.lineTo(centerX + arrowDistance, centerY + arrowSize * 0.5f);
    arrow.close();
    canvas.drawPath(arrow, arrowPaint);
    canvas.drawCircle(knobX, knobY, knobRadius, knobPaint);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        active = true;
        // Stops a return animation left over from the previous release so it cannot pull the knob
        // back to centre during this touch.
        removeCallbacks(releaseTask);
        if (getParent() != null) {
          getParent().requestDisallowInterceptTouchEvent(true);
        }
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        moveKnob(event.getX() - centerX, event.getY() - centerY);
        stepPiece();
        removeCallbacks(repeatTask);
        // The first step fires immediately, the first repeat waits 260 ms, and steps then come
        // every 130 ms while held.
        postDelayed(repeatTask, 260);
        return true;
      case MotionEvent.ACTION_MOVE:
        if (!active) {
          return false;
        }
        moveKnob(event.getX() - centerX, event.getY() - centerY);
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        active = false;
        if (getParent() != null) {
          getParent().requestDisallowInterceptTouchEvent(false);
        }
        removeCallbacks(repeatTask);
        // Snapshot of where the knob was released; KnobReturnRunnable eases it back to the centre from
        // here.
        float startX = knobX;
        float startY = knobY;
        long startTime = System.currentTimeMillis();
        releaseTask = new KnobReturnRunnable(this, startTime, startX, startY);
        post(releaseTask);
        return true;
      default:
        return false;
    }
  }

  public final void moveKnob(float dx, float dy) {
    // Keeps the knob disc inside the base by scaling the deflection back onto a circle of radius
    // baseRadius - knobRadius; with 58 px of room a drag of (80, 60), length 100, lands at (46.4,
    // 34.8). The distance > 0 check avoids dividing by zero.
    float maxDistance = baseRadius - knobRadius;
    float distance = (float) Math.sqrt(dx * dx + dy * dy);
    if (distance > maxDistance && distance > 0f) {
      dx = dx * maxDistance / distance;
      dy = dy * maxDistance / distance;
    }
    knobX = centerX + dx;
    knobY = centerY + dy;
    invalidate();
  }

  public final void stepPiece() {
    if (stepListener == null) {
      return;
    }

    float maxDistance = baseRadius - knobRadius;
    // Guards the division below when the knob is as large as the base, as before the first layout
    // when both radii are 0.
    if (maxDistance <= 0f) {
      return;
    }

    float dx = (knobX - centerX) / maxDistance;
    float dy = (knobY - centerY) / maxDistance;
    // Dead zone: normalised deflection under 0.18 does nothing, so with 58 px of room the knob
    // must sit at least about 10.4 px from centre.
    if ((float) Math.sqrt(dx * dx + dy * dy) < 0.18f) {
      return;
    }
    JoystickStepHandler handler = (JoystickStepHandler) stepListener;
    ArrayList pieces = handler.pieces;
    int[] selectedIndex = handler.selectedIndex;
    BlockStackView stackView = handler.stackView;
    ProgressBar xProgress = handler.xProgress;
    TextView xLabel = handler.xLabel;
    ProgressBar zProgress = handler.zProgress;
    TextView zLabel = handler.zLabel;
    Runnable[] onPieceMoved = handler.onPieceMoved;
    Context context = FloatingBallService.context;
    if (pieces.isEmpty()) {
      return;
    }
    BlockPiece piece = (BlockPiece) pieces.get(selectedIndex[0]);
    // Rotate the joystick direction by the view's Y angle and step one cell along the dominant axis.
    float cos = (float) Math.cos(stackView.getAngleY());
    float sin = (float) Math.sin(stackView.getAngleY());
    // Screen up is forward. With angleY 0 this gives worldX = dx and worldZ = dy, so a straight-up
    // push gives stepZ -1; at pi/2 the same push gives stepX +1. Equal magnitudes fall to the Z
    // branch.
    float forward = -dy;
    float worldX = forward * sin + dx * cos;
    float worldZ = dx * sin - forward * cos;
    int stepX;
    int stepZ;
    if (Math.abs(worldX) > Math.abs(worldZ)) {
      stepX = worldX > 0f ? 1 : -1;
      stepZ = 0;
    } else {
      stepX = 0;
      stepZ = worldZ > 0f ? 1 : -1;
    }
    int newX = BlockPiece.clampCoordinate(piece.anchorX + stepX);
    int newZ = BlockPiece.clampCoordinate(piece.anchorZ + stepZ);
    if (BlockPiece.collides(pieces, piece, newX, piece.anchorY, newZ)) {
      return;
    }
    boolean changed = false;
    if (newX != piece.anchorX) {
      piece.anchorX = newX;
      if (xProgress != null) {
        // Progress bars hold the coordinate shifted by 3, so coordinate -3 shows as progress 0.
        xProgress.setProgress(newX + 3);
      }
      if (xLabel != null) {
        xLabel.setText(String.valueOf(newX));
      }
      changed = true;
    }
    if (newZ != piece.anchorZ) {
      piece.anchorZ = newZ;
      if (zProgress != null) {
        zProgress.setProgress(newZ + 3);
      }
      if (zLabel != null) {
        zLabel.setText(String.valueOf(newZ));
      }
      changed = true;
    }
    // Redraw and onPieceMoved run only when a clamped coordinate actually changed, so pushing
    // against the limit does nothing visible.
    if (changed) {
      stackView.setPieces(pieces);
      stackView.setHighlightedPiece(selectedIndex[0]);
      Runnable callback = onPieceMoved[0];
      if (callback != null) {
        callback.run();
      }
    }
  }
}
