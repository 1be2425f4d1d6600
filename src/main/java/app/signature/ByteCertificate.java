/*
 * Certificate whose full bytes are supplied directly and kept as given.
 */
package app.signature;

import java.util.Arrays;

final class ByteCertificate extends CertificateHolder {
    private final byte[] bytes;

    ByteCertificate(byte[] bytes) {
        // The hash comes only from the first 25 bytes, but equality still compares all bytes.
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.bytes = bytes;
    }

    @Override
    final byte[] getCertBytes() {
        return bytes;
    }
}
