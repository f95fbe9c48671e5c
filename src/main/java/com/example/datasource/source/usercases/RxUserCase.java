package com.example.datasource.source.usercases;

import android.os.Handler;
import android.os.Looper;

import com.example.datasource.repository.DataRepository;

import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Base use case: builds an Observable from the request, runs it on the io scheduler and delivers
 * the results to the observer on the main thread.
 */
public abstract class RxUserCase<T, Q extends RxUserCase.RequestValue> {

    /**
     * Each task is posted to the main looper. The Handlers differ, but they all run on the same
     * main thread.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    protected DataRepository mDataRepository;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public RxUserCase(DataRepository mDataRepository) {
        this.mDataRepository = mDataRepository;
    }

    protected abstract Observable<T> buildParams(Q param);

    public void execute(DisposableObserver<T> observer, Q requestValue) {
        Observable<T> observable;
        try {
            // If buildParams throws, the error reaches the observer's onError instead of escaping
            // execute.
            observable = buildParams(requestValue);
        } catch (Exception e) {
            observable = Observable.error(e);
        }
        // Every subscription is kept in disposables so that dispose() can cancel it. Work runs on
        // io and results arrive on the main thread.
        disposables.add(observable.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD).subscribeWith(observer));
    }

    /**
     * Cancels the running requests; later execute calls still work.
     */
    public void dispose() {
        // clear() is used rather than dispose(), because a disposed container would cancel every
        // later add at once.
        disposables.clear();
    }

    public interface RequestValue {
    }
}
