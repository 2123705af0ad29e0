package external.library;

import org.apache.commons.codec.EncoderException;

public interface Encoder {

    /**
     * Encodes an "Object" and returns the encoded content as an Object.
     *
     * @param source
     *            An object to encode
     * @return An "encoded" Object.
     * @throws EncoderException
     *             An encoder exception is thrown if the encoder experiences a failure condition during the encoding
     *             process.
     */
    Object encode(Object source) throws EncoderException;

}
