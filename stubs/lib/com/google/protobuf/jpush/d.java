// Stand-in for the protobuf-lite runtime bundled in the JPush SDK (names as that SDK has them),
// just what cn.jpush.a.a.aa uses: the protobuf wire-format reader over a byte array. Reading past the end or an invalid
// tag throws IllegalStateException.
package com.google.protobuf.jpush;

public final class d {

    private final byte[] buffer;
    private int position;
    private int limit;
    private int lastTag;

    public d(byte[] buffer) {
        this.buffer = buffer;
        this.limit = buffer.length;
    }

    /** The next field's tag, or 0 at the end of the data (or of the message being read). */
    public int a() {
        if (position == limit) {
            lastTag = 0;
            return 0;
        }
        lastTag = readVarint();
        if (lastTag >>> 3 == 0) {
            throw new IllegalStateException("invalid tag " + lastTag);
        }
        return lastTag;
    }

    /** Skips the field with this tag; false when the tag ends a group. */
    public boolean b(int tag) {
        switch (tag & 7) {
            case 0:
                readVarint();
                return true;
            case 1:
                skip(8);
                return true;
            case 2:
                skip(readVarint());
                return true;
            case 3:
                int field;
                do {
                    field = a();
                } while (field != 0 && b(field));
                if (lastTag != ((tag >>> 3) << 3 | 4)) {
                    throw new IllegalStateException("group not ended");
                }
                return true;
            case 4:
                return false;
            case 5:
                skip(4);
                return true;
            default:
                throw new IllegalStateException("invalid wire type in tag " + tag);
        }
    }

    /** Reads a length-delimited message into the builder. */
    public void a(l builder, g extensionRegistry) {
        int length = readVarint();
        int oldLimit = limit;
        if (length < 0 || position + length > oldLimit) {
            throw new IllegalStateException("message runs past the end");
        }
        limit = position + length;
        builder.b(this, extensionRegistry);
        if (lastTag != 0) {
            throw new IllegalStateException("message ended by a group end");
        }
        position = limit;
        limit = oldLimit;
    }

    private int readVarint() {
        int result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (position == limit) {
                throw new IllegalStateException("truncated varint");
            }
            byte b = buffer[position++];
            if (shift < 32) {
                result |= (b & 0x7f) << shift;
            }
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IllegalStateException("malformed varint");
    }

    private void skip(int count) {
        if (count < 0 || position + count > limit) {
            throw new IllegalStateException("truncated field");
        }
        position += count;
    }
}
