// Stand-in for the B4J runtime class Common (the B4X keywords), written from the project's callers.
// All members are static: generated code reaches them through a null Common reference too.
// Resumable subs: WaitFor registers, the matching event (BA.raiseEvent) or completion resumes.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.WeakHashMap;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.util.Duration;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final File File = new File();
    public static final DateTime DateTime = new DateTime();
    public static final DateTime DateTime_2 = DateTime;
    public static final Regex Regex = new Regex();

    /** Registrations of WaitFor: {ba, event, sender (the sub for a ResumableSubWrapper), sub}. */
    private static final ArrayList<Object[]> waits = new ArrayList<>();
    /** Values of subs that completed while nobody waited for them (kept while the sub is referenced). */
    private static final WeakHashMap<Object, Object> completed = new WeakHashMap<>();

    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }

    public static class Bit {
        public static void ArrayCopy(byte[] src, int srcOffset, byte[] dest, int destOffset, int count) {
            System.arraycopy(src, srcOffset, dest, destOffset, count);
        }
    }

    private static Object key(Object sender) {
        return sender instanceof ResumableSubWrapper ? ((ResumableSubWrapper) sender).getObjectOrNull() : sender;
    }

    private static void resume(BA ba, BA.ResumableSub rs, Object[] result) {
        try {
            rs.resume(ba, result);
        } catch (Throwable t) {
            BA.printException(t, true);
        }
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
        Object key = key(sender);
        if (key != null && completed.containsKey(key)) {
            Object[] value = {completed.remove(key)};
            Platform.runLater(() -> resume(ba, rs, value));
        } else {
            waits.add(new Object[]{ba, event.toLowerCase(), key, rs});
        }
    }

    /** Called by BA.raiseEvent: resumes and removes the first WaitFor that matches the event. */
    public static boolean resumeWaiter(BA ba, String event, Object sender, Object[] params) {
        Object key = key(sender);
        for (int i = 0; i < waits.size(); i++) {
            Object[] w = waits.get(i);
            if (w[0] == ba && w[1].equals(event) && (w[2] == null || w[2] == key)) {
                waits.remove(i);
                resume(ba, (BA.ResumableSub) w[3], params);
                return true;
            }
        }
        return false;
    }

    public static void ReturnFromResumableSub(BA.ResumableSub rs, Object value) {
        Platform.runLater(() -> {
            for (int i = 0; i < waits.size(); i++) {
                Object[] w = waits.get(i);
                if (w[1].equals("complete") && w[2] == rs) {
                    waits.remove(i);
                    resume((BA) w[0], (BA.ResumableSub) w[3], new Object[]{value});
                    return;
                }
            }
            completed.put(rs, value);
        });
    }

    public static void Sleep(BA ba, BA.ResumableSub rs, int milliseconds) {
        // A zero-length PauseTransition would finish inside play(), before the caller has set its next state.
        if (milliseconds <= 0) {
            Platform.runLater(() -> resume(ba, rs, null));
            return;
        }
        PauseTransition pause = new PauseTransition(Duration.millis(milliseconds));
        pause.setOnFinished(e -> resume(ba, rs, null));
        pause.play();
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    public static B4AException LastException(BA ba) {
        return AbsObjectWrapper.ConvertToWrapper(new B4AException(), ba.lastException);
    }

    public static void LogImpl(String code, String message, int color) {
        System.out.println(message);
    }

    public static void LogDebug(String message) {
        System.out.println(message);
    }

    /** JavaFX coordinates are already device independent (it applies the screen's scale itself). */
    public static void setDensity(double dpi) {
    }

    /** One dip is one JavaFX pixel, the unit the layouts use. */
    public static int DipToCurrent(int length) {
        return length;
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
        return NumberFormat2(number, minimumIntegers, maximumFractions, 0, true);
    }

    public static String NumberFormat2(double number, int minimumIntegers, int maximumFractions, int minimumFractions, boolean groupingUsed) {
        DecimalFormat format = new DecimalFormat();
        format.setMinimumIntegerDigits(minimumIntegers);
        format.setMaximumFractionDigits(maximumFractions);
        format.setMinimumFractionDigits(minimumFractions);
        format.setGroupingUsed(groupingUsed);
        return format.format(number);
    }

    public static String SmartStringFormatter(String format, Object value) {
        // The format argument is ignored in this stub, unlike B4X smart strings, where a specifier
        // before the braces, such as a number format or Date, formats the value accordingly.
        return BA.ObjectToString(value);
    }

    public static double Min(double a, double b) {
        return Math.min(a, b);
    }

    public static double Floor(double value) {
        return Math.floor(value);
    }

    public static double Power(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    /** A random integer from min (inclusive) to max (exclusive). */
    public static int Rnd(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static List ArrayToList(Object[] array) {
        return AbsObjectWrapper.ConvertToWrapper(new List(), Arrays.asList(array));
    }

    public static String GetSystemProperty(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    public static String GetEnvironmentVariable(String name, String defaultValue) {
        String value = System.getenv(name);
        return value == null ? defaultValue : value;
    }

    public static void ExitApplication() {
        System.exit(0);
    }
}
