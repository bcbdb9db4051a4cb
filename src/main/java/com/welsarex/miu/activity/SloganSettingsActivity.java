package com.welsarex.miu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.util.SloganManager;

import java.util.ArrayList;

import unnamed.ConfigLongClickListener;
import unnamed.RadioModeListener;
import unnamed.SloganClickListener;

/**
 * The slogans shown on the start screen: the system ones or the user's own list (slogan_prefs).
 * A long press on an entry asks before deleting it.
 */
public class SloganSettingsActivity extends AppCompatActivity {
    public static final int defaultIndex = 0;
    public ArrayList<String> slogans;
    public EditText newSloganInput;
    public LinearLayout customBox;
    public RadioButton customRadio;
    public LinearLayout sloganList;
    public TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        App.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slogan_settings);

        newSloganInput = findViewById(R.id.et_new_slogan);
        customBox = findViewById(R.id.box_custom_slogan);
        customRadio = findViewById(R.id.rb_slogan_custom);
        sloganList = findViewById(R.id.list_custom_slogan);
        emptyView = findViewById(R.id.tv_empty_slogan);
        slogans = SloganManager.loadCustomSlogans(this);

        boolean custom = SloganManager.MODE_CUSTOM.equals(getSharedPreferences(SloganManager.PREFS_NAME, MODE_PRIVATE).getString(SloganManager.KEY_MODE, SloganManager.MODE_SYSTEM));
        RadioGroup modeGroup = findViewById(R.id.rg_slogan_mode);
        modeGroup.check(custom ? R.id.rb_slogan_custom : R.id.rb_slogan_system);
        customBox.setVisibility(custom ? View.VISIBLE : View.GONE);
        modeGroup.setOnCheckedChangeListener(new RadioModeListener(this, 1));

        findViewById(R.id.iv_back).setOnClickListener(new SloganClickListener(this, 0));
        findViewById(R.id.btn_add_slogan).setOnClickListener(new SloganClickListener(this, 1));
        refreshSloganList();
    }

    /**
     * Redraws the user's slogans from the list in memory.
     */
    public final void refreshSloganList() {
        sloganList.removeAllViews();
        for (int i = 0; i < slogans.size(); i++) {
            TextView entry = new TextView(this);
            entry.setText(slogans.get(i));
            entry.setPadding(16, 16, 16, 16);
            entry.setOnLongClickListener(new ConfigLongClickListener(this, i, 2));
            sloganList.addView(entry);
        }
        emptyView.setVisibility(slogans.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
