/*
 * Streams one JSON object from the reader to the writer and overwrites canvasWidth, canvasHeight
 * and canvasVersion with the values given at construction. Every other member is copied unchanged
 * through FloatingBallService.copyJsonValue, in its original order. If the input has no
 * canvasVersion, one is appended at the end, so the output always carries a version; width and
 * height are written only where the input already has them.
 */
package com.welsarex.miu.service;

import android.util.JsonReader;
import android.util.JsonWriter;

import java.io.IOException;

public final class CanvasJsonPatch implements FloatingBallService.JsonPatch {
    public final int width;
    public final int height;
    public final int version;

    public CanvasJsonPatch(int width, int height, int version) {
        this.width = width;
        this.height = height;
        this.version = version;
    }

    @Override // com.welsarex.miu.service.FloatingBallService.JsonPatch
    public final void rewrite(JsonReader jsonReader, JsonWriter jsonWriter) throws IOException {
        String key;
        boolean hasVersion = false;
        // The reader must be positioned at the start of an object; beginObject throws otherwise.
        jsonReader.beginObject();
        jsonWriter.beginObject();
        while (jsonReader.hasNext()) {
            key = jsonReader.nextName();
            if ("canvasWidth".equals(key)) {
                // skipValue consumes the old value, nested content included, so the reader lines
                // up with the next name.
                jsonReader.skipValue();
                jsonWriter.name("canvasWidth").value(this.width);
            } else if ("canvasHeight".equals(key)) {
                jsonReader.skipValue();
                jsonWriter.name("canvasHeight").value(this.height);
            } else if ("canvasVersion".equals(key)) {
                jsonReader.skipValue();
                jsonWriter.name("canvasVersion").value(this.version);
                hasVersion = true;
            } else {
                jsonWriter.name(key);
                FloatingBallService.copyJsonValue(jsonReader, jsonWriter);
            }
        }
        if (!hasVersion) {
            jsonWriter.name("canvasVersion").value(this.version);
        }
        jsonReader.endObject();
        jsonWriter.endObject();
    }
}
