/*
 * Certificate whose full bytes are built on demand by computeBytes and held only weakly, so they
 * can be reclaimed and rebuilt later.
 */
package app.signature;

import java.lang.ref.WeakReference;

abstract class LazyCertificate extends CertificateHolder {
    private static final WeakReference<byte[]> EMPTY_REF = new WeakReference<>(null);
    private WeakReference<byte[]> cachedBytes = EMPTY_REF;

    LazyCertificate(byte[] bytes) {
        super(bytes);
    }

    @Override
    final byte[] getCertBytes() {
        // Locking stops two threads from computing at once, and a cleared reference triggers
        // recomputation.
        synchronized(this) {
            byte[] result = cachedBytes.get();
            if (result != null) {
                return result;
            }
            result = computeBytes();
            cachedBytes = new WeakReference<>(result);
            return result;
        }
    }

    protected abstract byte[] computeBytes();
}
