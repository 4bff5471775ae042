package d.a.a;

import b.ab;
import b.ad;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import d.e_2;
import d.m;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/** Converter factory that uses Gson for JSON. */
public final class a_2 extends e_2.a_2 {
  /**
   * Uses a Gson instance with default settings.
   */
  public static a_2 a() {
    return a(new Gson());
  }

  /**
   * Create an instance using {@code gson} for conversion. Encoding to JSON will use UTF-8.
   */
  public static a_2 a(Gson gson) {
    // Rejects null here, so a missing Gson fails when the factory is created rather than on the
    // first conversion.
    if (gson == null) throw new NullPointerException("gson == null");
    return new a_2(gson);
  }

  private final Gson gson;

  private a_2(Gson gson) {
    this.gson = gson;
  }

  @Override
  public e_2<ad, ?> a(Type type, Annotation[] annotations, m retrofit) {
    // The adapter is looked up once, when the converter is built, and reused for every value it
    // converts.
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new c_2<>(gson, adapter);
  }

  @Override
  public e_2<?, ab> a(Type type,
                      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, m retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new b_2<>(gson, adapter);
  }
}
