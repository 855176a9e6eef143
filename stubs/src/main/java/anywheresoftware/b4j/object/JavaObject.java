// Stand-in for the B4J runtime class JavaObject, written from the project's callers: calls a public
// method by name through reflection; a String argument for an enum parameter names the constant.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.lang.reflect.Method;

public class JavaObject extends AbsObjectWrapper<Object> {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object RunMethod(String name, Object[] args) throws Exception {
        for (Method m : getObject().getClass().getMethods()) {
            // Takes the first public method with this name and argument count without comparing
            // the argument types, so an overload of the same arity may be chosen; B4J's JavaObject
            // also matches the argument types.
            if (!m.getName().equals(name) || m.getParameterCount() != args.length)
                continue;
            Object[] values = args.clone();
            Class<?>[] types = m.getParameterTypes();
            for (int i = 0; i < values.length; i++)
                if (types[i].isEnum() && values[i] instanceof String)
                    values[i] = Enum.valueOf((Class<Enum>) types[i], (String) values[i]);
            return m.invoke(getObject(), values);
        }
        throw new NoSuchMethodException(name);
    }
}
