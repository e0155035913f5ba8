/*
 * Wraps Retrofit's Gson converters. Each response body is read fully into a string and checked
 * against the envelope, then handed to the Gson delegate. Request bodies go to Gson unchanged.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converters for the cloud REST server. A reply is first read as the BaseResp envelope:
 * a resultCode other than 0 fails the call with a VideoGoNetSDKException carrying that code (as
 * the cause of the IOException the converter may throw; RxCallAdapterFactory hands it on), and
 * only a successful reply is parsed by Gson into the declared type.
 */
public final class ResponseConverterFactory extends Converter.Factory {
    private static final String TAG = "ResponseConverterFactory";

    /**
     * Used only to read the envelope; the declared type is parsed by the delegate.
     */
    private final Gson gson = new Gson();
    private final GsonConverterFactory gsonFactory = GsonConverterFactory.create();

    public static ResponseConverterFactory create() {
        return new ResponseConverterFactory();
    }

    private ResponseConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Looked up once per return type when Retrofit builds the converter, not on every call.
        final Converter<ResponseBody, ?> delegate = gsonFactory.responseBodyConverter(type, annotations, retrofit);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                MediaType contentType = value.contentType();
                String body;
                // The body stream is consumed here, and the finally block closes it even when
                // reading fails.
                try {
                    body = value.string();
                } finally {
                    value.close();
                }
                checkEnvelope(body);
                // The stream is already exhausted, so the delegate gets a fresh body built from
                // the saved string with the original content type.
                return delegate.convert(ResponseBody.create(contentType, body));
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        return gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    /**
     * Codes used: 99998 for an empty body or a null envelope, 99993 for malformed JSON, and
     * otherwise the server's own resultCode.
     */
    private void checkEnvelope(String body) throws IOException {
        // A body of only whitespace counts as empty.
        if (body == null || body.trim().length() == 0) {
            LogUtil.errorLog(TAG, "empty response");
            throw new IOException("Server Exception", new VideoGoNetSDKException("Server Exception", 99998, ""));
        }
        BaseResp resp;
        try {
            resp = gson.fromJson(body, BaseResp.class);
        } catch (JsonParseException e) {
            LogUtil.errorLog(TAG, "bad response: " + body);
            throw new IOException("Server Exception", new VideoGoNetSDKException("Server Exception", 99993, ""));
        }
        // Gson returns null for a body that is the JSON literal null.
        if (resp == null) {
            throw new IOException("Server Exception", new VideoGoNetSDKException("Server Exception", 99998, ""));
        }
        // A resultCode of 0 passes, and the delegate parses the same text. Any other code fails
        // the call before the declared type is parsed.
        if (resp.resultCode != 0) {
            LogUtil.errorLog(TAG, "errorcode = " + resp.resultCode + ";resultDes: " + resp.resultDes);
            // A null description becomes "", so the exception always carries a non-null text.
            String resultDes = resp.resultDes == null ? "" : resp.resultDes;
            throw new IOException("Server Exception",
                    new VideoGoNetSDKException("Server Exception", resp.resultCode, resultDes));
        }
    }
}
