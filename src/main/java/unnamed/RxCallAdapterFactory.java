package unnamed;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Lets Retrofit interfaces return rx.Observable&lt;T&gt;. Each subscription runs its own copy of
 * the call on the io scheduler and emits the parsed body once on the main thread, where the
 * subscribers update their screens; a caller's own observeOn still decides where it gets it.
 * Every failure arrives as a VideoGoNetSDKException, the way the subscribers read it: the
 * server's own code, 99991 when the network failed, 99999 for an HTTP error status, 99993 for a
 * reply that could not be parsed.
 */
public final class RxCallAdapterFactory extends CallAdapter.Factory {
    private static final String TAG = "RxCallAdapterFactory";

    public static RxCallAdapterFactory create() {
        return new RxCallAdapterFactory();
    }

    private RxCallAdapterFactory() {
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("Observable return type must be parameterized as Observable<Foo>");
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Observable<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public <R> Observable<?> adapt(Call<R> call) {
                return Observable.create(new CallOnSubscribe<R>(call))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    private static final class CallOnSubscribe<R> implements Observable.OnSubscribe<R> {
        private final Call<R> originalCall;

        CallOnSubscribe(Call<R> originalCall) {
            this.originalCall = originalCall;
        }

        @Override
        public void call(Subscriber<? super R> subscriber) {
            // A call runs only once, so every subscription gets its own copy.
            final Call<R> call = originalCall.clone();
            subscriber.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    call.cancel();
                }
            }));
            R body;
            try {
                Response<R> response = call.execute();
                if (!response.isSuccessful()) {
                    LogUtil.errorLog(TAG, "http status " + response.code() + " for " + call.request().url());
                    throw new VideoGoNetSDKException("Server Exception", 99999, "");
                }
                body = response.body();
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(toNetException(t));
                }
                return;
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(body);
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        }
    }

    private static VideoGoNetSDKException toNetException(Throwable t) {
        if (t instanceof VideoGoNetSDKException) {
            return (VideoGoNetSDKException) t;
        }
        if (t.getCause() instanceof VideoGoNetSDKException) {
            // The envelope check of ResponseConverterFactory.
            return (VideoGoNetSDKException) t.getCause();
        }
        if (t instanceof IOException) {
            LogUtil.errorLog(TAG, "network error: " + t.getMessage());
            return new VideoGoNetSDKException("Network Exception", 99991, "");
        }
        LogUtil.errorLog(TAG, "bad response: " + t);
        return new VideoGoNetSDKException("Server Exception", 99993, "");
    }
}
