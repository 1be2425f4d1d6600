package wrapper;

/** Stand-in for the Play services object wrapper: holds one object. */
public class ObjectHandle {

    final Object value;

    ObjectHandle(Object value) {
        this.value = value;
    }
}
