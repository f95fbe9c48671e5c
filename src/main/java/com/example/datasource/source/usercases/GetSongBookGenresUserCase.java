/*
 * Turns a RequestGenres into a stream of genre results through DataRepository, as an RxUserCase.
 * The request travels inside RequestValue to buildParams, and the repository's Observable is
 * returned with delivery moved to the io scheduler. The map stage is an identity step, so the
 * response object passes through untouched.
 */
package com.example.datasource.source.usercases;

import com.example.datasource.repository.DataRepository;
import com.example.datasource.source.models.BaseResponse;
import com.example.datasource.source.models.RequestGenres;
import com.example.datasource.source.models.ResponseGenres;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class GetSongBookGenresUserCase extends RxUserCase<BaseResponse<ResponseGenres>, GetSongBookGenresUserCase.RequestValue> {

    public GetSongBookGenresUserCase(DataRepository mDataRepository) {
        super(mDataRepository);
    }

    @Override
    protected Observable<BaseResponse<ResponseGenres>> buildParams(RequestValue param) {
        // The RequestGenres is passed on whole; this class does not inspect the genres list.
        return mDataRepository.getGenresSongBook(param.resGen)
                .observeOn(Schedulers.io())
                .map(new Function<BaseResponse<ResponseGenres>, BaseResponse<ResponseGenres>>() {

                    @Override
                    public BaseResponse<ResponseGenres> apply(BaseResponse<ResponseGenres> responseGenresBaseResponse) throws Exception {
                        return responseGenresBaseResponse;
                    }
                });
    }

    public static class RequestValue implements RxUserCase.RequestValue {
        /**
         * Public and mutable, and read by buildParams only when it runs.
         */
        public RequestGenres resGen;
        public RequestValue(RequestGenres resgen) {
            resGen = resgen;
        }
    }
}
