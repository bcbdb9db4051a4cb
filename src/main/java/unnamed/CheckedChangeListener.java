/*
 * Makes a group of check boxes act like radio buttons, with at most one checked at a time. Kinds 0
 * and 1 do the same thing: the target must be an ArrayList of CheckBox. When any box becomes
 * checked, every other box in the list is set unchecked. Other kinds ignore the event.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.google.android.material.internal.MaterialCheckable;

import java.util.ArrayList;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {

        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ArrayList arrayList = (ArrayList) obj;
                // Unchecking changes nothing, so a box can be cleared by hand and the group can
                // end up with none checked.
                if (z) {
                    int size = arrayList.size();
                    int i2 = 0;
                    // The size is read once before the loop, so the list must not grow or shrink
                    // while the loop runs. A box is matched by identity, so the one that was just
                    // checked stays checked.
                    while (i2 < size) {
                        Object obj2 = arrayList.get(i2);
                        i2++;
                        CheckBox checkBox = (CheckBox) obj2;
                        if (checkBox != compoundButton) {
                            checkBox.setChecked(false);
                        }
                    }
                    return;
                }
                return;
            case 1:
                // Same logic as kind 0, for a second group.
                ArrayList arrayList2 = (ArrayList) obj;
                if (z) {
                    int size2 = arrayList2.size();
                    int i4 = 0;
                    while (i4 < size2) {
                        Object obj3 = arrayList2.get(i4);
                        i4++;
                        CheckBox checkBox2 = (CheckBox) obj3;
                        if (checkBox2 != compoundButton) {
                            checkBox2.setChecked(false);
                        }
                    }
                    return;
                }
                return;
            default:
                // A Chip forwards its own check changes to its listeners; the material library
                // does that itself, so nothing is left to do here.
                return;
        }
    }
}
