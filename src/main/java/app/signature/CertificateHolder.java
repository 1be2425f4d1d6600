/*
 * Base for certificate data that can be compared across a remote interface. Subclasses supply the
 * full bytes through getCertBytes, while the hash is fixed at construction from a 25-byte prefix.
 * Equality checks that cheap hash first, then unwraps the other side's bytes and compares them in
 * full.
 */
package app.signature;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import common.CertData;
import common.CertDataStub;
import wrapper.ObjectHandle;
import wrapper.ObjectHandles;

/**
 * Holds certificate bytes and treats any {@link CertData} with the same hash and the same bytes
 * as equal.
 */
abstract class CertificateHolder extends CertDataStub {

    private final int bytesHash;

    protected CertificateHolder(byte[] certBytes) {
        // Callers must pass a prefix of exactly 25 bytes, not the full certificate.
        common.Checks.checkArgument(certBytes.length == 25);
        bytesHash = Arrays.hashCode(certBytes);
    }

    abstract byte[] getCertBytes();

    protected static byte[] toLatin1Bytes(String str) {
        try {
            // Every Java platform must support ISO-8859-1, so the catch is not reached in
            // practice.
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final int getCertHash() {
        return bytesHash;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof CertData)) {
            return false;
        }

        try {
            CertData cert = (CertData) o;
            // A hash mismatch rejects early, before asking the other side for its bytes.
            if (cert.getCertHash() != bytesHash) {
                return false;
            }
            ObjectHandle wrapped = cert.getWrappedBytes();
            if (wrapped == null) {
                return false;
            }
            byte[] otherBytes = (byte[]) ObjectHandles.unwrap(wrapped);
            return Arrays.equals(getCertBytes(), otherBytes);
        } catch (RemoteException e) {
            // A failed remote call counts as not equal instead of propagating.
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // This is the same value as getCertHash, so holders that are equal share a hash code.
        return bytesHash;
    }

    @Override
    public final ObjectHandle getWrappedBytes() {
        return ObjectHandles.wrap(getCertBytes());
    }
}
