package d.a.a;

import b.ab;
import b.v;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import d.e_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

final class b_2<T> implements e_2<T, ab> {
  private static final v MEDIA_TYPE = v.a("application/json; charset=UTF-8");
  private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

  private final Gson gson;
  private final TypeAdapter<T> adapter;

  b_2(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public ab a(T value) throws IOException {
    c.c_2 buffer = new c.c_2();
    // JSON text is encoded as UTF-8, matching the charset declared in MEDIA_TYPE.
    Writer writer = new OutputStreamWriter(buffer.d(), UTF8_CHARSET);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing flushes the writer, so every byte is in the buffer before it is read.
    jsonWriter.close();
    return ab.a(MEDIA_TYPE, buffer.o());
  }
}
