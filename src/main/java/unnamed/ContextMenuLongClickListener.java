/*
 * Handles a long press on a MainActivity list item by building a PopupMenu whose entries depend on
 * whether the user owns the item and whether it is public. Both flags come from the view's
 * JSONObject tag when one is set, otherwise from the constructor, and the same tag is handed to
 * the details handlers. Owners get publish or cancel-share, details and delete, and everyone else
 * gets unfavorite and details. Icons are forced on by reflection before the menu is shown and the
 * press is consumed.
 */
package unnamed;

import android.view.View;
import android.widget.PopupMenu;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.MainActivityPublishMenuListener;

import java.lang.reflect.Field;

import org.json.JSONObject;

public final class ContextMenuLongClickListener implements View.OnLongClickListener {
        public final MainActivity activity;

        public final String itemId;

        public final boolean isOwner;

        public final boolean isPublic;

        public ContextMenuLongClickListener(MainActivity activity, String id, String name, String fileName, String size, String width, String height, String shareCount, boolean isOwner, boolean isBought, boolean isFree, boolean isHidden, String uploaderNick) {
            this.activity = activity;
            itemId = id;
            this.isOwner = isOwner;
            // isPublic comes from the isFree argument and is only a fallback for views that have
            // no tag.
            isPublic = isFree;
        }

        @Override
        public final boolean onLongClick(View v) {
            PopupMenu popupMenu = new PopupMenu(activity, v);
            JSONObject tag = (JSONObject) v.getTag();
            // 从tag中获取最新的is_owner和is_public
            boolean currentIsOwner = isOwner;
            boolean currentIsPublic = isPublic;
            // When a tag exists, a missing key reads as false instead of falling back to the
            // constructor value. For example, a tag without "is_owner" gives the non-owner menu
            // even if isOwner was true.
            if (tag != null) {
                try {
                    currentIsOwner = tag.optBoolean("is_owner", false);
                    currentIsPublic = tag.optBoolean("is_public", false);
                } catch (Exception e) {
                }
            }
            
            String id5 = itemId;
            boolean isFree = currentIsPublic;
            boolean isLogin = currentIsOwner;
            // Each handler receives an integer code. MainMenuItemListener gets 2 for cancel-share,
            // 1 for owner details and 0 for non-owner details. MenuItemClickHandler gets 0 for
            // delete and 1 for unfavorite, along with the pressed view.
            if (isLogin) {
                // 当前用户是所有者
                if (isFree) {
                    // 已公开的分享，显示"取消分享"选项
                    popupMenu.getMenu().add(activity.getString(R.string.public_status_cancel)).setOnMenuItemClickListener(new MainMenuItemListener(activity, id5, 2));
                } else {
                    // 未公开的分享，显示"发布"选项
                    popupMenu.getMenu().add(activity.getString(R.string.public_status_publish)).setOnMenuItemClickListener(new MainActivityPublishMenuListener(activity, id5));
                }
                // 所有者显示"详情"选项
                popupMenu.getMenu().add(activity.getString(R.string.details)).setOnMenuItemClickListener(new MainMenuItemListener(activity, tag, 1));
                // 所有者显示"删除"选项
                popupMenu.getMenu().add(activity.getString(R.string.delete)).setOnMenuItemClickListener(new MenuItemClickHandler(activity, id5, v, 0));
            } else {
                // 非所有者显示"取消收藏"选项
                popupMenu.getMenu().add(activity.getString(R.string.unfavorite)).setOnMenuItemClickListener(new MenuItemClickHandler(activity, id5, v, 1));
                // 非所有者显示"详情"选项
                popupMenu.getMenu().add(activity.getString(R.string.details)).setOnMenuItemClickListener(new MainMenuItemListener(activity, tag, 0));
            }
            // 强制显示PopupMenu图标（需要反射设置）
            try {
                // Reads PopupMenu's private mPopup field and calls setForceShowIcon(true) on it.
                // Any reflection failure is caught and printed, and the menu is still shown
                // afterwards.
                Field mPopup = popupMenu.getClass().getDeclaredField("mPopup");
                mPopup.setAccessible(true);
                Object popup = mPopup.get(popupMenu);
                popup.getClass().getDeclaredMethod("setForceShowIcon", boolean.class).invoke(popup, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Returning true consumes the long press so no click follows.
            popupMenu.show();
            // 返回true表示已消费长按事件，不触发单击
            return true;
        }
    }
