package d.a.a;

import b.ad;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import d.e_2;

import java.io.IOException;

final class c_2<T> implements e_2<ad, T> {
  private final Gson gson;
  private final TypeAdapter<T> adapter;

  c_2(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T a(ad value) throws IOException {
    JsonReader jsonReader = gson.newJsonReader(value.d());
    try {
      return adapter.read(jsonReader);
    } finally {
      value.close();
    }
  }
}
