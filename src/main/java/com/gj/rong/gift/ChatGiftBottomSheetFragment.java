package com.gj.rong.gift;

import android.view.View;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata(
   bv = {1, 0, 3},
   k = 1,
   d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\b\u0005\u0010\u0004J\u000f\u0010\u0003\u001a\u00020\u0002H\u0016\u00a2\u0006\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0006",
   d2 = {"Lcom/gj/rong/gift/ChatGiftBottomSheetFragment;", "Lcom/gj/rong/gift/GiftBottomSheetFragment;", "Lkotlin/w1;", "open", "()V", "<init>", "rong-cloud-chat_release"},
   mv = {1, 4, 0}
)
public final class ChatGiftBottomSheetFragment extends GiftBottomSheetFragment {
   // Views looked up by id, kept until the view is destroyed
   private HashMap viewCache;

   @Override
   public void open() {
      super.open();
      this.onSheetOpened();
   }

   public void clearViewCache() {
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }

      View view = (View)this.viewCache.get(id);
      View result = view;
      if (view == null) {
         view = this.getView();
         if (view == null) {
            return null;
         }

         result = view.findViewById(id);
         HashMap cache = this.viewCache;
         cache.put(id, result);
      }

      return result;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }
}
