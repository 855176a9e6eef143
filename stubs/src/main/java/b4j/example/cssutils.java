// Stand-in for the B4J CSSUtils library module: the code only runs its process globals.
package b4j.example;

public class cssutils {
	public static String _process_globals() throws Exception {
		return "";
	}
}
