/*
 * Serialises one value to JSON in memory through a Gson TypeAdapter and returns it as a request
 * body typed application/json with charset UTF-8. The whole body is buffered before it is
 * returned, so its length is known up front.
 */
package retrofit2.converter.gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
  /**
   * Parsed once and reused for every body this converter creates.
   */
  private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
  private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

  private final Gson gson;
  private final TypeAdapter<T> adapter;

  GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public RequestBody convert(T value) throws IOException {
    Buffer buffer = new Buffer();
    // JSON text is encoded as UTF-8, matching the charset declared in MEDIA_TYPE.
    Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8_CHARSET);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    // The writer comes from gson.newJsonWriter, so this Gson's writing settings, such as null
    // serialisation and HTML escaping, apply.
    adapter.write(jsonWriter, value);
    // Closing flushes the writer, so every byte is in the buffer before it is read.
    jsonWriter.close();
    // readByteString empties the buffer into an immutable ByteString, and a body built from it can
    // be written more than once.
    return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
  }
}
