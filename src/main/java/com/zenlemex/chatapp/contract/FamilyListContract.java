package com.zenlemex.chatapp.contract;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/** The family square list and its presenter. */
public interface FamilyListContract {
    interface Presenter<T> {
        /** Loads page (from 1); the rows go to View.onDataReceived. */
        void loadPage(int page);

        void applyJoinFamily(Activity activity, String fid, String reason);
    }

    interface View<T> {
        void hideLoading();

        void showApplyDialog(String fid);

        void onApplyDone();

        void onDataReceived(List<T> results);

        void onFamilyClick(Context context, String fid);
    }
}
