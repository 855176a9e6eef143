// Stand-in for the B4J runtime class Map, written from the project's callers: a wrapper of a
// java.util.Map.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

@SuppressWarnings("rawtypes")
public class Map extends AbsObjectWrapper<java.util.Map> {
    public Object Get(Object key) {
        return getObject().get(key);
    }
}
