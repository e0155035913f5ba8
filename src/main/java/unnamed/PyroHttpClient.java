package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's OkHttp clients. Type 0 is the cloud REST server that Retrofit talks to; its reads wait
 * longer, because a command passed through to a device waits for the device's answer. Other types
 * are the plain posts (push registration, logs). All share one connection pool and dispatcher.
 * Requests of type 0 carry the login session in the "sessionId" header.
 */
public final class PyroHttpClient {
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();
    private static final Map<Integer, PyroHttpClient> CLIENTS = new HashMap<Integer, PyroHttpClient>();

    public final OkHttpClient client;

    private PyroHttpClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * A new holder of the given type.
     */
    public static PyroHttpClient create(int type) {
        OkHttpClient.Builder builder = BASE_CLIENT.newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(type == 0 ? 30 : 10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);
        if (type == 0) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    String sessionId = CloudApi.getInstance().sessionId;
                    if (!TextUtils.isEmpty(sessionId)) {
                        request = request.newBuilder().header("sessionId", sessionId).build();
                    }
                    return chain.proceed(request);
                }
            });
        }
        return new PyroHttpClient(builder.build());
    }

    /**
     * The app-wide holder of the given type, made on first use.
     */
    public static synchronized PyroHttpClient getClient(int type) {
        PyroHttpClient holder = CLIENTS.get(type);
        if (holder == null) {
            holder = create(type);
            CLIENTS.put(type, holder);
        }
        return holder;
    }

    public Call newCall(Request request) {
        return client.newCall(request);
    }
}
