/*
 * Retrofit call-adapter factory that wraps each Call in an EzvizCall when a service method
 * declares EzvizCall as its return type. The adapter's response type is taken from the return
 * type's single type argument.
 */
package com.videogo.pre.http.core.adapter.call;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

import unnamed.EzvizCall;

@Deprecated
public final class EzvizCallAdapterFactory extends CallAdapter.Factory {
    public static final CallAdapter.Factory FACTORY = new EzvizCallAdapterFactory();

    @Override
    public final CallAdapter<?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so it moves on to
        // the next registered factory.
        if (getRawType(type) != EzvizCall.class) {
            return null;
        } else if (!(type instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        } else {
            // The upper bound is used, so for example EzvizCall<? extends Foo> gives Foo as the
            // body type.
            final Type parameterType = getParameterUpperBound(0, (ParameterizedType) type);
            return new CallAdapter<Object>() {
                @Override
                public final Type responseType() {
                    return parameterType;
                }

                @Override
                public final Object adapt(Call call) {
                    return new EzvizCall<>(call);
                }
            };
        }
    }
}
