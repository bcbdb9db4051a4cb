/*
 * Handles clicks in one of two ways, chosen by which constructor was used. Kind 0 is a row in a
 * language picker: it stores the chosen code in a shared one-element array, updates a label, saves
 * the code as last_target_lang and removes the picker window. Kind 1 deletes a list entry, clamps
 * a shared selection index and runs two refresh callbacks.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;

import java.util.ArrayList;
import java.util.Map;

// 列表项点击监听器
public final class ListItemClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * first, second, third and fourth are untyped slots whose real types depend on kind and are
     * cast in onClick.
     */
    public final Object first;
    public final int index;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public ListItemClickListener(CallbackBundle bundle, String[] languages, int position, WindowManager windowManager, View floatView) {
        this.kind = 0;
        this.first = bundle;
        this.second = languages;
        this.index = position;
        this.third = windowManager;
        this.fourth = floatView;
    }

    public ListItemClickListener(ArrayList list, int position, int[] selected, Runnable[] firstActions, Runnable[] secondActions) {
        this.kind = 1;
        this.first = list;
        this.index = position;
        this.second = selected;
        this.third = firstActions;
        this.fourth = secondActions;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Map<String, View> map = FloatWindowUtils.floatViews;
                Object bundle = this.first;
                String language = ((String[]) this.second)[this.index];
                // Here the CallbackBundle holds the String[] selection holder in target, the label
                // TextView in value and a Context in extra.
                String[] selectedLanguage = (String[]) ((CallbackBundle) bundle).target;
                TextView textView = (TextView) ((CallbackBundle) bundle).value;
                Context context = (Context) ((CallbackBundle) bundle).extra;
                selectedLanguage[0] = language;
                textView.setText(FloatWindowUtils.getLanguageName(context, language));
                // Saving the code lets the next session start with the same target language.
                context.getSharedPreferences("TextRecognitionSettings", 0).edit().putString("last_target_lang", language).apply();
                ((WindowManager) this.third).removeView((View) this.fourth);
                return;
            default:
                ArrayList arrayList = (ArrayList) this.first;
                int position = this.index;
                int[] selected = (int[]) this.second;
                Runnable[] firstActions = (Runnable[]) this.third;
                Runnable[] secondActions = (Runnable[]) this.fourth;
                Context serviceContext = FloatingBallService.context;
                view.performHapticFeedback(1);
                // remove(int) deletes by index, so a position that is no longer valid throws
                // IndexOutOfBoundsException.
                arrayList.remove(position);
                // This keeps the selection inside the shrunken list. For example, a list of 3 with
                // selection 2 becomes size 2 with selection 1. Emptying the list sets the
                // selection to -1.
                if (selected[0] >= arrayList.size()) {
                    selected[0] = arrayList.size() - 1;
                }
                // Only slot 0 of each array is read, so both must be filled before a click. The
                // first action always runs before the second.
                firstActions[0].run();
                secondActions[0].run();
                return;
        }
    }
}
