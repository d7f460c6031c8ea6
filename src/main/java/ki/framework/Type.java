/*
 * Declares the contract shared by message types: each reports a serialization id, a Serializer
 * converts one type to and from bytes or streams, and Map finds the Serializer for an id.
 */
package ki.framework;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Type {

	String getSerializationId();
	
	public static interface Serializer {
		
		String getSerializationId();
		
		byte[] serialize(final Type data) throws IOException;
	
		Type deserialize(final byte[] data) throws IOException;
	
		void serialize(final Type data, final DataOutputStream stream) throws IOException;
	
		Type deserialize(final DataInputStream stream) throws IOException;
	
		public static interface Map {
			
			Serializer getSerializer(final String serializationId);
		}
	}
}
