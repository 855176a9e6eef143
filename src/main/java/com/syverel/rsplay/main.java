/*
 * Serves as the JavaFX entry point for a B4J-style app. A static block creates the shared runtime
 * context `ba` and loads the handler subs. `start` then initializes each module's process globals
 * once, wraps the stage in a 420x820 form and raises `appstart`. `_appstart` sets window limits,
 * icon and stylesheet, and hands the form to a pages manager. The form's closed, close-request,
 * focus, iconified and resize events are passed on to the main page. `decodeString` XORs a byte
 * array with three key parts.
 */
package com.syverel.rsplay;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.NodeWrapper;

import javafx.application.Application;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * Holds only static state, so the instance JavaFX creates for `start` and `mostCurrent` are
 * separate objects that share every field.
 */
public class main extends Application {

	public static main mostCurrent;
	static {
		mostCurrent = new main();
	}
	public static BA ba;
	static {
		ba = new FxBA("com.syverel.rsplay", "com.syverel.rsplay.main", null);
		ba.loadHtSubs(main.class);
        // Only a context whose class name ends in ShellBA raises SHELL, then CREATE with this
        // class name and the context itself.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "com.syverel.rsplay.main", ba);
        }
	}
    
    public static Class<?> getObject() {
		return main.class;
	}

    @Override
	public void start(Stage stage) {
		try {
            
            // Registers the running instance on FxBA before the density, the globals and the form
            // are set up.
            FxBA.application = this;

			Common.setDensity(Screen.getPrimary().getDpi());
			
			Common.LogDebug("Program started.");
			// Must run before `appstart` is raised, because `_appstart` reads `_jfxhelper`, which
			// is only created in `_process_globals`; skipping it would leave that field null.
			initializeProcessGlobals();
            Form mainForm = new Form();
	        mainForm.initWithStage(ba, stage, 420, 820);
			// Passes the form and the raw command-line arguments as a String array, which is empty
			// when none were given.
			ba.raiseEvent(null, "appstart", mainForm, getParameters().getRaw().toArray(new String[0]));
			
		} catch (Throwable t) {
			// Any Throwable during startup is printed and the process exits with status 1, so no
			// half-built window stays open.
			BA.printException(t, true);
			System.exit(1);
		}
	}

    public static void main(String[] args) {
        // Hands control to JavaFX, which creates an instance of this class and calls `start` on
        // the FX application thread.
        launch(args);
    }
public static anywheresoftware.b4a.keywords.Common __c = null;
public static String _decodedvalue = "";
public static int _versioncode = 0;
public static JFX _jfxhelper = null;
public static anywheresoftware.b4j.objects.Form _mainform = null;
public static b4j.example.cssutils _csshelper = null;
public static b4xpages _pages = null;
public static b4xcollections _collections = null;
public static httputils2service _httpservice = null;
/**
 * Passes only the stack trace text to the pages manager's error reporter and always returns false.
 */
public static boolean _application_error(anywheresoftware.b4a.objects.B4AException _error,String _stacktrace) throws Exception{
		b4xpages._getmanager()._reporterror(_stacktrace);
		return false;
	}
/**
 * Sets the minimum size to 420x600 and the maximum to the primary screen's extent. For example,
 * MinX 0 and MaxX 1920 give a maximum width of 1920. The new pages manager is initialized with the
 * form but not stored in any field here.
 */
public static String _appstart(anywheresoftware.b4j.objects.Form _form,String[] _args) throws Exception{
 //BA.debugLine="Sub AppStart (Form1 As Form, Args() As String)";
 //BA.debugLine="MainForm = Form1";
_mainform = _form;
 //BA.debugLine="Main.MainForm.SetWindowSizeLimits(420, 600, jfxHelper.PrimaryScreen.MaxX - jfxHelper.PrimaryScreen.MinX, jfxHelper.PrimaryScreen.MaxY - jfxHelper.PrimaryScreen.MinY)";
_mainform.SetWindowSizeLimits((double) (420),(double) (600),_jfxhelper.getPrimaryScreen().getMaxX()-_jfxhelper.getPrimaryScreen().getMinX(),_jfxhelper.getPrimaryScreen().getMaxY()-_jfxhelper.getPrimaryScreen().getMinY());
 //BA.debugLine="Main.MainForm.Icon = jfxHelper.LoadImage(File.DirAssets, \"icon.png\").Object";
_mainform.setIcon(_jfxhelper.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icon.png").getObject());
 //BA.debugLine="Main.MainForm.stylesheets.Add(File.GetUri(File.DirAssets, \"style.css\"))";
_mainform.getStylesheets().Add(anywheresoftware.b4a.keywords.Common.File.GetUri(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"style.css"));
 //BA.debugLine="Dim m As B4XPagesManager : m.Initialize(MainForm)";
new b4xpagesmanager()._initialize(ba,_mainform);
 //BA.debugLine="End Sub";
return "";
}
/**
 * This handler and the four below it pass their arguments unchanged to the main page held by
 * `_pages`.
 */
public static String  _mainform_closed() throws Exception{
 //BA.debugLine="Private Sub MainForm_Closed";
 //BA.debugLine="B4XPages.MainPage.MainForm_Closed";
_pages._mainpage._mainform_closed();
 //BA.debugLine="End Sub";
return "";
}
public static String  _mainform_closerequest(NodeWrapper.ConcreteEventWrapper _event) throws Exception{
 //BA.debugLine="Private Sub MainForm_CloseRequest (EventData As ConcreteEvent)";
 //BA.debugLine="B4XPages.MainPage.MainForm_CloseRequest (EventData)";
_pages._mainpage._mainform_closerequest(_event);
 //BA.debugLine="End Sub";
return "";
}
public static String  _mainform_focuschanged(boolean _focused) throws Exception{
 //BA.debugLine="Private Sub MainForm_FocusChanged (Focused As Boolean)";
 //BA.debugLine="B4XPages.MainPage.mainForm_focusChanged (Focused)";
_pages._mainpage._mainform_focuschanged(_focused);
 //BA.debugLine="End Sub";
return "";
}
public static String  _mainform_iconifiedchanged(boolean _oldval) throws Exception{
 //BA.debugLine="Private Sub MainForm_IconifiedChanged (Oldval As Boolean)";
 //BA.debugLine="B4XPages.MainPage.MainForm_IconifiedChanged (Oldval)";
_pages._mainpage._mainform_iconifiedchanged(_oldval);
 //BA.debugLine="End Sub";
return "";
}
public static String  _mainform_resize(double _width,double _height) throws Exception{
 //BA.debugLine="Private Sub MainForm_Resize (Width As Double, Height As Double)";
 //BA.debugLine="B4XPages.MainPage.MainForm_Resize(Width, Height)";
_pages._mainpage._mainform_resize(_width,_height);
 //BA.debugLine="End Sub";
return "";
}
/**
 * Resets the globals each time it is called. `_mainform` gets a placeholder Form until `_appstart`
 * replaces it with the one built on the real stage.
 */
public static String  _process_globals() throws Exception{
 //BA.debugLine="Sub Process_Globals";
_decodedvalue = decodeString(new byte[] {}, 91221);
_versioncode = 417;
_jfxhelper = new JFX();
_mainform = new anywheresoftware.b4j.objects.Form();
 //BA.debugLine="End Sub";
return "";
}
        /**
         * Shared across calls: the first two parts are built only on the first call, and the third
         * is rebuilt from each call's key.
         */
        private static byte[][] keyParts;
        /**
         * Stays true once set, so repeated calls to `initializeProcessGlobals` do nothing.
         */
        private static boolean processGlobalsRun;
        
    
        /**
         * Runs the five modules in a fixed order. The flag is set before the calls, so a failure
         * part way is wrapped in RuntimeException and is not retried.
         */
        public static void initializeProcessGlobals() {
             if (processGlobalsRun == false) {
                 processGlobalsRun = true;
                 try {
                		b4j.example.cssutils._process_globals();
		main._process_globals();
		b4xpages._process_globals();
		b4xcollections._process_globals();
		httputils2service._process_globals();
		
        
                 } catch (Exception e) {
                     throw new RuntimeException(e);
                 }
             }
        }

 /**
  * Works on the caller's array in place, so the array passed in is altered.
  */
 public static String decodeString(byte[] bytes,int key) throws Exception {
  // the decoding runs in the instance initializer, i.e. when the object is created
  new Runnable() {
   {
                 // Uses integer division, so for a key of 7 the value is 7/2 + 96374 = 3 + 96374 =
                 // 96377.
                 int mixedKey = key / 2 + 96374;
                 if (keyParts == null) {
                 keyParts = new byte[3][];
                 keyParts[0] = BA.packageName.getBytes("UTF8");
                 keyParts[1] = "".getBytes("UTF8");
                 }
                 
                 // Stores `mixedKey` as four bytes, most significant first.
                 keyParts[2] = new byte[] {(byte) (mixedKey >>> 24), (byte) (mixedKey >>> 16), (byte) (mixedKey >>> 8), (byte) mixedKey};
                 try {
                 // Each byte is XORed with every part in turn, each part repeating by index modulo
                 // its length; since XOR is commutative, the order of the parts does not change
                 // the result.
                 for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < bytes.length; j++) {
                        bytes[j] ^= keyParts[i][j % keyParts[i].length];
                    }
                 }
                 } catch (Exception e) {
                     throw new RuntimeException(e);
                 }
   }

   @Override
   public void run() {
   }
  };
  // Reads the altered array as UTF-8; the Runnable exists only to run its initializer, and `run`
  // is never called.
  return new String(bytes, "UTF8");

 }
}
