/*
 * Serializes a value to a JSON request body with the given Gson TypeAdapter, writing UTF-8 text
 * into an in-memory okio buffer.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

final class GsonRequestBodyConverter<T> implements Converter {
    private static final MediaType mediaType;
    private static final Charset utf8;

    static {
        mediaType = MediaType.parse("application/json; charset=UTF-8");
        utf8 = Charset.forName("UTF-8");
    }

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    @Override
    public final Object convert(Object value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter outputWriter = new OutputStreamWriter(buffer.outputStream(), utf8);
        JsonWriter jsonWriter = gson.newJsonWriter(outputWriter);
        // Because the class implements the raw Converter interface, the value is cast to T without
        // a check.
        adapter.write(jsonWriter, (T)value);
        // Closing the JsonWriter flushes the UTF-8 writer into the buffer, so the bytes read on
        // the next line include all the output.
        jsonWriter.close();
        return RequestBody.create(mediaType, buffer.readByteString());
    }

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }
}
