/*
 * Streams one JSON object from reader to writer, copying every member through
 * FloatingBallService.copyJsonValue except the canvas size values, which get the stored size. Keys
 * keep their order and missing keys are not added. For example, with 1080 by 1920,
 * {"canvasWidth":100,"canvasSettings":{"canvasHeight":50}} becomes
 * {"canvasWidth":1080,"canvasSettings":{"canvasHeight":1920}}.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import java.io.IOException;

/**
 * 将 JSON 中的 canvasWidth / canvasHeight（含 canvasSettings 内的）替换为给定尺寸
 */
public final class CanvasSizeJsonPatch implements FloatingBallService.JsonPatch {
    public final int width;

    public final int height;

    public CanvasSizeJsonPatch(int width, int height) {
        this.width = width;
        this.height = height;
    }
    @Override
    public final void rewrite(JsonReader reader, JsonWriter writer)
            throws IOException {
        Context context = FloatingBallService.context;
        // The reader must be at the start of an object, otherwise beginObject throws.
        reader.beginObject();
        writer.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            boolean isCanvasWidth = "canvasWidth".equals(key);
            int width = this.width;
            int height = this.height;
            if (!isCanvasWidth && !"canvasHeight".equals(key)) {
                // canvasSettings is descended into only when its value is an object; otherwise it
                // is copied unchanged like any other member, and no deeper nesting is searched.
                if ("canvasSettings".equals(key) && reader.peek() == JsonToken.BEGIN_OBJECT) {
                    writer.name(key);
                    reader.beginObject();
                    writer.beginObject();
                    while (reader.hasNext()) {
                        String subKey = reader.nextName();
                        if (!"canvasWidth".equals(subKey) && !"canvasHeight".equals(subKey)) {
                            writer.name(subKey);
                            FloatingBallService.copyJsonValue(reader, writer);
                        } else {
                            reader.skipValue();
                            writer.name(subKey).value("canvasWidth".equals(subKey) ? (long) width : height);
                        }
                    }
                    reader.endObject();
                    writer.endObject();
                } else {
                    writer.name(key);
                    FloatingBallService.copyJsonValue(reader, writer);
                }
            } else {
                // The old value is skipped, whatever its type, and the new number is written under
                // the same key.
                reader.skipValue();
                writer.name(key).value("canvasWidth".equals(key) ? (long) width : height);
            }
        }
        reader.endObject();
        writer.endObject();
    }
}
