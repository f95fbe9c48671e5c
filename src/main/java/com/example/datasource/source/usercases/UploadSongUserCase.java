/*
 * Sends a recorded song file through DataRepository as an RxUserCase. RequestValue pairs the
 * multipart file part with its UploadSong description, and buildParams passes both to the
 * repository's upload call. The resulting response is emitted on the io scheduler and passed
 * through the identity map unchanged.
 */
package com.example.datasource.source.usercases;

import com.example.datasource.repository.DataRepository;
import com.example.datasource.source.models.ResponseUploadSong;
import com.example.datasource.source.models.UploadSong;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MultipartBody;

public class UploadSongUserCase extends RxUserCase<ResponseUploadSong, UploadSongUserCase.RequestValue> {

    public UploadSongUserCase(DataRepository mDataRepository) {
        super(mDataRepository);
    }

    @Override
    protected Observable<ResponseUploadSong> buildParams(RequestValue param) {
        // The file part and the description stay separate through this call; the repository
        // receives them in that order, file first.
        return mDataRepository.UploadSongFile(param.file,param.descri)
                .observeOn(Schedulers.io())
                .map(new Function<ResponseUploadSong, ResponseUploadSong>() {

                    @Override
                    public ResponseUploadSong apply(ResponseUploadSong responseUploadSong) throws Exception {
                        return responseUploadSong;
                    }
                });
    }

    public static class RequestValue implements RxUserCase.RequestValue {
        public UploadSong descri;
        public MultipartBody.Part file;

        /**
         * The arguments are stored as given, with no copy or null check.
         */
        public RequestValue(MultipartBody.Part file,UploadSong descri) {
            this.file = file;
            this.descri = descri;
        }
    }
}
