/*
 * Wraps the repository's rank lookup for a given type string as an RxUserCase. buildParams reads
 * the type from RequestValue, asks DataRepository for the ranking, and delivers results on the io
 * scheduler. The mapping function returns its input, so responses reach subscribers exactly as the
 * repository emits them.
 */
package com.example.datasource.source.usercases;

import com.example.datasource.repository.DataRepository;
import com.example.datasource.source.models.BaseResponse;
import com.example.datasource.source.models.ResponseRankItem;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class GetDataPepsiPointRankUserCase extends RxUserCase<BaseResponse<ResponseRankItem>, GetDataPepsiPointRankUserCase.RequestValue> {

    public GetDataPepsiPointRankUserCase(DataRepository mDataRepository) {
        super(mDataRepository);

    }

    @Override
    protected Observable<BaseResponse<ResponseRankItem>> buildParams(RequestValue param) {
        // Downstream of observeOn, the identity map and subscribers run on io threads, whatever
        // thread the repository Observable emits on.
        return mDataRepository.getPepsiPointRank(param.type)
                .observeOn(Schedulers.io())
                .map(new Function<BaseResponse<ResponseRankItem>, BaseResponse<ResponseRankItem>>() {

                    @Override
                    public BaseResponse<ResponseRankItem> apply(BaseResponse<ResponseRankItem> responseRankItemBaseResponse) throws Exception {
                        return responseRankItemBaseResponse;
                    }
                });
    }

    public static class RequestValue implements RxUserCase.RequestValue {
        /**
         * Passed to the repository as is; no check is made on its value here.
         */
        public String type;

        public RequestValue(String type) {

            this.type = type;
        }
    }
}
