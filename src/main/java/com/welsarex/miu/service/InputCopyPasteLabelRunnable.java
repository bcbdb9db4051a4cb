/*
 * Polls an input field's selection every 200 ms. When the selection changes, it switches a copy
 * label and a paste label between whole-text and selected-text wording. It reschedules itself
 * through the handler held in handlerHolder, so clearing that slot or detaching the field ends the
 * loop.
 */
package com.welsarex.miu.service;

import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarex.miu.R;

class InputCopyPasteLabelRunnable implements Runnable {
    
    @Override
    public void run()
    {
            // handlerHolder is a one-element array, so code outside this runnable can set the slot
            // to null to stop polling.
            if (inputField.getParent() != null && handlerHolder[0] != null) {
                int currentStart = inputField.getSelectionStart();
                int currentEnd = inputField.getSelectionEnd();
                
                // 检测选区变化
                if (currentStart != lastSelectionStart || currentEnd != lastSelectionEnd) {
                    // 更新标签文本
                    if (selectLabel.getParent() != null) {
                        // Example: selection 3..7 shows copy_selected and replace_selected, while
                        // a plain cursor at 5..5 shows copy_all and paste_text. Labels that are no
                        // longer attached are skipped.
                        selectLabel.setText(context.getString(currentStart != currentEnd ? R.string.copy_selected : R.string.copy_all));
                    }
                    if (pasteLabel.getParent() != null) {
                        pasteLabel.setText(context.getString(currentStart != currentEnd ? R.string.replace_selected : R.string.paste_text));
                    }
                    // Recording the new bounds means labels are rewritten only on the next actual
                    // change, not on every poll.
                    lastSelectionStart = currentStart;
                    lastSelectionEnd = currentEnd;
                }
                
                if (handlerHolder[0] != null) {
                    handlerHolder[0].postDelayed(this, 200);
                }
            }
        
    }

    public int lastSelectionStart;
    public int lastSelectionEnd;
    
    public final TextView selectLabel;
    public final TextView pasteLabel;
    public final Handler[] handlerHolder;
    public final EditText inputField;
    public final FloatingBallService context;
    
    
public InputCopyPasteLabelRunnable(FloatingBallService context,EditText inputField,Handler[] handlerHolder,TextView selectLabel,TextView pasteLabel) {
        this.context = context;
        this.inputField = inputField;
        this.handlerHolder = handlerHolder;
        this.selectLabel = selectLabel;
        this.pasteLabel = pasteLabel;
        // Starting both at -1 means the first poll that sees a real cursor position refreshes both
        // labels.
        this.lastSelectionStart = -1;
        this.lastSelectionEnd = -1;
    }
    
}
