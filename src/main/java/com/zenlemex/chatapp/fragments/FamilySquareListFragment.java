/*
 * Shows a paged, refreshable list of families for one rank type, with an item binder whose two
 * callbacks lead to a family's detail screen. newInstance puts rankType and onlyRank in the
 * arguments, readArguments copies them into fields, and createPresenter and registerItemBinders
 * build from those fields. Loading is held back: loadIfRequested, which reload also uses, reaches
 * the base class only after ensureLoaded has set loadStarted. A join request goes through
 * showApplyDialog, submitFamilyApply and the presenter, with one shared progress dialog shown
 * before the call and hidden by hideLoading or onApplyDone, and each received page is deduplicated
 * before the base class gets it.
 */
package com.zenlemex.chatapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.calridex.audiochat.onevone.fragment.OVOBaseRefreshFragment;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.zenlemex.chatapp.activity.FamilyDetailActivity;
import com.zenlemex.chatapp.contract.FamilyListContract;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.presenter.FamilySquareListPresenter;
import com.zenlemex.chatapp.widgets.item.FamilySquareItemBinder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;

import com.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.CoreUtils;

public class FamilySquareListFragment extends OVOBaseRefreshFragment<FamilyCreateResponse, FamilyListContract.Presenter<FamilyCreateResponse>>
        implements FamilyListContract.View<FamilyCreateResponse> {
    public static final String RANK_TYPE = "rank_type";
    public static final String ONLY_RANK = "only_rank";

    private String rankType;
    private int onlyRank;

    /**
     * Gate for loading: false until the first ensureLoaded call, and never reset here, so only
     * that first call starts a load.
     */
    private boolean loadStarted = false;

    /**
     * Confirm-button handler for the apply dialog; the reason is read from the field at click
     * time, so it is whatever the user typed, an empty string included.
     */
    private void confirmApply(String familyId, EditText editText, View v) {
        submitFamilyApply(familyId, editText.getText().toString());
    }

    /**
     * Keeps rankType and onlyRank in the fragment arguments, from which readArguments restores
     * them into fields.
     */
    public static FamilySquareListFragment newInstance(String rankType, int onlyRank) {
        FamilySquareListFragment fragment = new FamilySquareListFragment();
        Bundle args = new Bundle();
        args.putString(RANK_TYPE, rankType);
        args.putInt(ONLY_RANK, onlyRank);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds, shows and returns a modal progress dialog that back presses and outside touches
     * cannot close, with a transparent window and a spinning icon. findViewById comes after show
     * because an AlertDialog installs its content when first shown; the linear interpolator keeps
     * the rotation at a steady speed instead of easing on each turn.
     */
    private static AlertDialog createProgressDialog(Activity mContext) {
        AlertDialog progressDialog = new AlertDialog.Builder(mContext, R.style.BaseAlertDialog).create();
        LayoutInflater inflater = mContext.getLayoutInflater();
        progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
        progressDialog.setView(inflater.inflate(R.layout.dialog_progress, null));
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        ImageView progressIv = progressDialog.findViewById(R.id.dialog_progress_iv);
        Animation rotateAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_clockwise);
        rotateAnim.setInterpolator(new LinearInterpolator());
        progressIv.startAnimation(rotateAnim);
        return progressDialog;
    }

    /**
     * The progress dialog is shown before the presenter call and stays up until hideLoading or
     * onApplyDone hides it.
     */
    private void submitFamilyApply(String familyId, String applyReason) {
        showProgress();
        mPresenter.applyJoinFamily(mActivity, familyId, applyReason);
    }

    private void openFamilyDetail(FamilyCreateResponse familyInfo) {
        //打开家族详情
        FamilyDetailActivity.Companion.start(mActivity, familyInfo.fid);
    }

    /**
     * Drops the click when CoreUtils.isFastClick reports a rapid repeat, otherwise opens the
     * detail screen; returns null in both cases.
     */
    private Unit openDetailIfAllowed(FamilyCreateResponse familyInfo) {
        if (CoreUtils.isFastClick()) {   //防重复点击
            return null;
        }

        openFamilyDetail(familyInfo);

        return null;
    }

    /**
     * Besides the fast-click guard, shows a toast instead of opening when the item is the user's
     * current family and this fragment sits inside FamilyDetailActivity. Example: current fid 12
     * and item fid 12 inside that activity gives the toast, while the same item in another
     * activity opens. familyInfo.fid must be non-null, since equals is called on it.
     */
    private Unit openFamilyIfNotCurrent(FamilyCreateResponse familyInfo) {
        if (CoreUtils.isFastClick()) {   //防重复点击
            return null;
        }

        String currentFid = UserInfoConfig.getInstance().getCurrentFid();

        if (familyInfo.fid.equals(currentFid) && mActivity instanceof FamilyDetailActivity) {
            CoreUtils.showToast("已在当前家族");
        } else {
            //打开家族详情
            FamilyDetailActivity.Companion.start(mActivity, familyInfo.fid);
        }

        return null;
    }

    /**
     * Apply dialog built by the latest showApplyDialog call; onApplyDone sets it back to null
     * after dismissing it.
     */
    private CommonDialog applyDialog;

    /**
     * Close-button handler; applyDialog is assigned before its buttons get listeners, and only
     * onApplyDone clears it.
     */
    private void dismissApplyDialog(View v) {
        applyDialog.dismiss();
    }

    /**
     * Only the first call loads; later calls do nothing.
     */
    public void ensureLoaded() {
        if (!loadStarted) {
            loadStarted = true;
            loadIfRequested();
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; createProgressDialog already shows
     * it, so the isShowing check keeps show from running twice.
     */
    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = createProgressDialog(mActivity);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Goes through loadIfRequested, so before ensureLoaded it does nothing.
     */
    public void reload() {
        loadIfRequested();
    }

    @Override
    public void hideLoading() {
        hideProgressDialog();
    }

    @Override
    public void showApplyDialog(String fid) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.v_family_apply, null);
        applyDialog = new CommonDialog.Builder(mActivity)
                .setContentView(v)
                .setCancelable(true)
                .setTitle(R.string.family_submit_apply)
                .build();

        final EditText edit = v.findViewById(R.id.etReason);

        v.findViewById(com.yanzhenjie.album.R.id.ivClose).setOnClickListener(clickedView -> dismissApplyDialog(clickedView));
        v.findViewById(com.yanzhenjie.album.R.id.btnConfirm).setOnClickListener(clickedView -> confirmApply(fid, edit, clickedView));

        applyDialog.show();
    }

    private AlertDialog progressDialog;

    @Override
    protected void readArguments() {
        super.readArguments();

        Bundle args = getArguments();

        if (args != null) {
            rankType = args.getString(RANK_TYPE);
            onlyRank = args.getInt(ONLY_RANK);
        }
    }

    @Override
    public void onApplyDone() {
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
            applyDialog = null;
        }

        hideProgressDialog();
    }

    @Override
    public void onDataReceived(List<FamilyCreateResponse> results) {
        // An empty page ends the paging; the base shows the empty layout when no row came at all.
        if (results.size() == 0) {
            // Copied to a local so the null check and the call use the same reference.
            SmartRefreshLayout refreshLayout = mRefreshLayout;
            if (refreshLayout != null) {
                refreshLayout.setNoMoreData(true);
            }
            super.onDataReceived(results);
        } else {
            //去重
            LinkedHashSet<FamilyCreateResponse> hashSet = new LinkedHashSet<>(results);
            // LinkedHashSet keeps the first copy in order: [A, B, A] becomes [A, B]. Duplicates
            // are found by FamilyCreateResponse equals/hashCode, only within this page. results
            // are kept in a new list.
            results = new ArrayList<>(hashSet);

            super.onDataReceived(results);
        }
    }

    @Override
    protected void loadIfRequested() {
        if (loadStarted) {
            super.loadIfRequested();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden; the dialog object is
     * kept for reuse by showProgress.
     */
    protected void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void registerItemBinders(MultiTypeAdapter adapter) {
        adapter.register(FamilyCreateResponse.class, new FamilySquareItemBinder(rankType, new FamilySquareOpenCallback(this), new FamilySquareJoinCallback(this)));
    }

    @Override
    protected void configureRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    protected int getEmptyLayoutId() {
        return com.xianglianchat.videoyy.R.layout.fragment_empty_family_list;
    }

    @Override
    protected FamilyListContract.Presenter<FamilyCreateResponse> createPresenter() {
        return new FamilySquareListPresenter(this, rankType, onlyRank);
    }

    @Override
    public void onFamilyClick(Context context, String fid) {
        FamilyDetailActivity.Companion.start(mActivity, fid);
    }

    /**
     * Entry point for the open callback; returns null.
     */
    public Unit onOpenFamilyItem(FamilyCreateResponse familyInfo) {
        openDetailIfAllowed(familyInfo);
        return null;
    }

    /**
     * Entry point for the join callback; it leads to openFamilyIfNotCurrent and returns null.
     */
    public Unit onJoinFamilyItem(FamilyCreateResponse familyInfo) {
        openFamilyIfNotCurrent(familyInfo);
        return null;
    }
}
