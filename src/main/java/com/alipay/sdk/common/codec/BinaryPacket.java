/*
 * Base for packets that wrap one raw byte array, plus shared version and tag constants.
 */
package com.alipay.sdk.common.codec;

public abstract class BinaryPacket {
    public static final byte VERSION = 0x01;
    public static final String EX_TAG = "EX";

    public final byte[] data;

    public BinaryPacket(byte[] dataArray) {
        this.data = dataArray;
    }
}
