/*
 * Ranking page that shows users ordered by points of one type. newInstance stores the type in the
 * arguments. initData reads it back, builds a token-free repository and the row adapter, and wraps
 * that adapter so a spacing header comes first. It then asks PepsiPointRankPresenter to load the
 * ranking, and the presenter answers through showData. Row taps come back through onClickItemRecyc
 * and go to the listener held by the base fragment. getScrollTarget and onOffsetChanged let a
 * SmoothAppBarLayout keep this list's scroll in step with the collapsing header.
 */
package com.vb.karaandroid.newcode.ui.ranktab;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.datasource.repository.DataRepository;
import com.example.datasource.repository.DataRepositoryFactory;
import com.example.datasource.source.models.ResponseRankItem;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric.OnItemRecyclerClickListener;
import com.vb.karaandroid.newcode.csview.SmoothAppBarLayout;
import com.vb.karaandroid.newcode.csview.basecs.ObservableFragment;
import com.vb.karaandroid.newcode.csview.basecs.Utils;
import com.vb.karaandroid.newcode.csview.headerholder.HeaderHolder;
import com.vb.karaandroid.newcode.csview.headerholder.SimpleRecyclerViewAdapter;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.ItemHomeFragment;

import java.util.ArrayList;

public class NewPointsFragment extends ItemHomeFragment implements PepsiRankView, ObservableFragment, OnItemRecyclerClickListener<ResponseRankItem> {
    private RecyclerView listViewPoints;
    private PepsiPointRankPresenter presenter;
    private RecycleNewPointsAdapter mAdapter;
    private String type;

    public static NewPointsFragment newInstance(String type) {
        NewPointsFragment fragment = new NewPointsFragment();
        Bundle args = new Bundle();
        // "rank_pepsi" is the key initData reads back. The value is "pepsi" or "total-pepsi", as
        // chosen by the pager adapter.
        args.putString("rank_pepsi", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResourcesLayout() {
        return R.layout.new_fragment_points;
    }

    @Override
    protected void mapView(View view) {
        listViewPoints = view.findViewById(R.id.new_recyclerview);
    }

    @Override
    protected void initData() {
        // Assumes the fragment came from newInstance; otherwise getArguments() is null and this
        // line throws.
        type = getArguments().getString("rank_pepsi");
        DataRepository dataRepository = DataRepositoryFactory.createDataRepositoryNoToken(getActivity());
        mAdapter = new RecycleNewPointsAdapter(getActivity(), type);
        mAdapter.setItemRecyclerClickListener(this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listViewPoints.setLayoutManager(mLayoutManager);
        // The inner adapter holds the rank rows, and this wrapper adds a header built from the
        // parallax spacing layout. The footer factory returns no view holder.
        RecyclerView.Adapter adapter = new SimpleRecyclerViewAdapter(mAdapter) {
            @Override
            public RecyclerView.ViewHolder onCreateFooterViewHolder(LayoutInflater inflater, ViewGroup container) {
                return null;
            }

            @Override
            public RecyclerView.ViewHolder onCreateHeaderViewHolder(LayoutInflater inflater, ViewGroup container) {
                return new HeaderHolder(inflater, container, R.layout.item_header_view_pager_parallax_spacing);
            }
        };
        listViewPoints.setAdapter(adapter);
        // The request is sent last, after the adapter is attached, so data that arrives through
        // showData already has a list to fill.
        presenter = new PepsiPointRankPresenter(getActivity(), dataRepository, this);
        presenter.requestDataPepsiRank(type);
    }

    @Override
    public void setToolbar(ViewGroup mainLayout, String title) {

    }

    @Override
    public void showIndicator() {

    }

    @Override
    public void hideIndicator() {

    }

    /**
     * Rows go to the inner adapter, not the wrapper that was set on the RecyclerView.
     */
    @Override
    public void showData(ArrayList<ResponseRankItem> list) {
        mAdapter.updateItems(list);
    }

    @Override
    public View getScrollTarget() {
        return listViewPoints;
    }

    @Override
    public boolean onOffsetChanged(SmoothAppBarLayout smoothAppBarLayout, View target, int verticalOffset) {
        return Utils.syncOffset(smoothAppBarLayout, target, verticalOffset, getScrollTarget());
    }

    /**
     * pos is the row index inside the inner adapter, without the header. The tapped item goes to
     * the rank listener from the base fragment, which NewPepsiPointsPagerAdapter sets before the
     * page is shown.
     */
    @Override
    public void onClickItemRecyc(int pos, ResponseRankItem object) {
        mListenerRankInterraction.onFragmentInteraction(object);
    }
}
