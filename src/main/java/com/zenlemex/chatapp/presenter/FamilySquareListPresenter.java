/*
 * Serves one family list of the square. Each instance is fixed to a rank type and onlyRank value,
 * which every page request passes to FamilyRepository.rank, and it also sends a join request for a
 * chosen family. Both calls run on the io scheduler and report to the view on the main thread.
 */
package com.zenlemex.chatapp.presenter;

import android.app.Activity;

import com.gj.basemodule.rx.BaseObserver;
import com.zenlemex.chatapp.contract.FamilyListContract;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.repository.FamilyRepository;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import lib.network.core.api.response.PayloadResponse;

/** Loads the square's families of one rank type and sends join requests. */
public class FamilySquareListPresenter implements FamilyListContract.Presenter<FamilyCreateResponse> {
    private final FamilyListContract.View<FamilyCreateResponse> view;
    private final String rankType;
    private final int onlyRank;

    public FamilySquareListPresenter(FamilyListContract.View<FamilyCreateResponse> view, String rankType, int onlyRank) {
        this.view = view;
        this.rankType = rankType;
        this.onlyRank = onlyRank;
    }

    @Override
    public void loadPage(int page) {
        // Each page's list goes to onDataReceived as received. A failure reaches only
        // BaseObserver, so the view gets no callback for it.
        FamilyRepository.getInstance().rank(rankType, onlyRank, page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<FamilyCreateResponse>>() {
                    @Override
                    public void onNext(List<FamilyCreateResponse> list) {
                        view.onDataReceived(list);
                    }
                });
    }

    @Override
    public void applyJoinFamily(Activity activity, String fid, String reason) {
        FamilyRepository.getInstance().apply(fid, reason)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PayloadResponse>() {
                    @Override
                    public void onNext(PayloadResponse response) {
                        // Success calls onApplyDone alone, and only the failure path calls
                        // hideLoading here.
                        view.onApplyDone();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view's loading state is hidden before BaseObserver's own error
                        // handling runs.
                        view.hideLoading();
                        super.onError(e);
                    }
                });
    }
}
