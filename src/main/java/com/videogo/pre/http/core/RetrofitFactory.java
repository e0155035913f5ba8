/*
 * Builds one shared Retrofit instance and caches it across calls. Each request picks either the
 * configured domain URL or the default base URL, and the cached instance is rebuilt only when that
 * choice changes, when forceRebuild is non-zero, or when nothing is cached yet. All state is
 * static and guarded by the class lock inside buildRetrofit.
 */
package com.videogo.pre.http.core;

import android.text.TextUtils;

import com.videogo.pre.http.core.adapter.call.EzvizCallAdapterFactory;

import retrofit2.Retrofit;

import unnamed.AppConfig;
import unnamed.PyroHttpClient;
import unnamed.ResponseConverterFactory;
import unnamed.RxCallAdapterFactory;

public class RetrofitFactory {
    private static AppConfig settings = AppConfig.getInstance();
    /**
     * The same builder is reused for each rebuild; Retrofit tries call adapter factories in the
     * order they were added, so EzvizCall types are matched before the Rx adapter.
     */
    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .addConverterFactory(ResponseConverterFactory.create())
            .addCallAdapterFactory(EzvizCallAdapterFactory.FACTORY)
            .addCallAdapterFactory(RxCallAdapterFactory.create());
    private static Retrofit cachedRetrofit;
    private static BaseUrlType currentUrlType;
    /**
     * Any non-zero value forces the next build to create a new instance, and is then cleared to 0.
     */
    private static int forceRebuild;

    public static Retrofit getRetrofit() {
        return buildRetrofit(BaseUrlType.BY_DOMAIN);
    }

    /**
     * Example: after this, currentUrlType is DEFAULT, so the next getRetrofit that asks for
     * BY_DOMAIN with a usable domain sees a mismatch and rebuilds.
     */
    public static void resetBaseUrlType() {
        currentUrlType = BaseUrlType.DEFAULT;
    }

    private static Retrofit buildRetrofit(BaseUrlType baseUrlType) {
        synchronized (RetrofitFactory.class) {
            if (!AppConfig.isDomainEnabled()) {
                baseUrlType = BaseUrlType.DEFAULT;
            }

            // An empty domain, or the literal text "null", also falls back to DEFAULT.
            if (TextUtils.isEmpty(settings.getDomain()) || settings.getDomain().equals("null")) {
                baseUrlType = BaseUrlType.DEFAULT;
            }

            if (forceRebuild != 0 || baseUrlType != currentUrlType || cachedRetrofit == null) {
                forceRebuild = 0;
                currentUrlType = baseUrlType;

                String baseUrl;
                if (baseUrlType == BaseUrlType.DEFAULT) {
                    // An empty configured base URL falls back to the fixed default host.
                    baseUrl = AppConfig.baseUrl.equals("") ? "https://api.cloud.example" : AppConfig.baseUrl;
                } else {
                    baseUrl = settings.getDomainUrl(false);
                }

                // Because the builder is shared, client and baseUrl are overwritten on it with
                // each rebuild.
                cachedRetrofit = retrofitBuilder
                        .client(PyroHttpClient.getClient(0).client)
                        .baseUrl(baseUrl)
                        .build();

                return cachedRetrofit;
            }
        }

        return cachedRetrofit;
    }

    public enum BaseUrlType {
        DEFAULT,
        BY_DOMAIN
    }
}
