/*
 * Shows one genre's songbook as a scrolling list inside a pager tab. initData asks
 * SongBookGenresPresenter for the genre taken from the "genre" argument. The presenter answers
 * through ShowData, which stops the refresh spinner and fills the RecyclerView, or through
 * onError, which stops the spinner after a one-second delay. Pull-to-refresh, app-bar offset
 * changes and load results are all reported to an OnRefreshLayoutStop listener, so
 * setListenerRefreshLayoutStop must be called before any of them happen. mapView must also run
 * before results arrive.
 */
package com.vb.karaandroid.newcode.ui.songbooktab;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.datasource.repository.DataRepository;
import com.example.datasource.repository.DataRepositoryFactory;
import com.example.datasource.source.models.RequestGenres;
import com.example.datasource.source.models.ResponseGenres;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Recordings.Steps.ChildrenElement.customlyric.OnItemRecyclerClickListener;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.newcode.csview.SmoothAppBarLayout;
import com.vb.karaandroid.newcode.csview.basecs.ObservableFragment;
import com.vb.karaandroid.newcode.csview.basecs.Utils;
import com.vb.karaandroid.newcode.csview.headerholder.HeaderHolder;
import com.vb.karaandroid.newcode.csview.headerholder.SimpleRecyclerViewAdapter;
import com.vb.karaandroid.newcode.ui.feedtab.adapter.ItemHomeFragment;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.thirdParty.CustomSharedPreferences;
import com.vb.karaandroid.util.NewUtil;

import java.util.ArrayList;
import java.util.List;

public class NewListSongBookFragment extends ItemHomeFragment implements ObservableFragment, SongBookGenresView, OnItemRecyclerClickListener<ResponseGenres>, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Found in mapView and null until then; setData and getScrollTarget both depend on it.
     */
    RecyclerView listViewSongBook;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Receives refresh-stop and swipe enable/disable signals; NewSongBookPagerAdapter registers
     * itself here for each tab it builds.
     */
    OnRefreshLayoutStop mListenerRefreshLayoutStop;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Created in initData; its item count decides whether onRefresh sends a new request.
     */
    NewRecyclerSongBookAdapter mAdapter;
    /**
     * Only created when the genre argument is non-null, and onRefresh calls it without checking.
     */
    public SongBookGenresPresenter presenter;
    String genre;

    CustomSharedPreferences myPreferences;
    /**
     * Song ids checked by isSaved; while it is empty, every lookup returns false.
     */
    List<String> scanList = new ArrayList<>();
    private View rootView;

    public NewListSongBookFragment() {
    }

    private void getData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the layout manager and the wrapping adapter on each call, then hands the results to
     * mAdapter. The click listener and context are set on mAdapter first, because its rows use
     * both when they bind.
     */
    private void setData(ArrayList<ResponseGenres> results) {
        listViewSongBook.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listViewSongBook.setLayoutManager(mLayoutManager);

        mAdapter.setItemRecyclerClickListener(this);
        mAdapter.setContext(getContext());
        // Wraps the song adapter to add a header row and no footer
        RecyclerView.Adapter adapterAll = new SimpleRecyclerViewAdapter(mAdapter) {
            @Override
            public RecyclerView.ViewHolder onCreateHeaderViewHolder(LayoutInflater parent, ViewGroup view) {

                return new HeaderHolder(parent, view, R.layout.item_header_view_pager_song_book);
            }

            @Override
            public RecyclerView.ViewHolder onCreateFooterViewHolder(LayoutInflater
                                                                            parent, ViewGroup view) {
                return null;
            }
        };

        listViewSongBook.setAdapter(adapterAll);

        mAdapter.updateItems(results);
    }

    /**
     * Marks in place every song whose id appears in scanList by setting its scan label to 0, and
     * returns the same list object rather than a copy.
     */
    private List<SongObject> filterScanSong(List<SongObject> listSong) {
        for (int i = 0; i < listSong.size(); i++) {
            if (isSaved(listSong.get(i).getId())) {
                listSong.get(i).setScanLabel(0);
            }
        }
        return listSong;
    }

    /**
     * Linear scan using String.equals, so id must be non-null whenever scanList has entries; an
     * empty scanList returns false without touching id.
     */
    private boolean isSaved(String id) {
        if (scanList.size() > 0) {
            for (int i = 0; i < scanList.size(); i++)
                if (id.equals(scanList.get(i)))
                    return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the genre under the "genre" key, which initData reads back; a null genre leaves the
     * fragment with no presenter and no request.
     */
    public static NewListSongBookFragment newInstance(String genre) {
        NewListSongBookFragment fragment = new NewListSongBookFragment();
        Bundle args = new Bundle();
        args.putString("genre", genre);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setToolbar(ViewGroup mMainLayout, String title) {

    }

    /**
     * Builds the repository with the token stored for this activity, creates the presenter and
     * sends one request whose genres list holds only this fragment's genre. For example, a
     * fragment created with newInstance("Jazz") sends genres = ["Jazz"].
     */
    @Override
    protected void initData() {
        mAdapter = new NewRecyclerSongBookAdapter();
        genre = getArguments().getString("genre");
        if (genre != null) {
            String token = Util.getInstance().getToken(getActivity());
            DataRepository dataRepository = DataRepositoryFactory.createDataRepository(getActivity(), token);
            presenter = new SongBookGenresPresenter(getActivity(), dataRepository, this);

            RequestGenres resG = new RequestGenres();
            resG.genres.add(genre);
            presenter.getDataGenres(resG);
        }
    }

    /**
     * Keeps the list view and root view from the inflated layout; setData and getScrollTarget rely
     * on listViewSongBook being assigned here.
     */
    @Override
    protected void mapView(View view) {
        listViewSongBook = (RecyclerView) view.findViewById(R.id.listViewSongBook);
        rootView = view;

    }

    @Override
    protected int getResourcesLayout() {
        return R.layout.fragment_new_list_song_book;
    }

    /**
     * The list is the view whose scroll position onOffsetChanged keeps in step with the
     * SmoothAppBarLayout.
     */
    @Override
    public View getScrollTarget() {
        return listViewSongBook;
    }

    @Override
    public boolean onOffsetChanged(SmoothAppBarLayout smoothAppBarLayout, View target, int verticalOffset) {
        // Swipe-to-refresh is only allowed when the app bar is fully expanded
        if (verticalOffset == 0)
            mListenerRefreshLayoutStop.onEnableScrollSwipe();
        else
            mListenerRefreshLayoutStop.onDisableScrollSwipe();
        return Utils.syncOffset(smoothAppBarLayout, target, verticalOffset, getScrollTarget());
    }

    @Override
    public void showIndicator() {

    }

    @Override
    public void hideIndicator() {

    }

    /**
     * Waits 1000 ms before telling the listener to stop refreshing, so a failed load leaves the
     * spinner up for about a second.
     */
    @Override
    public void onError() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mListenerRefreshLayoutStop.onRefreshStop();
            }
        }, 1000);
    }

    /**
     * Stops the spinner first, then builds the list from results the presenter has already
     * patched.
     */
    @Override
    public void ShowData(ArrayList<ResponseGenres> results) {
        mListenerRefreshLayoutStop.onRefreshStop();
        setData(results);
    }

    /**
     * Forwards the tapped genre item to the song-book interaction listener held by the
     * ItemHomeFragment base; the position is not passed on.
     */
    @Override
    public void onClickItemRecyc(int pos, ResponseGenres object) {
        mListenerSongBookInterraction.onFragmentInteraction(object);
    }

    /**
     * Lets the host react to this fragment's refresh state and app-bar position;
     * NewSongBookPagerAdapter implements it and forwards each call.
     */
    public interface OnRefreshLayoutStop {
        void onRefreshStop();

        void onEnableScrollSwipe();

        void onDisableScrollSwipe();
    }

    /**
     * Registers this fragment as the layout's refresh listener, so pulling on that layout calls
     * onRefresh here.
     */
    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Trace: online with an empty adapter sends a fresh request, and the spinner stops when
     * ShowData or onError runs. Online with items already shown, or offline, only stops the
     * spinner after 1000 ms. The reload path needs presenter, which exists only if initData saw a
     * non-null genre.
     */
    @Override
    public void onRefresh() {
        if (NewUtil.checkConnectivity(getActivity())) {
            // Reload only when nothing has been loaded yet
            if (mAdapter.getSizeList() <= 0) {
                RequestGenres resG = new RequestGenres();
                resG.genres.add(genre);
                presenter.getDataGenres(resG);
            } else
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListenerRefreshLayoutStop.onRefreshStop();
                    }
                }, 1000);
        } else
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mListenerRefreshLayoutStop.onRefreshStop();
                }
            }, 1000);
    }

    public void setListenerRefreshLayoutStop(OnRefreshLayoutStop mListenerRefreshLayoutStop) {
        this.mListenerRefreshLayoutStop = mListenerRefreshLayoutStop;
    }
}
