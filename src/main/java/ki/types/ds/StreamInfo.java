/*
 * Describes one stream by a name and three integer dimensions, with value equality, a total
 * ordering and a binary form. compareTo orders by name with null first, then by frame length,
 * width and height, and equals and hashCode are both built from those four fields. The nested
 * Serializer writes name, length, width and height in that order, read consumes them in the same
 * order, and arrays are a count followed by each record.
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

public class StreamInfo implements Type, Comparable<StreamInfo>
{
    private static final String SERIALIZATIONID = "ki.types.ds.StreamInfo";

    public String getSerializationId()
    {
        return SERIALIZATIONID;
    }

    /**
     * May be null; compareTo and hashCode both accept a null name.
     */
    private final String name;
    public String getName()
    {
        return name;
    }

    private final int lengthInFrames;
    public int getLengthInFrames()
    {
        return lengthInFrames;
    }

    private final int widthInBlocks;
    public int getWidthInBlocks()
    {
        return widthInBlocks;
    }

    private final int heightInBlocks;
    public int getHeightInBlocks()
    {
        return heightInBlocks;
    }

    /**
     * Stores the values as given with no range checks, so negative or zero dimensions are kept.
     */
    public StreamInfo(final String name, final int lengthInFrames, final int widthInBlocks, final int heightInBlocks)
    {
        this.name = name;
        this.lengthInFrames = lengthInFrames;
        this.widthInBlocks = widthInBlocks;
        this.heightInBlocks = heightInBlocks;
    }

    @Override
    public boolean equals(final Object o)
    {
        if(!(o instanceof StreamInfo))
            return false;

        return compareTo((StreamInfo)o) == 0;
    }

    @Override
    public int hashCode()
    {
        // Objects.hash tolerates a null name and covers the same fields as compareTo, so equal
        // records hash alike.
        return SERIALIZATIONID.hashCode() ^ Objects.hash(name, lengthInFrames, widthInBlocks, heightInBlocks);
    }

    /**
     * A null name sorts before any non-null name, and two nulls tie. Non-null names use
     * String.compareTo, so "Beta" orders before "alpha" because uppercase code units come first.
     * The int fields then decide in declaration order, so equal names with 10 versus 5 frames
     * return 1.
     */
    public int compareTo(final StreamInfo rhs)
    {
        // compare fields
        final int nameCmp = rhs.name == null ? (name == null ? 0 : 1) : (name == null ? -1 : name.compareTo(rhs.name));
        if(nameCmp != 0)
            return nameCmp;

        // Uses comparisons rather than subtraction, so extreme values such as Integer.MIN_VALUE
        // still order correctly.
        if(lengthInFrames != rhs.lengthInFrames)
            return lengthInFrames < rhs.lengthInFrames ? -1 : 1;

        if(widthInBlocks != rhs.widthInBlocks)
            return widthInBlocks < rhs.widthInBlocks ? -1 : 1;

        if(heightInBlocks != rhs.heightInBlocks)
            return heightInBlocks < rhs.heightInBlocks ? -1 : 1;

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
            write((StreamInfo)data, ds);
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
            write((StreamInfo)data, stream);
        }

        public Type deserialize(final DataInputStream stream) throws IOException
        {
            return read(stream);
        }

        public static StreamInfo read(final DataInputStream _stream) throws IOException
        {
            // The field order here must mirror write exactly; swapping any two reads would
            // misassign the ints or misalign the string.
            final String name = PrimitiveTypeSerializer.readString(_stream);
            final int lengthInFrames = PrimitiveTypeSerializer.readInt32(_stream);
            final int widthInBlocks = PrimitiveTypeSerializer.readInt32(_stream);
            final int heightInBlocks = PrimitiveTypeSerializer.readInt32(_stream);
            return new StreamInfo(name, lengthInFrames, widthInBlocks, heightInBlocks);
        }

        public static void write(final StreamInfo data, final DataOutputStream stream) throws IOException
        {
            // The name is written first and the three ints follow in declaration order, matching
            // read.
            PrimitiveTypeSerializer.writeString(stream, data.name);
            PrimitiveTypeSerializer.writeInt32(stream, data.lengthInFrames);
            PrimitiveTypeSerializer.writeInt32(stream, data.widthInBlocks);
            PrimitiveTypeSerializer.writeInt32(stream, data.heightInBlocks);
        }

        public static StreamInfo[] readArray(final DataInputStream _stream) throws IOException
        {
            // A negative count throws IOException; a count of zero returns an empty array without
            // reading further.
            final int _size = PrimitiveTypeSerializer.readInt32(_stream);
            if(_size < 0)
                throw new IOException("Invalid array length: " + _size);
            final List<StreamInfo> _list = new ArrayList<StreamInfo>();
            for(int i=0; i < _size; i++)
                _list.add(read(_stream));
            return _list.toArray(new StreamInfo[_list.size()]);
        }

        public static void writeArray(final StreamInfo[] data, final DataOutputStream stream) throws IOException
        {
            // The count comes before the records so readArray knows how many to read; a null array
            // throws here before any bytes are written.
            PrimitiveTypeSerializer.writeInt32(stream, data.length);
            for(final StreamInfo d : data)
                write(d, stream);
        }
    }
}
