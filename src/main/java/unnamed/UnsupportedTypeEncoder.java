/*
 * Fallback ObjectEncoder that refuses every object: both modes throw EncodingException naming the
 * object's canonical class, so reaching it stops encoding with that message.
 */
package unnamed;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

public final class UnsupportedTypeEncoder implements ObjectEncoder {
    public final int mode;

    public UnsupportedTypeEncoder(int mode) {
        this.mode = mode;
    }

    @Override
    public final void a(Object obj, Object objectEncoderContext) {
        switch (this.mode) {
            case 0:
                UnsupportedTypeEncoder fallbackEncoder = JsonDataEncoderBuilder.e;
                // A null obj fails earlier, at getClass(), with a NullPointerException.
                throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
            default:
                throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }
    }
}
