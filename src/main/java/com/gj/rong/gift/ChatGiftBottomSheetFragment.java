/*
 * Extends the gift sheet so that opening it also runs onSheetOpened, and keeps a lazily created
 * map from view id to found view, emptied when the view is destroyed.
 */
package com.gj.rong.gift;

import android.view.View;

import java.util.HashMap;

/**
 * The gift panel of a one-to-one chat.
 */
public final class ChatGiftBottomSheetFragment extends GiftBottomSheetFragment {
   // Views looked up by id, kept until the view is destroyed
   private HashMap viewCache;

   @Override
   public void open() {
      super.open();
      this.onSheetOpened();
   }

   public void clearViewCache() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }

      View view = (View)this.viewCache.get(id);
      View result = view;
      // A cached null counts as a miss, so an id that is not found is searched again on each call.
      if (view == null) {
         view = this.getView();
         if (view == null) {
            return null;
         }

         result = view.findViewById(id);
         this.viewCache.put(id, result);
      }

      return result;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clearing here stops later lookups from returning views of the destroyed hierarchy.
      this.clearViewCache();
   }
}
