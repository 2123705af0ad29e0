package external.library;

import org.apache.commons.codec.DecoderException;

/**
 * Defines common decoding methods for byte array decoders.
 *
 */
public interface BinaryDecoder extends Decoder {

    /**
     * Decodes a byte array and returns the results as a byte array.
     *
     * @param source
     *            A byte array which has been encoded with the appropriate encoder
     * @return a byte array that contains decoded content
     * @throws DecoderException
     *             thrown if the decoder encounters a failure condition during the decode process.
     */
    byte[] decode(byte[] source) throws DecoderException;

}
