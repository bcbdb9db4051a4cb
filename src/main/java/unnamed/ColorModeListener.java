/*
 * Switches one palette type between common and per-palette colors. The choice is stored in
 * FloatingBallPrefs under a key chosen by palette type: types 4, 5 and 7 share one key, and types
 * without a key store nothing. Choosing common loads the shared colors into the service and syncs
 * the palette. In both cases the color panel and the palette views are refreshed afterwards.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;

public final class ColorModeListener implements RadioGroup.OnCheckedChangeListener {
    public final FloatingBallService service;
    /**
     * Chooses both the prefs key and the palette the service refreshes.
     */
    public final int paletteType;

    public ColorModeListener(FloatingBallService service, int paletteType) {
        this.service = service;
        this.paletteType = paletteType;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Context context = FloatingBallService.context;
        // Any id other than the common radio counts as the per-palette choice.
        boolean isCommon = (checkedId == R.id.radio_color_mode_common);
        String key = switch (paletteType) {
            case 1 -> "bp_use_shared_colors";
            case 2 -> "fp_use_shared_colors";
            case 3 -> "ls_use_shared_colors";
            case 4, 5, 7 -> "line_use_shared_colors";
            case 8 -> "hl_use_shared_colors";
            case 9 -> "seq_use_shared_colors";
            default -> null;
        };
        if (!TextUtils.isEmpty(key)) {
            service.getSharedPreferences("FloatingBallPrefs", FloatingBallService.MODE_PRIVATE)
                    .edit().putBoolean(key, isCommon).apply();
        }
        if (isCommon) {
            service.applyCommonColors(service.resolveCommonColors(service.getCommonColorIndices(paletteType)));
            service.syncPaletteColors(paletteType);
        }
        service.refreshColorPanel(paletteType);
        service.refreshPaletteViews();
    }
}
