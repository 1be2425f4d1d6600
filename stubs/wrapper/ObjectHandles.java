package wrapper;

/** Stand-in for the Play services wrapper helpers: wrap holds the object, unwrap gives it back. */
public final class ObjectHandles {

    private ObjectHandles() {
    }

    public static ObjectHandle wrap(Object value) {
        return new ObjectHandle(value);
    }

    public static Object unwrap(ObjectHandle handle) {
        return handle.value;
    }
}
