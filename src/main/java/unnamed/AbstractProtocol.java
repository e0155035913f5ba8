/*
 * Declares the read and write primitives that a struct serializer drives: typed values, binary
 * buffers, and start and end markers for structs, fields, collections and maps. A concrete
 * subclass supplies the encoding over the transport given to the constructor. StructScheme
 * implementations call these methods in field order to move a struct in or out. Each primitive may
 * throw com.umeng.a.a.a.j, which callers must handle.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class AbstractProtocol {
    /**
     * Stored exactly as passed and left public, so the subclass and any caller share one transport
     * object; the constructor does no null check.
     */
    public com.umeng.a.a.a.d.c transport;

    public AbstractProtocol(com.umeng.a.a.a.d.c transport) {
        this.transport = transport;
    }

    /**
     * Empty hook; on this base class a call changes nothing, and subclasses may override it.
     */
    public void reset() {
    }

    /**
     * Default scheme class returned for every subclass that does not override this; it must
     * implement StructScheme to fit the bounded return type.
     */
    public Class<? extends StructScheme> getSchemeClass() {
        return com.umeng.a.a.a.c.c.class;
    }

    public abstract com.umeng.a.a.a.b.m readHeader() throws com.umeng.a.a.a.j;

    public abstract boolean readBoolean() throws com.umeng.a.a.a.j;

    public abstract byte readByte() throws com.umeng.a.a.a.j;

    public abstract ByteBuffer readBytes() throws com.umeng.a.a.a.j;

    public abstract com.umeng.a.a.a.b.d readCollectionStart() throws com.umeng.a.a.a.j;

    public abstract double readDouble() throws com.umeng.a.a.a.j;

    public abstract com.umeng.a.a.a.b.e readFieldStart() throws com.umeng.a.a.a.j;

    public abstract void readEnd() throws com.umeng.a.a.a.j;

    public abstract int readInt() throws com.umeng.a.a.a.j;

    public abstract long readLong() throws com.umeng.a.a.a.j;

    public abstract com.umeng.a.a.a.b.l readMapStart() throws com.umeng.a.a.a.j;

    public abstract short readShort() throws com.umeng.a.a.a.j;

    public abstract String readString() throws com.umeng.a.a.a.j;

    public abstract com.umeng.a.a.a.b.c readStructStart() throws com.umeng.a.a.a.j;

    public abstract void writeBoolean(boolean value) throws com.umeng.a.a.a.j;

    public abstract void writeBytes(ByteBuffer buffer) throws com.umeng.a.a.a.j;

    public abstract void writeDouble(double value) throws com.umeng.a.a.a.j;

    public abstract void writeFieldStart(com.umeng.a.a.a.b.e field) throws com.umeng.a.a.a.j;

    public abstract void writeEnd() throws com.umeng.a.a.a.j;

    public abstract void writeInt(int value) throws com.umeng.a.a.a.j;

    public abstract void writeLong(long value) throws com.umeng.a.a.a.j;

    public abstract void writeStructStart(com.umeng.a.a.a.b.c struct) throws com.umeng.a.a.a.j;

    public abstract void writeCollectionStart(com.umeng.a.a.a.b.d collection) throws com.umeng.a.a.a.j;

    public abstract void writeShort(short value) throws com.umeng.a.a.a.j;

    public abstract void writeString(String value) throws com.umeng.a.a.a.j;

    public abstract void writeStop() throws com.umeng.a.a.a.j;

    public abstract void writeBlockEnd() throws com.umeng.a.a.a.j;
}
