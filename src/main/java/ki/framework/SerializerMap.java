/*
 * Holds the single process-wide registry that maps each serialization id to the serializer for one
 * of seven data types, built once when the class loads. Each serializer is stored under the id it
 * reports itself, so a key always matches what its serializer answers. Lookups of unknown ids log
 * a warning and return null, which MessageSerializer turns into an IOException.
 */
package ki.framework;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import ki.framework.Type.Serializer;
import ki.types.ds.Block;
import ki.types.ds.GetBlockRequest;
import ki.types.ds.GetBlockResponse;
import ki.types.ds.ListStreamsRequest;
import ki.types.ds.ListStreamsResponse;
import ki.types.ds.Pixel;
import ki.types.ds.StreamInfo;

public class SerializerMap implements Serializer.Map {

	public static final SerializerMap SINGLETON = new SerializerMap();
	
	private static final Logger LOGGER = Logger.getLogger(SerializerMap.class.getName());

	private final HashMap<String, Serializer> serializers;

	/**
	 * Private so SINGLETON is the only instance; a second serializer reporting an id already
	 * present would replace the first, since HashMap.put overwrites.
	 */
	private SerializerMap() {
		final HashMap<String, Serializer> serializers = new HashMap<String, Serializer>();
		Serializer blockSerializer = new Block.Serializer();
		serializers.put(blockSerializer.getSerializationId(), blockSerializer);
		Serializer getBlockRequestSerializer = new GetBlockRequest.Serializer();
		serializers.put(getBlockRequestSerializer.getSerializationId(), getBlockRequestSerializer);
		Serializer listStreamsResponseSerializer = new ListStreamsResponse.Serializer();
		serializers.put(listStreamsResponseSerializer.getSerializationId(), listStreamsResponseSerializer);
		Serializer listStreamsRequestSerializer = new ListStreamsRequest.Serializer();
		serializers.put(listStreamsRequestSerializer.getSerializationId(), listStreamsRequestSerializer);
		Serializer streamInfoSerializer = new StreamInfo.Serializer();
		serializers.put(streamInfoSerializer.getSerializationId(), streamInfoSerializer);
		Serializer pixelSerializer = new Pixel.Serializer();
		serializers.put(pixelSerializer.getSerializationId(), pixelSerializer);
		Serializer getBlockResponseSerializer = new GetBlockResponse.Serializer();
		serializers.put(getBlockResponseSerializer.getSerializationId(), getBlockResponseSerializer);
		// The map is complete before it is assigned to the final field and nothing changes it
		// afterwards, so lookups only read it.
		this.serializers = serializers;
	}

	public Serializer getSerializer(final String serializationId) {
		if (!this.serializers.containsKey(serializationId)) {
			LOGGER.log(Level.WARNING, "unrecognized type: " + serializationId);
			return null;
		}

		return this.serializers.get(serializationId);
	}
}
