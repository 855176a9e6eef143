// Stand-in for the B4J runtime interface B4AClass, written from the project's callers: the base of
// the project's classes, holding the BA that dispatches their subs.
package anywheresoftware.b4a;

public interface B4AClass {
    class ImplB4AClass {
        public BA ba;

        public boolean IsInitialized() {
            return ba != null;
        }
    }
}
