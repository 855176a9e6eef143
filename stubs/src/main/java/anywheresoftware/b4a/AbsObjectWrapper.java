// Stand-in for the B4J runtime class AbsObjectWrapper, written from the project's callers: a typed
// holder of the object a B4X wrapper stands for.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
    private Object object;

    public static <W extends AbsObjectWrapper<?>> W ConvertToWrapper(W wrapper, Object o) {
        ((AbsObjectWrapper<?>) wrapper).object = o;
        return wrapper;
    }

    /**
     * An unset object gives null in this stub, unlike B4X's AbsObjectWrapper, whose getObject
     * throws an error saying the object should first be initialized.
     */
    @SuppressWarnings("unchecked")
    public T getObject() {
        return (T) object;
    }

    public void setObject(T o) {
        object = o;
    }

    public Object getObjectOrNull() {
        return object;
    }

    public boolean IsInitialized() {
        return object != null;
    }

    @Override
    public String toString() {
        return String.valueOf(object);
    }
}
