package external.library;

import org.apache.commons.codec.DecoderException;

public interface Decoder {

    /**
     * Decodes an "encoded" Object and returns a "decoded" Object.
     *
     * @param source
     *            the object to decode
     * @return a 'decoded" object
     * @throws DecoderException
     *             thrown if the decoder encounters a failure condition during the decode process.
     */
    Object decode(Object source) throws DecoderException;
}
