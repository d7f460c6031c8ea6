/*
 * Represents a request that carries no data, so every instance equals every other and its
 * serialized form is empty. The nested Serializer converts instances to and from
 * DataOutputStream/DataInputStream or byte arrays, and the byte-array methods wrap the stream
 * ones. Arrays are written as a count followed by the elements.
 */
package ki.types.ds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ki.framework.PrimitiveTypeSerializer;
import ki.framework.Type;

public class ListStreamsRequest implements Type, Comparable<ListStreamsRequest>
{
    /**
     * Identifier shared by the instance and the Serializer, and the only input to hashCode.
     */
    private static final String SERIALIZATIONID = "ki.types.ds.ListStreamsRequest";

    public String getSerializationId()
    {
        return SERIALIZATIONID;
    }

    public ListStreamsRequest()
    {
    }

    @Override
    public boolean equals(final Object o)
    {
        if(!(o instanceof ListStreamsRequest))
            return false;

        return compareTo((ListStreamsRequest)o) == 0;
    }

    @Override
    public int hashCode()
    {
        // With no fields every instance is equal, so a constant hash keeps hashCode consistent
        // with equals.
        return SERIALIZATIONID.hashCode();
    }

    public int compareTo(final ListStreamsRequest rhs)
    {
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
            write((ListStreamsRequest)data, ds);
            // Because write emits nothing, the returned array is always empty.
            return bs.toByteArray();
        }

        public Type deserialize(final byte[] data) throws IOException
        {
            // The input bytes are ignored: read consumes none of them, so leftover data goes
            // unreported.
            final ByteArrayInputStream bs = new ByteArrayInputStream(data);
            final DataInputStream ds = new DataInputStream(bs);
            return read(ds);
        }

        public void serialize(final Type data, final DataOutputStream stream) throws IOException
        {
            write((ListStreamsRequest)data, stream);
        }

        public Type deserialize(final DataInputStream stream) throws IOException
        {
            return read(stream);
        }

        public static ListStreamsRequest read(final DataInputStream _stream) throws IOException
        {
            // no fields; create object and return it
            return new ListStreamsRequest();
        }

        public static void write(final ListStreamsRequest data, final DataOutputStream stream) throws IOException
        {
            // no fields; write nothing
        }

        public static ListStreamsRequest[] readArray(final DataInputStream _stream) throws IOException
        {
            // The array form is just the count, since each element adds no bytes; a negative count
            // is rejected with IOException.
            final int _size = PrimitiveTypeSerializer.readInt32(_stream);
            if(_size < 0)
                throw new IOException("Invalid array length: " + _size);
            // The list grows one element at a time instead of being sized from the count read off
            // the stream.
            final List<ListStreamsRequest> _list = new ArrayList<ListStreamsRequest>();
            for(int i=0; i < _size; i++)
                _list.add(read(_stream));
            return _list.toArray(new ListStreamsRequest[_list.size()]);
        }

        public static void writeArray(final ListStreamsRequest[] data, final DataOutputStream stream) throws IOException
        {
            // A null array throws NullPointerException here, before anything is written.
            PrimitiveTypeSerializer.writeInt32(stream, data.length);
            for(final ListStreamsRequest d : data)
                write(d, stream);
        }
    }
}
