/*
 * Models a three-channel colour value as signed Java bytes that can be compared and serialized.
 * Ordering compares r, then g, then b. The nested Serializer writes the same three fields in that
 * order, so read must consume them in the same sequence, and arrays are a count followed by each
 * pixel's three fields.
 */
package ki.types.ds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ki.framework.PrimitiveTypeSerializer;
import ki.framework.Type;

public class Pixel implements Type, Comparable<Pixel>
{
    private static final String SERIALIZATIONID = "ki.types.ds.Pixel";

    public String getSerializationId()
    {
        return SERIALIZATIONID;
    }

    /**
     * Java bytes are signed, so a channel value above 127 is stored as a negative; a value of 200
     * reads back through getR as -56.
     */
    private final byte r;
    public byte getR()
    {
        return r;
    }

    private final byte g;
    public byte getG()
    {
        return g;
    }

    private final byte b;
    public byte getB()
    {
        return b;
    }

    public Pixel(final byte r, final byte g, final byte b)
    {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    @Override
    public boolean equals(final Object o)
    {
        if(!(o instanceof Pixel))
            return false;

        // Equality is defined through compareTo, so it holds exactly when all three channels
        // match.
        return compareTo((Pixel)o) == 0;
    }

    @Override
    public int hashCode()
    {
        // Objects.hash boxes the three bytes, and a Byte hashes to its value, so equal pixels hash
        // alike.
        return SERIALIZATIONID.hashCode() ^ Objects.hash(r, g, b);
    }

    /**
     * Compares the signed byte values, so a channel of (byte)200, which is -56, orders before 100;
     * r decides first, g only when r ties, and then b.
     */
    public int compareTo(final Pixel rhs)
    {
        // compare fields
        if(r != rhs.r)
            return r < rhs.r ? -1 : 1;

        if(g != rhs.g)
            return g < rhs.g ? -1 : 1;

        if(b != rhs.b)
            return b < rhs.b ? -1 : 1;

        // equal
        return 0;
    }

    public static class Serializer implements Type.Serializer
    {
        public String getSerializationId()
        {
            return SERIALIZATIONID;
        }

        public byte[] serialize(final Type data) throws IOException
        {
            final ByteArrayOutputStream bs = new ByteArrayOutputStream();
            final DataOutputStream ds = new DataOutputStream(bs);
            write((Pixel)data, ds);
            return bs.toByteArray();
        }

        public Type deserialize(final byte[] data) throws IOException
        {
            final ByteArrayInputStream bs = new ByteArrayInputStream(data);
            final DataInputStream ds = new DataInputStream(bs);
            return read(ds);
        }

        public void serialize(final Type data, final DataOutputStream stream) throws IOException
        {
            write((Pixel)data, stream);
        }

        public Type deserialize(final DataInputStream stream) throws IOException
        {
            return read(stream);
        }

        public static Pixel read(final DataInputStream _stream) throws IOException
        {
            // The order must match write: r, g, then b.
            final byte r = PrimitiveTypeSerializer.readByte(_stream);
            final byte g = PrimitiveTypeSerializer.readByte(_stream);
            final byte b = PrimitiveTypeSerializer.readByte(_stream);
            return new Pixel(r, g, b);
        }

        public static void write(final Pixel data, final DataOutputStream stream) throws IOException
        {
            // Each pixel's wire form is its three channel writes in this order, with no separator
            // or header of its own.
            PrimitiveTypeSerializer.writeByte(stream, data.r);
            PrimitiveTypeSerializer.writeByte(stream, data.g);
            PrimitiveTypeSerializer.writeByte(stream, data.b);
        }

        public static Pixel[] readArray(final DataInputStream _stream) throws IOException
        {
            // A negative count raises IOException; a count of zero yields an empty array.
            final int _size = PrimitiveTypeSerializer.readInt32(_stream);
            if(_size < 0)
                throw new IOException("Invalid array length: " + _size);
            final List<Pixel> _list = new ArrayList<Pixel>();
            for(int i=0; i < _size; i++)
                _list.add(read(_stream));
            return _list.toArray(new Pixel[_list.size()]);
        }

        public static void writeArray(final Pixel[] data, final DataOutputStream stream) throws IOException
        {
            PrimitiveTypeSerializer.writeInt32(stream, data.length);
            // A null element throws NullPointerException in write before any of its channels are
            // written.
            for(final Pixel d : data)
                write(d, stream);
        }
    }
}
