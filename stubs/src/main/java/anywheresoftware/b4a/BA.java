// Stand-in for the B4J runtime class BA, written from the project's callers: event dispatch by
// sub name, the value conversions of generated code, and the resumable sub base type.
package anywheresoftware.b4a;

import anywheresoftware.b4a.keywords.Common;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class BA {
    public static String packageName;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();
    public HashMap<String, Method> htSubs = new HashMap<>();
    public final Object target;
    public Exception lastException;

    public BA(String packageName, String className, Object target) {
        BA.packageName = packageName;
        this.target = target;
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<>();
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().startsWith("_")) {
                m.setAccessible(true);
                htSubs.putIfAbsent(m.getName().substring(1).toLowerCase(), m);
            }
        }
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** A WaitFor registered for the event takes it; otherwise the sub of that name is called. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
        event = event.toLowerCase();
        Object old = senderHolder.get();
        senderHolder.set(sender);
        try {
            if (Common.resumeWaiter(this, event, sender, params))
                return null;
            Method m = htSubs.get(event);
            // A missing sub gives null here even when throwErrorIfMissingSub is true, unlike the
            // B4X runtime, which raises an error for a sub it cannot find in that case.
            return m == null ? null : m.invoke(target, params);
        } catch (InvocationTargetException e) {
            printException(e.getCause(), true);
        } catch (Exception e) {
            printException(e, true);
        } finally {
            senderHolder.set(old);
        }
        return null;
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void printException(Throwable t, boolean all) {
        t.printStackTrace();
    }

    public static String NumberToString(int value) {
        return Integer.toString(value);
    }

    public static String NumberToString(long value) {
        return Long.toString(value);
    }

    public static String NumberToString(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15)
            return Long.toString((long) value);
        return Double.toString(value);
    }

    public static String ObjectToString(Object o) {
        if (o instanceof Double || o instanceof Float)
            return NumberToString(((Number) o).doubleValue());
        return String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    public static long ObjectToLongNumber(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : (long) Double.parseDouble(String.valueOf(o));
    }

    public static boolean ObjectToBoolean(Object o) {
        return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o));
    }

    public static String TypeToString(Object o, boolean isClass) {
        StringBuilder sb = new StringBuilder("[");
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()))
                continue;
            try {
                sb.append(sb.length() > 1 ? ", " : "").append(f.getName()).append("=").append(f.get(o));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.append("]").toString();
    }

    /** The index of the first case equal to the value (numbers compare by value), else -1. */
    public static int switchObjectToInt(Object test, Object... cases) {
        for (int i = 0; i < cases.length; i++) {
            if (test instanceof Number && cases[i] instanceof Number
                    ? ((Number) test).doubleValue() == ((Number) cases[i]).doubleValue()
                    : java.util.Objects.equals(test, cases[i]))
                return i;
        }
        return -1;
    }

    public interface IterableList {
        int getSize();

        Object Get(int index);
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }
}
