/*
 * Loads a points ranking for a given type and pushes it to a PepsiRankView. requestDataPepsiRank
 * shows the indicator and runs the use case with an observer. On success the observer hides the
 * indicator, turns relative avatar paths into absolute URLs and passes the list to showData. On
 * error it only hides the indicator. The lifecycle methods create, start and stop do nothing.
 */
package com.vb.karaandroid.newcode.ui.ranktab;

import android.content.Context;

import com.example.datasource.repository.DataRepository;
import com.example.datasource.source.models.BaseResponse;
import com.example.datasource.source.models.ResponseRankItem;
import com.example.datasource.source.usercases.GetDataPepsiPointRankUserCase;
import com.vb.karaandroid.base.BasePresenter;

import io.reactivex.observers.DisposableObserver;

public class PepsiPointRankPresenter implements BasePresenter {
    private PepsiRankView view;
    private Context mContext;
    private DataRepository mDataRes;
    private GetDataPepsiPointRankUserCase getDataPepsiPointRankUserCase;

    public PepsiPointRankPresenter(Context context, DataRepository dataRepository, PepsiRankView view) {
        this.mContext = context;
        this.mDataRes = dataRepository;
        this.view = view;
        getDataPepsiPointRankUserCase = new GetDataPepsiPointRankUserCase(mDataRes);
    }

    @Override
    public void create() {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    public void requestDataPepsiRank(String type) {
        view.showIndicator();
        GetDataPepsiPointRankUserCase.RequestValue requestValue = new GetDataPepsiPointRankUserCase.RequestValue(type);
        // Each call runs the use case with a new observer, so calling it repeatedly starts
        // separate requests.
        getDataPepsiPointRankUserCase.execute(new DataPepsiPointRankObserver(), requestValue);
    }

    private class DataPepsiPointRankObserver extends DisposableObserver<BaseResponse<ResponseRankItem>> {


        @Override
        public void onNext(BaseResponse<ResponseRankItem> response) {
            view.hideIndicator();
            // The URLs in response.results are rewritten in place before the list goes to the
            // view.
            int size = response.results.size();
            // Relative avatar paths are prefixed with the server host
            for (int i = 0; i < size; i++) {
                if(!response.results.get(i).avatarUrl.toLowerCase().contains("http"))
                response.results.get(i).avatarUrl = "http://media-host.example" + response.results.get(i).avatarUrl;
            }
            view.showData(response.results);
        }

        /**
         * On failure the list keeps whatever it already showed.
         */
        @Override
        public void onError(Throwable throwable) {
            view.hideIndicator();
        }

        @Override
        public void onComplete() {

        }
    }
}
