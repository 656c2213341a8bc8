// Stand-in for Minecraft 1.20.1 / Forge 47 (drasator test host): growable big-endian byte buffer with separate reader/writer indices.
package net.minecraft.network;

import java.util.Arrays;
import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    /**
     * Vanilla builds this class around a Netty buffer passed to its constructor; this stub owns a
     * plain byte array that starts at 64 bytes and grows by doubling.
     */
    public FriendlyByteBuf() {
        this.data = new byte[64];
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    private void ensure(int n) {
        if (writerIndex + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + n));
    }

    private void need(int n) {
        if (readableBytes() < n) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n + ") exceeds writerIndex(" + writerIndex + ")");
        }
    }

    public FriendlyByteBuf writeByte(int v) {
        ensure(1);
        data[writerIndex++] = (byte) v;
        return this;
    }

    public byte readByte() {
        need(1);
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        return writeByte(v ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeShort(int v) {
        return writeByte(v >> 8).writeByte(v);
    }

    public short readShort() {
        need(2);
        return (short) ((readByte() & 0xFF) << 8 | readByte() & 0xFF);
    }

    public FriendlyByteBuf writeInt(int v) {
        return writeShort(v >> 16).writeShort(v);
    }

    public int readInt() {
        need(4);
        return (readShort() & 0xFFFF) << 16 | readShort() & 0xFFFF;
    }

    public FriendlyByteBuf writeLong(long v) {
        return writeInt((int) (v >> 32)).writeInt((int) v);
    }

    public long readLong() {
        need(8);
        return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL;
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        return writeLong(pos.m_121878_());
    }

    public BlockPos m_130135_() {
        return BlockPos.m_122022_(readLong());
    }
}
