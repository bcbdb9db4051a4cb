/*
 * Handles a long press on a color swatch. A protected built-in color only gets a short overlay
 * toast, and any other color opens a delete confirmation dialog. The service, color type and color
 * value are fixed at construction, so there is one listener per swatch.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

public final class ColorLongClickListener implements View.OnLongClickListener
  {
    public final int colorType;
    public final int colorValue;
    public final FloatingBallService service;

    public ColorLongClickListener(FloatingBallService floatingBallService, int i, int i2)
    {
      this.service = floatingBallService;
      this.colorType = i;
      this.colorValue = i2;
    }

    @Override
    public final boolean onLongClick(View view)
    {
      Context context = FloatingBallService.context;
      FloatingBallService floatingBallService = this.service;
      int i = this.colorType;
      int i2 = this.colorValue;
      // The built-in colors of these types cannot be removed.
      if ((i == 1) || (i == 2) || (i == 8) || (i == 3) || (i == 4) || (i == 5) || (i == 7))
      {
        int[] iArr = FloatingBallService.defaultColors;
        // Only the first three entries of defaultColors are protected, and only for the listed
        // types. Any other type, such as 0 or 6, goes straight to the dialog.
        if ((i2 == iArr[0]) || (i2 == iArr[1]) || (i2 == iArr[2]))
        {
          OverlayToastUtil.showOverlayToast(floatingBallService.getApplicationContext(), floatingBallService.getString(R.string.toast_color_cannot_be_deleted), 1500);
          return true;
        }
      }
      FloatWindowUtils.showGeneralDialog(floatingBallService, "deleteConfirm", floatingBallService.getString(R.string.delete_color), floatingBallService.getString(R.string.delete_color_confirm), floatingBallService.getString(R.string.cancel), floatingBallService.getString(R.string.confirm), new PositionUpdateRunnable(i, i2, 2, floatingBallService));
      // Returning true in both branches consumes the long press, so no click follows it.
      return true;
    }
  }
