package unnamed;

public class ByteBufferDecoder implements ResourceConverter {

    @Override
    public ResourceHolder decode(ResourceHolder source, DecodeOptions options) {
        // Assumes the holder wraps a ByteBufferSource; any other source type fails here with a
        // ClassCastException.
        return new ByteArrayHolder(ByteBufferUtils.toBytes(((ByteBufferSource) source.get()).getBuffer()));
    }
}
