/*
 * Shows a list that only grows by loading more. Each load-more gesture asks the presenter for the
 * next page, and the presenter hands results back through onDataReceived, which appends them and
 * ends the loading state. Subclasses supply the presenter, item binders, list setup and empty
 * layout, all used while the view is built.
 */
package com.calridex.audiochat.onevone.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.MultiTypeAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xianglianchat.videoyy.R;
import com.zenlemex.chatapp.contract.FamilyListContract;

import java.util.ArrayList;
import java.util.List;

/** A paged list (load more only) over a presenter; an empty first page shows the empty layout. */
public abstract class OVOBaseRefreshFragment<T, P extends FamilyListContract.Presenter<T>> extends Fragment {
    protected P mPresenter;
    protected Activity mActivity;
    protected SmartRefreshLayout mRefreshLayout;
    protected final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private final List<Object> items = new ArrayList<>();
    private int page;
    private FrameLayout emptyContainer;

    protected void readArguments() {}

    protected abstract void registerItemBinders(MultiTypeAdapter adapter);

    protected abstract void configureRecyclerView(RecyclerView recyclerView);

    protected abstract int getEmptyLayoutId();

    protected abstract P createPresenter();

    /** Asks for the next page. */
    protected void loadIfRequested() {
        // The page is incremented before the call and starts at 0, so requests go for page 1, then
        // 2, and so on.
        mPresenter.loadPage(++page);
    }

    public void onDataReceived(List<T> results) {
        items.addAll(results);
        adapter.notifyDataSetChanged();
        mRefreshLayout.finishLoadMore();
        // The empty layout shows only while nothing has arrived at all; an empty later page keeps
        // the rows already shown.
        emptyContainer.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = requireActivity();
        View root = inflater.inflate(R.layout.fragment_family_list, container, false);
        // readArguments runs before createPresenter, so the presenter can use what subclasses read
        // from the arguments.
        readArguments();
        mPresenter = createPresenter();
        mRefreshLayout = root.findViewById(R.id.refreshLayout);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(layout -> loadIfRequested());
        emptyContainer = root.findViewById(R.id.rlEmptyContainer);
        inflater.inflate(getEmptyLayoutId(), emptyContainer, true);
        RecyclerView list = root.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        registerItemBinders(adapter);
        // The adapter holds the same list that onDataReceived appends to, so notifyDataSetChanged
        // is enough to show new rows.
        adapter.setItems(items);
        list.setAdapter(adapter);
        // configureRecyclerView runs last, so subclasses can replace the linear layout manager or
        // the adapter set above.
        configureRecyclerView(list);
        return root;
    }
}
