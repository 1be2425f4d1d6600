/*
 * Fixed list of the two certificates defined in CertificateConstants.
 */
package app.signature;

final class KnownCertificates {
    static final CertificateHolder[] certificates = {
            CertificateConstants.primaryCert,
            CertificateConstants.secondaryCert,
    };
}
