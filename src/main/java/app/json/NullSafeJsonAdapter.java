/*
 * Moshi adapter that handles JSON null itself, both reading and writing, and passes every other
 * value to a wrapped adapter.
 */
package app.json;

import java.io.IOException;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

public final class NullSafeJsonAdapter extends JsonAdapter<Object> {
    private final JsonAdapter<Object> delegate;

    @Override
    
    public String toString() {
        return this.delegate + ".nullSafe()";
    }

    public NullSafeJsonAdapter(JsonAdapter<Object> jsonAdapter) {
        this.delegate = jsonAdapter;
    }


    @Override
    public Object fromJson( JsonReader jsonReader) throws IOException {
        // peek does not consume; nextNull consumes the null token and returns null, so the
        // delegate never sees a JSON null.
        if (jsonReader.peek() == JsonReader.Token.NULL) {
            return jsonReader.nextNull();
        }
        return this.delegate.fromJson(jsonReader);
    }


    @Override
    public void toJson( JsonWriter jsonWriter,  Object obj) throws IOException {
        if (obj == null) {
            jsonWriter.nullValue();
        } else {
            this.delegate.toJson(jsonWriter, obj);
        }
    }
}
