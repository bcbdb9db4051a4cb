/*
 * Payload that encodes a string as UTF-8 bytes under type 1.
 */
package com.alipay.sdk.packet;

import java.io.UnsupportedEncodingException;

/**
 * StringPayload carries a string encoded as UTF-8
 */
public final class StringPayload extends Payload {
    public final String text;

    public StringPayload(String data) { this.text = data; }

    @Override
    public final void encode() throws UnsupportedEncodingException {
        type = 1;
        // Size is counted on the encoded bytes, not the characters, so a multibyte character adds
        // more than one.
        content = text.getBytes("UTF-8");
        size = (byte) content.length;
    }
}
