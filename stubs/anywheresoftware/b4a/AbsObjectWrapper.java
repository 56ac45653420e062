// Stand-in for the B4A runtime's AbsObjectWrapper: a B4A object that wraps a Java one.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
    private T object;

    public void setObject(T object) {
        this.object = object;
    }

    /**
     * Null when unset; B4A's throws instead.
     */
    public T getObject() {
        return object;
    }

    public boolean IsInitialized() {
        return object != null;
    }
}
