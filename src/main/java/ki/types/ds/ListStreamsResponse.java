/*
 * Holds an ordered list of StreamInfo records as a serializable response. The array is cloned on
 * the way in and on the way out, so callers can't change the instance's contents, and equality,
 * ordering and hashing all follow the array's elements. The nested Serializer writes the response
 * in StreamInfo.Serializer's array form, a count followed by each record, and reads it back
 * through the same format.
 */
package ki.types.ds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ki.framework.PrimitiveTypeSerializer;
import ki.framework.Type;

public class ListStreamsResponse implements Type, Comparable<ListStreamsResponse>
{
    private static final String SERIALIZATIONID = "ki.types.ds.ListStreamsResponse";

    public String getSerializationId()
    {
        return SERIALIZATIONID;
    }

    /**
     * Never null once constructed, because a null argument throws at clone() in the constructor.
     */
    private final StreamInfo[] streams;
    public StreamInfo[] getStreams()
    {
        return streams.clone();
    }

    public ListStreamsResponse(final StreamInfo[] streams)
    {
        // The copy keeps later changes to the caller's array from reaching this instance.
        this.streams = streams.clone();
    }

    @Override
    public boolean equals(final Object o)
    {
        if(!(o instanceof ListStreamsResponse))
            return false;

        return compareTo((ListStreamsResponse)o) == 0;
    }

    @Override
    public int hashCode()
    {
        // Arrays.hashCode combines each StreamInfo's hashCode, which covers the same fields
        // compareTo checks, so equal responses hash alike.
        return SERIALIZATIONID.hashCode() ^ Arrays.hashCode(streams);
    }

    /**
     * A shorter array orders first regardless of content, so one stream sorts before two; only
     * equal lengths fall through to an element-wise comparison decided by the first differing
     * StreamInfo.
     */
    public int compareTo(final ListStreamsResponse rhs)
    {
        // recursive comparison
        if(streams.length != rhs.streams.length)
            return streams.length < rhs.streams.length ? -1 : 1;

        final int count = streams.length;
        for(int i = 0; i < count; i++)
        {
            final int streamCmp = streams[i].compareTo(rhs.streams[i]);
            if(streamCmp != 0)
                return streamCmp;
        }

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
            write((ListStreamsResponse)data, ds);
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
            write((ListStreamsResponse)data, stream);
        }

        public Type deserialize(final DataInputStream stream) throws IOException
        {
            return read(stream);
        }

        /**
         * Reads the array and then lets the constructor copy it, so the array built by readArray
         * is not shared with the instance.
         */
        public static ListStreamsResponse read(final DataInputStream _stream) throws IOException
        {
            // read fields
            final StreamInfo[] streams = StreamInfo.Serializer.readArray(_stream);

            // create object and return it
            return new ListStreamsResponse(streams);
        }

        /**
         * Writes the field directly rather than through getStreams, which avoids a copy; the
         * response adds no header of its own, so its bytes are exactly a StreamInfo array.
         */
        public static void write(final ListStreamsResponse data, final DataOutputStream stream) throws IOException
        {
            // write fields
            StreamInfo.Serializer.writeArray(data.streams, stream);
        }

        public static ListStreamsResponse[] readArray(final DataInputStream _stream) throws IOException
        {
            // A negative count throws IOException; otherwise each element is a full response
            // carrying its own nested stream count.
            final int _size = PrimitiveTypeSerializer.readInt32(_stream);
            if(_size < 0)
                throw new IOException("Invalid array length: " + _size);
            final List<ListStreamsResponse> _list = new ArrayList<ListStreamsResponse>();
            for(int i=0; i < _size; i++)
                _list.add(read(_stream));
            return _list.toArray(new ListStreamsResponse[_list.size()]);
        }

        public static void writeArray(final ListStreamsResponse[] data, final DataOutputStream stream) throws IOException
        {
            PrimitiveTypeSerializer.writeInt32(stream, data.length);
            for(final ListStreamsResponse d : data)
                write(d, stream);
        }
    }
}
