// Stand-in for the B4J runtime class B4AException, written from the project's callers: the wrapper
// of an exception that Common.LastException returns and Application_Error receives.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

/**
 * Adds no members in this stub, while the B4X class also gives the exception's Message.
 */
public class B4AException extends AbsObjectWrapper<Exception> {
}
