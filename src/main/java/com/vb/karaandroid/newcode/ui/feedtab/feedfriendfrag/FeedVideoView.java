/*
 * Callbacks that a feed screen implements for FeedVideoPresenter: one for each way a page arrives,
 * plus error, end of feed and empty result; showIndicator and hideIndicator come from BaseView.
 */
package com.vb.karaandroid.newcode.ui.feedtab.feedfriendfrag;

import com.example.datasource.source.models.ResponseKaraIdolItem;
import com.vb.karaandroid.base.BaseView;

import java.util.ArrayList;

public interface FeedVideoView extends BaseView  {
    void ShowDataLoad(ArrayList<ResponseKaraIdolItem> result, String type);
    void ShowDataPullRefresh(ArrayList<ResponseKaraIdolItem> result, String type);
    void ShowDataLoadmore(ArrayList<ResponseKaraIdolItem> result, String type);
    void ShowError(String err);
    void ShowNothingLoadMore();
    void NoHaveData();
}
