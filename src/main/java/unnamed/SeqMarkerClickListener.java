/*
 * Click handler for the sequence-marker counter controls: mode 0 decrements, mode 1 increments,
 * and any other mode resets to 1. Each branch gives haptic feedback, writes the new value to the
 * drawing view, then mirrors it into the counter EditText with the cursor at the end. busyFlag[0]
 * is true only during that text update, and since the one-element array is shared by reference,
 * every holder of it sees the flag while the text changes.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.service.FloatingBallService;

public final class SeqMarkerClickListener implements View.OnClickListener {
    public final FloatingBallService service;
    public final boolean[] busyFlag;
    public final EditText counterEdit;
    public final int mode;

    public SeqMarkerClickListener(FloatingBallService service, boolean[] busyFlag, EditText counterEdit, int mode) {
        this.mode = mode;
        this.service = service;
        this.busyFlag = busyFlag;
        this.counterEdit = counterEdit;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                Context context = FloatingBallService.context;
                v.performHapticFeedback(1);
                // Clamped to at least 1 both before and after stepping, so the counter never drops
                // below 1: stored 5 gives 4, stored 1 stays 1, and a stored 0 or negative is
                // treated as 1 and also gives 1.
                int i = Math.max(1, Math.max(1, this.service.drawingView.getSeqMarkerCounter()) - 1);
                this.service.drawingView.setSeqMarkerCounter(i);
                this.busyFlag[0] = true;
                this.counterEdit.setText(String.valueOf(i));
                // Cursor goes to the end of the new text so further typing appends to the number.
                this.counterEdit.setSelection(this.counterEdit.getText().length());
                this.busyFlag[0] = false;
                return;
            case 1:
                Context context2 = FloatingBallService.context;
                v.performHapticFeedback(1);
                // The stored value is clamped to at least 1 before adding, so stored 0 gives 2 and
                // stored 7 gives 8; there is no upper bound.
                int i2 = Math.max(1, this.service.drawingView.getSeqMarkerCounter()) + 1;
                this.service.drawingView.setSeqMarkerCounter(i2);
                this.busyFlag[0] = true;
                this.counterEdit.setText(String.valueOf(i2));
                this.counterEdit.setSelection(this.counterEdit.getText().length());
                this.busyFlag[0] = false;
                return;
            default:
                Context context3 = FloatingBallService.context;
                v.performHapticFeedback(1);
                this.service.drawingView.setSeqMarkerCounter(1);
                this.busyFlag[0] = true;
                this.counterEdit.setText(String.valueOf(1));
                this.counterEdit.setSelection(this.counterEdit.getText().length());
                this.busyFlag[0] = false;
                return;
        }
    }
}
