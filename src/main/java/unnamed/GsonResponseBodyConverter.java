/*
 * Decodes a Retrofit response body into a value with the given Gson TypeAdapter.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    @Override
    public final Object convert(Object value) throws IOException {
        return this.parseBody((ResponseBody)value);
    }

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    private T parseBody(ResponseBody body) throws IOException {
        // charStream decodes the text with the body's declared charset, or UTF-8 when none is
        // declared.
        JsonReader reader = this.gson.newJsonReader(body.charStream());
        try {
            return adapter.read(reader);
        } finally {
            body.close();
        }
    }
}
