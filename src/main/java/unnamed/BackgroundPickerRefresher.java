/*
 * Rebuilds the list of canvas background choices inside the container from current state. It first
 * clears all children, then adds a "none" tile, white board and black board tiles, and one tile
 * per saved custom image with a downsampled thumbnail. While fewer than ten custom images exist,
 * it also adds an "add" tile. Each tile comes from the service's createBackgroundOption and is
 * marked selected by comparing the service's canvasTextureStyle and saved path. Every click
 * listener gets the same toolbar, toolbox and pendingActions references.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.MembershipHelper;

public final class BackgroundPickerRefresher implements java.lang.Runnable {
    public final FloatingBallService service;
    public final android.widget.LinearLayout container;
    public final android.content.SharedPreferences preferences;
    /**
     * Used as the size limit for both image dimensions when choosing a sample size; thumbHeight
     * only sizes the tile itself.
     */
    public final int thumbWidth;
    public final int thumbHeight;
    public final android.view.View toolbarView;
    public final android.view.View toolboxView;
    /**
     * The same array reference goes to every listener created in run, so they all share these
     * slots.
     */
    public final java.lang.Runnable[] pendingActions;

    public BackgroundPickerRefresher(FloatingBallService floatingBallService, android.widget.LinearLayout linearLayout, android.content.SharedPreferences sharedPreferences, int i, int i2, android.view.View view, android.view.View view2, java.lang.Runnable[] runnableArr) {
        this.service = floatingBallService;
        this.container = linearLayout;
        this.preferences = sharedPreferences;
        this.thumbWidth = i;
        this.thumbHeight = i2;
        this.toolbarView = view;
        this.toolboxView = view2;
        this.pendingActions = runnableArr;
    }

    @Override
    public final void run() {
        Context context = FloatingBallService.context;
        FloatingBallService service = this.service;
        android.widget.LinearLayout container = this.container;
        // Clearing first lets run be called again after a change without duplicating tiles.
        container.removeAllViews();
        // Null when no custom background was saved; equals then fails for every path, so no custom
        // tile is marked current.
        String savedPath = this.preferences.getString("canvas_custom_background", null);
        // Selected for style 0; the listener indices 0, 1 and 2 used for the three fixed tiles
        // differ from the style values 0, 4 and 5 that mark them selected.
        android.view.View noBgView = this.service.createBackgroundOption(container, this.thumbWidth, this.thumbHeight, this.service.getString(R.string.none), this.service.canvasTextureStyle == 0, new CanvasTextureClickListener(service, this.toolbarView, this.toolboxView, this.pendingActions, 0));
        // Not null-checked, unlike the other tiles, so the option layout must contain iv_bg_thumb.
        android.widget.ImageView noBgThumb = noBgView.findViewById(R.id.iv_bg_thumb);
        noBgThumb.setImageResource(R.drawable.ic_no_background_solid);
        container.addView(noBgView);
        android.view.View whiteBgView = this.service.createBackgroundOption(container, this.thumbWidth, this.thumbHeight, this.service.getString(R.string.bg_white_board), this.service.canvasTextureStyle == 4, new CanvasTextureClickListener(service, this.toolbarView, this.toolboxView, this.pendingActions, 1));
        android.widget.ImageView whiteThumb = whiteBgView.findViewById(R.id.iv_bg_thumb);
        if (whiteThumb != null) {
            // -1 is opaque white as an ARGB int; clearing the image resource lets the colour show
            // through.
            whiteThumb.setBackgroundColor(-1);
            whiteThumb.setImageResource(0);
        }
        container.addView(whiteBgView);
        android.view.View blackBgView = this.service.createBackgroundOption(container, this.thumbWidth, this.thumbHeight, this.service.getString(R.string.bg_black_board), this.service.canvasTextureStyle == 5, new CanvasTextureClickListener(service, this.toolbarView, this.toolboxView, this.pendingActions, 2));
        android.widget.ImageView blackThumb = blackBgView.findViewById(R.id.iv_bg_thumb);
        if (blackThumb != null) {
            // -16777216 is 0xFF000000, opaque black.
            blackThumb.setBackgroundColor(-16777216);
            blackThumb.setImageResource(0);
        }
        container.addView(blackBgView);
        // List order sets both the 1-based label number and the index handed to the delete
        // listener.
        java.util.ArrayList customBgPaths = this.service.getCustomBackgroundPaths();
        for (int i = 0; i < customBgPaths.size(); i++) {
            java.lang.String bgPath = (java.lang.String) customBgPaths.get(i);
            // A custom tile is current only when style is 3 and its path equals the saved one.
            boolean isCurrentBg = this.service.canvasTextureStyle == 3 && bgPath.equals(savedPath);
            String label = this.service.getString(R.string.bg_custom_label, new Object[]{i + 1});
            FiveSlotClickListener callback = new FiveSlotClickListener(service, this.toolbarView, this.toolboxView, this.pendingActions, bgPath);
            View bgView = this.service.createBackgroundOption(container, this.thumbWidth, this.thumbHeight, label, isCurrentBg, callback);
            ImageView bgThumb = bgView.findViewById(R.id.iv_bg_thumb);
            if (bgThumb != null) {
                BitmapFactory.Options decodeBounds = new BitmapFactory.Options();
                // The first decode only fills outWidth and outHeight, allocating no pixels.
                decodeBounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(bgPath, decodeBounds);
                int imageHeight = decodeBounds.outHeight;
                int imageWidth = decodeBounds.outWidth;
                int sampleSize = 1;
                // Example with thumbWidth 200 and a 1600x1200 image: the halves are 800 and 600,
                // and the loop doubles to 2, then 4, then stops at 8 because 150 is under 200; it
                // decodes about 400x300. Images within the limit keep sample size 1.
                if (imageHeight > this.thumbWidth || imageWidth > this.thumbWidth) {
                    final int halfHeight = imageHeight / 2;
                    final int halfWidth = imageWidth / 2;
                    while (halfHeight / sampleSize >= this.thumbWidth && halfWidth / sampleSize >= this.thumbWidth) {
                        sampleSize *= 2;
                    }
                }
                decodeBounds.inSampleSize = sampleSize;
                decodeBounds.inJustDecodeBounds = false;
                // RGB_565 uses two bytes per pixel and drops alpha, halving thumbnail memory.
                decodeBounds.inPreferredConfig = Bitmap.Config.RGB_565;
                final android.graphics.Bitmap thumbnailBitmap = android.graphics.BitmapFactory.decodeFile(bgPath, decodeBounds);
                // The decode returns null for a missing or unreadable file, which gets a grey
                // placeholder instead.
                if (thumbnailBitmap != null) {
                    bgThumb.setImageBitmap(thumbnailBitmap);
                } else {
                    bgThumb.setImageResource(android.R.color.darker_gray);
                }
            }
            // The position i must still match the service's path list when the long press fires.
            bgView.setOnLongClickListener(new DeleteLongClickListener(service, i, pendingActions, 1));
            container.addView(bgView);
            // The VIP badge shows when neither the VIP check nor the "show_grid" feature grants
            // access; the tile is still added and clickable here.
            if (!FloatingBallService.isVipUser(FloatingBallService.context) && !MembershipHelper.canAccessFeature(FloatingBallService.context, "show_grid")) {
                final android.widget.ImageView vipIcon = bgView.findViewById(R.id.iv_bg_vip_icon);
                if (vipIcon != null) {
                    vipIcon.setVisibility(android.view.View.VISIBLE);
                }
            }
        }
        // Caps custom backgrounds at ten: at ten or more, no add tile appears.
        if (customBgPaths.size() < 10) {
            // Never shown as selected; its click goes to CanvasSettingsToolClickListener with code
            // 23.
            final android.view.View addBgView = this.service.createBackgroundOption(container, this.thumbWidth, this.thumbHeight, this.service.getString(R.string.add), false, new CanvasSettingsToolClickListener(service, 23));
            final android.widget.ImageView addThumb = addBgView.findViewById(R.id.iv_bg_thumb);
            addThumb.setImageResource(R.drawable.ic_add_background_solid);
            container.addView(addBgView);
            if (!FloatingBallService.isVipUser(FloatingBallService.context) && !MembershipHelper.canAccessFeature(FloatingBallService.context, "show_grid")) {
                final android.widget.ImageView vipIconForAdd = addBgView.findViewById(R.id.iv_bg_vip_icon);
                if (vipIconForAdd != null) {
                    vipIconForAdd.setVisibility(android.view.View.VISIBLE);
                }
            }
        }
    }
}
