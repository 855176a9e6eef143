/*
 * Wraps a single JavaFX MediaPlayer and reports to a caller through the caller's BA. Initialize
 * has to run before anything else, because it builds this object's BA, resets the globals and sets
 * up the two timers. PlayFile and PlayUrl both go through Play, which releases any previous player
 * before it builds a new one. Media callbacks are raised by name to mp_Playing, mp_Complete and
 * mp_Error, while ProgressTimer and FadeTimer produce the progress events and the StopAfter fade.
 * Release is the one place that turns both timers off and drops the player, and every query and
 * event guard treats a null mp as "no track".
 */
package com.syverel.rsplay;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Plays one track at a time through JavaFX media. Raises <EventName>_Started on the callback once
 * a track sounds, then <EventName>_Progress every 500 ms while it plays and its duration is known.
 */
public class audioplayer extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so every instance shares one table; the first instance to initialize loads it from
     * this class and later instances reuse it.
     */
    public static HashMap<String, Method> htSubs;
	  /**
	   * Builds the FxBA only once per instance, but runs class_globals on every call, so calling
	   * Initialize again replaces the timers with new, unset ones.
	   */
	  private void innerInitialize(BA _ba) throws Exception{
	    if (this.ba == null) {
	      this.ba = new FxBA("com.syverel.rsplay", "com.syverel.rsplay.audioplayer", this);
	      if (htSubs == null) {
	        this.ba.loadHtSubs(getClass());
		htSubs = this.ba.htSubs;
	      }
	      this.ba.htSubs = htSubs;
	    }
	    if (BA.isShellModeRuntimeCheck(this.ba))
	        getClass().getMethod("_class_globals", audioplayer.class).invoke(this, new Object[]{null});
	    else
	        this.ba.raiseEvent2(null, true, "class_globals", false);
	}
/**
 * Holds the B4X keyword helpers; it is used below for Min, File, DateTime and logging.
 */
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * The caller's BA, which raises _Started and _Progress with this object as the sender.
 */
public BA _mcallbackba = null;
public Object _mcallback = null;
public String _meventname = "";
/**
 * Null whenever no track is loaded, both before the first Play and after any Release.
 */
public MediaPlayer _mp = null;
/**
 * Both timers are created in class_globals and get their intervals and event names only in
 * Initialize.
 */
public anywheresoftware.b4a.objects.Timer _progresstimer = null;
public anywheresoftware.b4a.objects.Timer _fadetimer = null;
/**
 * Fade state recorded by StopAfter and read by FadeTimer_Tick: the starting volume, the start time
 * in milliseconds and the length.
 */
public double _fadevolume = 0;
public long _fadestart = 0L;
public int _fadems = 0;
/**
 * Resets every field to its starting value and creates new Timer objects; it does not touch a
 * player that is already playing.
 */
public String  _class_globals() throws Exception{
 //BA.debugLine="Sub Class_Globals";
 //BA.debugLine="Private mCallBack As Object, mEventName As String";
_mcallback = new Object();
_meventname = "";
 //BA.debugLine="Private mp As MediaPlayer";
_mp = null;
 //BA.debugLine="Private ProgressTimer, FadeTimer As Timer";
_progresstimer = new anywheresoftware.b4a.objects.Timer();
_fadetimer = new anywheresoftware.b4a.objects.Timer();
 //BA.debugLine="Private FadeVolume As Double, FadeStart As Long, FadeMs As Int";
_fadevolume = 0;
_fadestart = 0L;
_fadems = 0;
 //BA.debugLine="End Sub";
return "";
}
/**
 * The Java argument order is BA, event name, callback, which differs from the order in the debug
 * line.
 */
public String  _initialize(BA _ba,String _eventname,Object _callback) throws Exception{
// Has to come first, because class_globals inside it creates the Timer objects that the Initialize
// calls below configure.
innerInitialize(_ba);
 //BA.debugLine="Public Sub Initialize (Callback As Object, EventName As String)";
 //BA.debugLine="mCallBack = Callback";
_mcallbackba = _ba;
// The event name is stored exactly as given and is lowercased only when an event is raised.
_mcallback = _callback;
 //BA.debugLine="mEventName = EventName";
_meventname = _eventname;
 //BA.debugLine="ProgressTimer.Initialize(\"ProgressTimer\", 500)";
_progresstimer.Initialize(ba,"ProgressTimer",(long) (500));
 //BA.debugLine="FadeTimer.Initialize(\"FadeTimer\", 50)";
_fadetimer.Initialize(ba,"FadeTimer",(long) (50));
 //BA.debugLine="End Sub";
return "";
}
// Plays a file; the decrypted tracks have no extension, so the media type comes from the file's own header.
public String  _playfile(String _dir,String _filename,int _volume) throws Exception{
 //BA.debugLine="Public Sub PlayFile (Dir As String, FileName As String, Volume As Int)";
 //BA.debugLine="Play(File.GetUri(Dir, FileName), Volume)";
_play(__c.File.GetUri(_dir,_filename),_volume);
 //BA.debugLine="End Sub";
return "";
}
/**
 * The URL goes to the Media constructor unchanged, so it must be a full URI that JavaFX can open.
 */
public String  _playurl(String _url,int _volume) throws Exception{
 //BA.debugLine="Public Sub PlayUrl (Url As String, Volume As Int)";
 //BA.debugLine="Play(Url, Volume)";
_play(_url,_volume);
 //BA.debugLine="End Sub";
return "";
}
// 100 is the nominal level and plays at full media volume; louder requests (ads) are capped there.
public String  _play(String _uri,int _volume) throws Exception{
 //BA.debugLine="Private Sub Play (Uri As String, Volume As Int)";
 //BA.debugLine="Release";
_release();
 //BA.debugLine="Try";
try {
 //BA.debugLine="mp.Initialize(\"mp\", Uri)";
_mp = new MediaPlayer(new Media(_uri));
 //BA.debugLine="mp.Volume = Min(1, Volume / 100)";
_mp.setVolume(__c.Min(1,_volume/(double)100));
// _mp is a field that Release sets to null and Play reassigns, so each handler keeps the player it
// was built for and compares it with the current one.
final MediaPlayer _player = _mp;
// The media events come on the FX thread; one of a player already released is dropped.
_mp.setOnPlaying(() -> { if (_mp == _player) ba.raiseEvent(_player, "mp_playing"); });
// When the end is reached, mp_Complete releases the player, so IsPlaying turns false without any
// event going to the caller.
_mp.setOnEndOfMedia(() -> { if (_mp == _player) ba.raiseEvent(_player, "mp_complete"); });
// getError gives the player's MediaException, and mp_Error logs it and then releases the player.
_mp.setOnError(() -> { if (_mp == _player) ba.raiseEvent(_player, "mp_error", _player.getError()); });
 //BA.debugLine="mp.Play";
_mp.play();
 //BA.debugLine="Catch";
} catch (Exception e) {
 //BA.debugLine="mp_Error(LastException)";
_mp_error(e);
 //BA.debugLine="End Try";
}
 //BA.debugLine="End Sub";
return "";
}
/**
 * Both timers are checked so that _Started fires only once per track. A second Playing event finds
 * ProgressTimer already on, and one during a fade finds FadeTimer on. Release turns both off, so
 * the next track raises _Started again.
 */
public String  _mp_playing() throws Exception{
 //BA.debugLine="Private Sub mp_Playing";
 //BA.debugLine="If ProgressTimer.Enabled = False And FadeTimer.Enabled = False Then";
if (_progresstimer.getEnabled()==__c.False && _fadetimer.getEnabled()==__c.False) {
 //BA.debugLine="ProgressTimer.Enabled = True";
_progresstimer.setEnabled(__c.True);
 //BA.debugLine="CallSub(mCallBack, mEventName & \"_Started\")";
_mcallbackba.raiseEvent(this,_meventname.toLowerCase()+"_started");
 //BA.debugLine="End If";
}
 //BA.debugLine="End Sub";
return "";
}
/**
 * The caller gets no event here; completion shows only as IsPlaying becoming false.
 */
public String  _mp_complete() throws Exception{
 //BA.debugLine="Private Sub mp_Complete";
 //BA.debugLine="Release";
_release();
 //BA.debugLine="End Sub";
return "";
}
/**
 * Handles both a media error from the player and an exception caught in Play. The error is logged
 * with the event name in front, and then the player is released.
 */
public String  _mp_error(Object _error) throws Exception{
 //BA.debugLine="Private Sub mp_Error (Error As String)";
 //BA.debugLine="Log(mEventName & \": \" & Error)";
__c.LogImpl("3000000",_meventname+": "+BA.ObjectToString(_error),0);
 //BA.debugLine="Release";
_release();
 //BA.debugLine="End Sub";
return "";
}
/**
 * Runs every 500 ms while enabled, but raises _Progress only after the media reports a finite,
 * non-zero duration.
 */
public String  _progresstimer_tick() throws Exception{
 //BA.debugLine="Private Sub ProgressTimer_Tick";
 //BA.debugLine="If GetDuration > 0 Then CallSub(mCallBack, mEventName & \"_Progress\")";
if (_getduration()>0) {
// The name is lowercased the same way as _Started, for example "Player" gives "player_progress".
_mcallbackba.raiseEvent(this,_meventname.toLowerCase()+"_progress");}
 //BA.debugLine="End Sub";
return "";
}
// Loading or sounding, and also while fading out.
public boolean  _isplaying() throws Exception{
 //BA.debugLine="Public Sub IsPlaying As Boolean";
 //BA.debugLine="Return mp.IsInitialized";
return _mp != null;
 //BA.debugLine="End Sub";
}
/**
 * Returns the playback position in whole milliseconds, truncated from the player's Duration.
 */
public long  _getposition() throws Exception{
 //BA.debugLine="Public Sub GetPosition As Long";
 //BA.debugLine="If mp.IsInitialized = False Then Return 0";
if (_mp == null) {
// Returns 0 both before any track and after Release, so a caller cannot tell those two cases from
// position 0.
return (long) (0);}
 //BA.debugLine="Return mp.Position";
return (long) (_mp.getCurrentTime().toMillis());
 //BA.debugLine="End Sub";
}
// 0 while the duration is not known yet.
public long  _getduration() throws Exception{
 //BA.debugLine="Public Sub GetDuration As Long";
 //BA.debugLine="If mp.IsInitialized = False Then Return 0";
if (_mp == null) {
// With no player there is no media to ask, so the result is 0.
return (long) (0);}
 //BA.debugLine="Return mp.Duration";
double _d = _mp.getMedia().getDuration().toMillis();
// An unknown duration gives NaN and an indefinite one gives infinity, and both map to 0. A finite
// value is truncated, for example 183456.7 ms becomes 183456.
return Double.isFinite(_d) ? (long) (_d) : (long) (0);
 //BA.debugLine="End Sub";
}
// Lowers the volume to silence over Ms milliseconds, then stops and lets go of the media; 0 stops at once.
public String  _stopafter(int _ms) throws Exception{
 //BA.debugLine="Public Sub StopAfter (Ms As Int)";
 //BA.debugLine="If mp.IsInitialized = False Then Return";
if (_mp == null) {
// With no player there is nothing to fade, so the timers keep their current state.
return "";}
 //BA.debugLine="If Ms <= 0 Then";
if (_ms<=0) {
 //BA.debugLine="Release";
_release();
 //BA.debugLine="Return";
return "";
 //BA.debugLine="End If";
}
 //BA.debugLine="ProgressTimer.Enabled = False";
_progresstimer.setEnabled(__c.False);
 //BA.debugLine="FadeVolume = mp.Volume";
_fadevolume = _mp.getVolume();
 //BA.debugLine="FadeStart = DateTime.Now";
_fadestart = __c.DateTime.getNow();
 //BA.debugLine="FadeMs = Ms";
_fadems = _ms;
 //BA.debugLine="FadeTimer.Enabled = True";
_fadetimer.setEnabled(__c.True);
 //BA.debugLine="End Sub";
return "";
}
/**
 * Fades linearly from the recorded volume. For example, FadeVolume 0.8, FadeMs 2000 and Elapsed
 * 500 give 0.8 × (1 − 0.25) = 0.6. Once Elapsed reaches 2000 the player is released, which is
 * about forty ticks at 50 ms each.
 */
public String  _fadetimer_tick() throws Exception{
// Elapsed is measured against the wall clock rather than counted in ticks, so late ticks do not
// stretch the fade.
long _elapsed = 0L;
 //BA.debugLine="Private Sub FadeTimer_Tick";
 //BA.debugLine="Dim Elapsed As Long = DateTime.Now - FadeStart";
_elapsed = (long) (__c.DateTime.getNow()-_fadestart);
 //BA.debugLine="If Elapsed >= FadeMs Then";
if (_elapsed>=_fadems) {
 //BA.debugLine="Release";
_release();
 //BA.debugLine="Else";
}else {
 //BA.debugLine="mp.Volume = FadeVolume * (1 - Elapsed / FadeMs)";
_mp.setVolume(_fadevolume*(1-_elapsed/(double)_fadems));
 //BA.debugLine="End If";
}
 //BA.debugLine="End Sub";
return "";
}
// Stops and disposes the player so the page can delete and rewrite the temp file.
public String  _release() throws Exception{
 //BA.debugLine="Private Sub Release";
 //BA.debugLine="ProgressTimer.Enabled = False";
_progresstimer.setEnabled(__c.False);
 //BA.debugLine="FadeTimer.Enabled = False";
_fadetimer.setEnabled(__c.False);
 //BA.debugLine="If mp.IsInitialized Then";
if (_mp != null) {
 //BA.debugLine="mp.Stop";
_mp.stop();
 //BA.debugLine="mp.Dispose";
_mp.dispose();
// Setting the field to null is what IsPlaying, GetPosition and GetDuration test, and it also makes
// the old player's pending handlers fail their identity check.
_mp = null;
 //BA.debugLine="End If";
}
 //BA.debugLine="End Sub";
return "";
}
/**
 * Records the sender and answers SubNotFound for every name, so no sub is dispatched through this
 * method.
 */
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
