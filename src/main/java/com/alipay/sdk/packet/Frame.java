package com.alipay.sdk.packet;

import com.alipay.sdk.common.codec.BinaryPacket;
import com.alipay.sdk.common.codec.SecureRandomProvider;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import unnamed.ExceptionHelper;

/**
 * Frame joins a header, a payload, a sequence number and options into one byte array.
 */
public class Frame extends BinaryPacket {
    private static final boolean ASSERTIONS_DISABLED = true;

    /**
     * @param dataArray the joined bytes of the frame
     */
    public Frame(byte[] dataArray) {
        super(dataArray);
    }

    /**
     * Bytes in order: version 1, magic 2, serial 8, random 2, type 1, payload length 1, payload n,
     * sequence 2, random 2, option length 1, options 0, random 4. A 5-byte payload gives 29.
     * magicWord needs at least two characters; only the low 8 bits of each are kept.
     */
    public static Frame build(String magicWord, long serial, Payload payload, short index, PacketOptions options)
            throws UnsupportedEncodingException {
        byte[] version = { VERSION }; // version

        // magic words of the frame
        byte[] magic = new byte[] { (byte) (magicWord.charAt(0) & 0xFF), (byte) (magicWord.charAt(1) & 0xFF) };

        // serial, little-endian
        final long l = serial;
        // Low byte first: serial 0x0102 gives 02 01 00 00 00 00 00 00.
        byte[] serial1 = new byte[] { (byte) l, (byte) (l >> 8), (byte) (l >> 16), (byte) (l >> 24),
                (byte) (l >> 32), (byte) (l >> 40), (byte) (l >> 48), (byte) (l >> 56) };

        // two random bytes before the payload
        byte[] token1 = new byte[2];
        SecureRandomProvider.get().nextBytes(token1);

        // payload of the Frame
        payload.encode();
        // encode() must run before type, size and content are read, since it fills them.
        byte[] type = new byte[] { payload.type };
        byte[] payloadLength = new byte[] { payload.size };
        byte[] payloadData = payload.content.clone();
        // ASSERTIONS_DISABLED is a true constant, so these length checks never run.
        if (!ASSERTIONS_DISABLED) {
            if (payloadData.length != (payload.size & 255)) {
                ExceptionHelper.assertionFailed();
                return null;
            }
        }

        // sequence number of the frame
        final int i = index;
        // Low byte first: index 0x0102 gives 02 01.
        byte[] sequence = new byte[] { (byte) i, (byte) (i >> 8) };

        // two random bytes after the sequence number
        byte[] token2 = new byte[2];
        SecureRandomProvider.get().nextBytes(token2);

        // length of option data
        options.size = 0;
        options.content = new byte[0];
        // The caller's options are always emptied, so this length byte is always 0.
        byte[] optionLength = new byte[] { 0 };
        // option data
        byte[] optionData = options.content.clone();
        if (!ASSERTIONS_DISABLED) {
            if (optionData.length != (options.size & 255)) {
                ExceptionHelper.assertionFailed();
                return null;
            }
        }

        // four random trailing bytes
        byte[] checksum = new byte[4];
        SecureRandomProvider.get().nextBytes(checksum);

        // buffers to be joined
        byte[][] buffers = {version, magic, serial1, // head
                token1, type, payloadLength, payloadData, // payload
                sequence, token2, // frame sequence
                optionLength, optionData, // options
                checksum // random tail
        };

        // join 12 pieces of buffers into one
        byte[] data = null;
        int pos = 0;
        int total = 0;
        for (int j = 0; j < buffers.length; j++) {
            total += buffers[j].length;
        }
        for (byte[] b : buffers) {
            if (data == null) {
                // The first piece is copied into an array already sized for the total, so later
                // pieces only fill the rest.
                data = Arrays.copyOf(b, total);
                pos = b.length;
            } else {
                System.arraycopy(b, 0, data, pos, b.length);
                pos += b.length;
            }
        }

        // return the complete frame
        return new Frame(data);
    }
}
