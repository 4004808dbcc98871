package com.quavolia.model.hiutils;

import com.android.volley.VolleyError;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Error answer of the token-based API, such as {"code":1002,"message":"token expired"}. HiRequest
 * turns an error body into this; HiApiUtils reads the code (1002 and 1003 mean the token has to
 * be fetched again).
 * <p>
 * Read through its own adapter, so Gson only looks at "code" and "message" and not at Throwable's
 * fields; the message is kept as the exception's message.
 */
@JsonAdapter(HiRequestErr.Adapter.class)
public class HiRequestErr extends VolleyError {
    private int code;

    public HiRequestErr(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "HiRequestErr{code=" + code + ", message=" + getMessage() + "}";
    }

    static class Adapter extends TypeAdapter<HiRequestErr> {
        @Override
        public void write(JsonWriter out, HiRequestErr value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("code").value(value.code);
            out.name("message").value(value.getMessage());
            out.endObject();
        }

        @Override
        public HiRequestErr read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            int code = 0;
            String message = null;
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                if ("code".equals(name) && in.peek() == JsonToken.NUMBER) {
                    code = in.nextInt();
                } else if ("message".equals(name) && in.peek() == JsonToken.STRING) {
                    message = in.nextString();
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
            return new HiRequestErr(code, message);
        }
    }
}
