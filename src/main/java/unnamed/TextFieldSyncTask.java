/*
 * Copies text between an EditText and one slot of a list of lines, with the slot chosen by
 * cursor[0]. The order of the constructor arguments sets the direction. (list, cursor, editText)
 * gives index 0, which writes the field into the list. (cursor, list, editText) gives index 1,
 * which loads the list slot into the field. The cursor is a one-element array, so callers can move
 * the position after building the task and each run uses the current value.
 */
package unnamed;

import android.content.Context;
import android.widget.EditText;

import com.welsarex.miu.service.FloatingBallService;

import java.util.ArrayList;

    public final class TextFieldSyncTask implements Runnable {
        public final EditText editText;
        public final int index;
        public final ArrayList list;
        public final int[] cursor;

        public TextFieldSyncTask(ArrayList list, int[] cursor, EditText editText) {
            this.index = 0;
            this.list = list;
            this.cursor = cursor;
            this.editText = editText;
        }

        public TextFieldSyncTask(int[] cursor, ArrayList list, EditText editText) {
            this.index = 1;
            this.cursor = cursor;
            this.list = list;
            this.editText = editText;
        }

        @Override
        public void run() {
            switch (index) {
                case 0:
                    Context context = FloatingBallService.context;
                    // Pads with empty strings so set() stays in range. Example: size 2 with cursor
                    // 4 adds three entries, making size 5.
                    while (list.size() <= cursor[0]) {
                        list.add("");
                    }
                    CharSequence text = editText.getText();
                    list.set(cursor[0], text != null ? text.toString() : "");
                    break;
                default:
                    Context context1 = FloatingBallService.context;
                    // A cursor past the end shows an empty field instead of throwing. Elements are
                    // cast to String, so the list must hold strings.
                    String textContent = cursor[0] < list.size() ? (String) list.get(cursor[0]) : "";
                    editText.setText(textContent);
                    // Places the caret at the end of the loaded text.
                    editText.setSelection(textContent.length());
                    break;
            }
        }
    }
