// Stand-in for okrx2 (OkGo's RxJava 2 adapter, not served on Maven Central): an Observable that runs the request
// when subscribed and, like OkGo, delivers onNext/onComplete or onError on the main thread.
package com.lzy.okrx2.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ObservableResponse<T> implements CallAdapter<T, Observable<Response<T>>> {

    @Override
    public Observable<Response<T>> adapt(final Call<T> originalCall) {
        return new Observable<Response<T>>() {
            @Override
            protected void subscribeActual(final Observer<? super Response<T>> observer) {
                final Call<T> call = originalCall.clone();
                observer.onSubscribe(new Disposable() {
                    @Override
                    public void dispose() {
                        call.cancel();
                    }

                    @Override
                    public boolean isDisposed() {
                        return call.isCanceled();
                    }
                });
                // The real okrx2 adapter calls onNext, onComplete or onError directly on the
                // subscribing thread, while this stub posts them to the main looper instead.
                Handler delivery = new Handler(Looper.getMainLooper());
                try {
                    final Response<T> response = call.execute();
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!call.isCanceled()) {
                                observer.onNext(response);
                                observer.onComplete();
                            }
                        }
                    });
                } catch (final Throwable t) {
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!call.isCanceled()) {
                                observer.onError(t);
                            }
                        }
                    });
                }
            }
        };
    }
}
