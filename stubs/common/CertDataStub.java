package common;

/** Stand-in for the Play services stub that local certificates extend. */
public abstract class CertDataStub implements CertData {
}
