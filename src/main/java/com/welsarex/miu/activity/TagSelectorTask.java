/*
 * Applies the UI changes that follow tag and splash-ad callbacks, choosing a branch by kind and
 * casting holder to the matching callback type to reach its activity. Kind 0 removes a deleted
 * tag's chip and name, and kind 1 adds a new tag chip before the create-tag view. Any other kind
 * reports a splash ad error and moves on to the main screen.
 */
package com.welsarex.miu.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsarex.miu.R;

import unnamed.TagDeleteLongClickListener;
import unnamed.RecordItemClickListener;

/** Tag-selector creation/removal UI updates and splash ad errors */
public final class TagSelectorTask implements Runnable {
    public final int kind;
    /**
     * Must be a DeleteTagCallback for kind 0, a CreateCategoryCallback for kind 1 and a
     * SplashAdLoadCallback otherwise, or the cast throws ClassCastException.
     */
    public final Object holder;
    public final int tagId;
    public final String label;

    public TagSelectorTask(String label, Object holder, int tagId, int kind) {
        this.kind = kind; this.holder = holder; this.tagId = tagId; this.label = label;
    }

    @Override public void run() {
        switch (kind) {
            case 0: {
                AnalysisRecordsActivity a = ((DeleteTagCallback) holder).activity;
                a.tagNames.remove(tagId);
                LinearLayout c = a.findViewById(R.id.tag_selector_container);
                for (int i = 0; i < c.getChildCount(); i++) {
                    View v = c.getChildAt(i);
                    // getTag returns the Integer stored by setTag(tagId) in kind 1, and equals
                    // matches it against the autoboxed tagId; breaking right after removal avoids
                    // walking shifted indexes.
                    if (v.getTag() != null && v.getTag().equals(tagId)) { c.removeViewAt(i); break; }
                }
                Toast.makeText(a, label, Toast.LENGTH_SHORT).show();
                // Deleting the selected tag resets the selection to 0 and highlights the
                // all-records button before the reload.
                if (a.selectedCategoryId == tagId) {
                    a.selectedCategoryId = 0;
                    a.allRecordsButton.setBackgroundResource(R.drawable.btn_tag_selector_selected_bg);
                    a.reloadRecords();
                }
                break;
            }
            case 1: {
                AnalysisRecordsActivity a = ((CreateCategoryCallback) holder).activity;
                TextView t = new TextView(a);
                t.setId(View.generateViewId());
                t.setText(label);
                t.setTextSize(14);
                t.setTextColor(a.getColor(R.color.black_white));
                t.setPadding(a.dpToPx(8), a.dpToPx(8), a.dpToPx(8), a.dpToPx(8));
                t.setBackgroundResource(R.drawable.btn_tag_selector_bg);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p.setMargins(a.dpToPx(5), 0, a.dpToPx(5), 0);
                t.setLayoutParams(p);
                t.setOnLongClickListener(new TagDeleteLongClickListener(a, tagId, label, 0));
                LinearLayout c = a.findViewById(R.id.tag_selector_container);
                View creator = a.findViewById(R.id.tv_create_tag);
                // Inserting at the creator's index keeps the create-tag view last; if it is
                // absent, indexOfChild gives -1, which addView treats as appending.
                int ti = c.indexOfChild(creator);
                c.addView(t, ti);
                t.setTag(tagId);
                t.setOnClickListener(new RecordItemClickListener(a, tagId, label, 1));
                a.tagNames.put(tagId, label);
                Toast.makeText(a, "创建成功", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                SplashActivity a = ((SplashAdLoadCallback) holder).activity;
                a.cancelTimeoutTimer();
                // For this branch, tagId carries the ad error code and label carries its message.
                a.showAdError(tagId, label);
                a.navigateToMain();
                break;
            }
        }
    }
}
