package com.welsarex.miu.run;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.Image;
import android.media.ImageReader;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The device's screen as a capture reader sees it, in the host: Robolectric's displays put no frames
 * into a virtual display's surface, so the latest image of an ImageReader is the screen at the moment
 * it is read, every shown window of the app drawn where it stands (AppRunner.compose), in the reader's
 * size and RGBA layout.
 */
@Implements(ImageReader.class)
public class ShadowScreenFrames {
    @RealObject
    private ImageReader reader;

    @Implementation
    protected Image acquireLatestImage() {
        Bitmap screen = Bitmap.createBitmap(this.reader.getWidth(), this.reader.getHeight(), Bitmap.Config.ARGB_8888);
        AppRunner.compose(new Canvas(screen), new StringBuilder());
        ByteBuffer pixels = ByteBuffer.allocate(screen.getByteCount());
        screen.copyPixelsToBuffer(pixels);
        pixels.rewind();
        return new Frame(screen.getWidth(), screen.getHeight(), this.reader.getImageFormat(), pixels);
    }

    /** One frame: a single plane of 4-byte pixels, rows without padding. */
    static final class Frame extends Image {
        private final int width;
        private final int height;
        private final int format;
        private final Plane[] planes;

        Frame(int width, int height, int format, ByteBuffer pixels) {
            this.width = width;
            this.height = height;
            this.format = format;
            this.planes = new Plane[]{new Plane() {
                @Override
                public int getRowStride() {
                    return width * 4;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return pixels;
                }
            }};
        }

        @Override
        public int getFormat() {
            return this.format;
        }

        @Override
        public int getWidth() {
            return this.width;
        }

        @Override
        public int getHeight() {
            return this.height;
        }

        @Override
        public long getTimestamp() {
            return System.nanoTime();
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return this.planes;
        }

        @Override
        public void close() {
        }
    }
}
