/*
 * Writes a plain value into a Firebase encoder context: type 0 treats the value as a String and
 * any other type treats it as a Boolean.
 */
package unnamed;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;

public final class PrimitiveValueEncoder implements ValueEncoder {
    public final int type;

    public PrimitiveValueEncoder(int type) {
        this.type = type;
    }

    /**
     * A value of the wrong class fails with ClassCastException before anything is written, and the
     * second argument must be a ValueEncoderContext.
     */
    @Override
    public final void encode(Object object, Object object2) throws IOException {
        switch (this.type) {
            case 0: {
                String string = (String) object;
                ValueEncoderContext valueEncoderContext = (ValueEncoderContext) object2;
                JsonEncoderDefaults encoderDefaults = JsonDataEncoderBuilder.e;
                valueEncoderContext.add(string);
                break;
            }
            default: {
                Boolean bl = (Boolean) object;
                ValueEncoderContext valueEncoderContext = (ValueEncoderContext) object2;
                JsonEncoderDefaults encoderDefaults = JsonDataEncoderBuilder.e;
                valueEncoderContext.add(bl);
            }
        }
    }
}
