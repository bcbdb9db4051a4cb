/*
 * Lets the user reorder toolbox sections by dragging them inside a ViewGroup. The dragged view
 * comes from the drag event's local state and is moved among the children while the pointer moves.
 * On drop, the children's String tags are saved as a comma-separated toolbox_section_order in
 * AppSettings. dragStartIndex carries the dragged view's current child index from the start event
 * through the location events, and -1 means no start was seen. Targets that are not ViewGroups,
 * and events without a local-state view, are rejected.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

class ToolboxSectionDragListener implements View.OnDragListener {
   /**
    * Current index of the dragged view in the group, updated after each live move so repeated
    * location events at the same spot do not move it again.
    */
   public int dragStartIndex;
   public final FloatingBallService service;

   public ToolboxSectionDragListener(FloatingBallService service) {
      this.service = service;
      this.dragStartIndex = -1;
   }

   @Override
   public final boolean onDrag(View view, DragEvent event) {
      View dragged = (View)event.getLocalState();
      if (view instanceof ViewGroup && dragged != null) {
         ViewGroup group = (ViewGroup)view;
         int action = event.getAction();
         // Action codes follow DragEvent: 1 started, 2 location, 3 drop, 4 ended. Any other
         // action, such as entered or exited, returns false.
         if (action != 1) {
            boolean handled;
            if (action != 2) {
               if (action != 3) {
                  if (action != 4) {
                     return false;
                  }

                  // On ended, alpha is restored only when the drop did not succeed, because a
                  // successful drop has already restored it.
                  if (!event.getResult()) {
                     dragged.setAlpha(1.0F);
                  }

                  dragged.setActivated(false);
                  return true;
               }

               dragged.setAlpha(1.0F);
               dragged.setActivated(false);
               dragged.setScaleX(0.95F);
               dragged.setScaleY(0.95F);
               dragged.animate().scaleX(1.0F).scaleY(1.0F).setDuration(200L).setInterpolator(new OvershootInterpolator(1.2F)).start();
               Context context = FloatingBallService.context;
               ArrayList<String> newOrder = new ArrayList<>();

               for(int i = 0; i < group.getChildCount(); ++i) {
                  View child = group.getChildAt(i);
                  Object tag = child.getTag();
                  if (tag instanceof String) {
                     String sectionTag = ((String)tag).trim();
                     if (!TextUtils.isEmpty(sectionTag)) {
                        newOrder.add(sectionTag);
                     }
                  }
               }

               ArrayList<String> originalTagOrder = new ArrayList<>(Arrays.asList(FloatingBallService.TOOLBOX_SECTION_TAGS));
               // Known sections in their new order first, then any remaining known sections
               LinkedHashSet<String> newOrderSet = new LinkedHashSet<>();

               for (String sectionTag : newOrder) {
                  if (originalTagOrder.contains(sectionTag)) {
                     newOrderSet.add(sectionTag);
                  }
               }

               for (String sectionTag : originalTagOrder) {
                  newOrderSet.add(sectionTag);
               }

               // Example: if TOOLBOX_SECTION_TAGS were A, B, C and the children were tagged C, X,
               // A, the saved value would be "C,A,B", since X is not a known tag and B is appended
               // afterwards.
               String tagOrder = TextUtils.join(",", new ArrayList<>(newOrderSet));
               this.service.getSharedPreferences("AppSettings", 0).edit().putString("toolbox_section_order", tagOrder).apply();
               handled = true;
            } else {
               // getY is in the group's coordinates, the same frame as child.getTop(), so the two
               // compare directly.
               float y = event.getY();
               Context context = FloatingBallService.context;
               // Insert before the first child whose vertical centre lies below the pointer
               int childCount = group.getChildCount();
               // Example: children of height 100 at tops 0, 100 and 200 with y = 130 give index 1,
               // the first centre (150) below the pointer. A y of 260 passes every centre and
               // gives childCount, the end.
               int dropIndex = childCount;
               for (int i = 0; i < childCount; ++i) {
                  View child = group.getChildAt(i);
                  float top = child.getTop();
                  if (y < child.getHeight() / 2.0F + top) {
                     dropIndex = i;
                     break;
                  }
               }

               int targetIndex = dropIndex;
               if (dropIndex < 0) {
                  targetIndex = 0;
               }

               if (targetIndex > group.getChildCount()) {
                  targetIndex = group.getChildCount();
               }

               int currentIndex = this.dragStartIndex;
               handled = true;
               // No move happens when the pointer maps to the current index or when no start event
               // recorded an index.
               if (targetIndex != currentIndex && currentIndex != -1) {
                  // After removal the group has one child fewer, so an index equal to the old
                  // childCount is cut back to the new end before addView.
                  group.removeView(dragged);
                  if (targetIndex > group.getChildCount()) {
                     targetIndex = group.getChildCount();
                  }

                  group.addView(dragged, targetIndex);
                  this.dragStartIndex = targetIndex;
               }
            }

            return handled;
         }

         // Start of the drag: the view is dimmed and activated and its index remembered, and
         // returning true keeps this listener receiving the rest of the drag.
         dragged.setAlpha(0.8F);
         dragged.setActivated(true);
         this.dragStartIndex = group.indexOfChild(dragged);
         return true;
      } else {
         return false;
      }
   }
}
