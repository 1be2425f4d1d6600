package app.signature;

/**
 * Stand-in: the real certificate bytes can't be had. These bytes match no real
 * certificate, so every check against them refuses.
 */
final class CertificateConstants {
    static final CertificateHolder primaryCert = new ByteCertificate(
            CertificateHolder.toLatin1Bytes("stand-in: no real primary certificate"));
    static final CertificateHolder secondaryCert = new ByteCertificate(
            CertificateHolder.toLatin1Bytes("stand-in: no real secondary certificate"));
}
