/*
 * Drives endless scrolling of the StyleSquareActivity grid. On each scroll event it logs the
 * activity's paging state. When no request is in flight and more pages exist, it loads the next
 * page once the last visible position is close enough to the end: with lastVisible 15 and total
 * 20, 15 + 5 >= 20 triggers.
 */
package com.welsarex.miu.activity;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.UiStringHelper;

class StyleGridScrollListener extends RecyclerView.OnScrollListener {
   public final StyleSquareActivity activity;
   public final GridLayoutManager layoutManager;

   public StyleGridScrollListener(StyleSquareActivity activity, GridLayoutManager layoutManager) {
      this.activity = activity;
      this.layoutManager = layoutManager;
   }

   @Override
   public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      GridLayoutManager manager = this.layoutManager;
      int lastVisible = manager.findLastVisibleItemPosition();
      int total = manager.getItemCount();
      StringBuilder builder = UiStringHelper.buildFiveWithInts(lastVisible, total, "onScrolled lastVisible=", " total=", " isLoading=");
      Log.d("StyleSquare", builder.append(this.activity.loading).append(" hasMore=").append(this.activity.hasMore).append(" currentPage=").append(this.activity.page).toString());
      // Load the next page once the list is within five items of its end.
      if (!this.activity.loading && this.activity.hasMore && lastVisible + 5 >= total) {
         StyleSquareActivity current = this.activity;
         // The page is advanced before the request so both routes use the new value, and
         // searchStyles reads page itself. The loading flag those methods set keeps later scroll
         // events from incrementing again until loading clears.
         ++current.page;
         Log.d("StyleSquare", "Loading page " + this.activity.page);
         if (this.activity.searching) {
            this.activity.searchStyles(this.activity.keyword);
         } else {
            this.activity.fetchPage(this.activity.page);
         }
      }

   }
}
