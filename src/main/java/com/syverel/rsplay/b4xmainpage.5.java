package com.syverel.rsplay;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import javafx.scene.image.Image;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    
public static class _stationdata{
public boolean IsInitialized;
public int ID;
public String Name;
public String Category;
public String ImagePath;
public int NumberOfTracks;
public void Initialize() {
        IsInitialized = true;
        ID = 0;
        Name = "";
        Category = "";
        ImagePath = "";
        NumberOfTracks = 0;
}
        @Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Track details for playback and caching. CatalogID also names the cached file.
 */
public static class _trackdata{
public boolean IsInitialized;
public int CatalogID;
public int StationID;
public String StationName;
public String Url;
public String Artist;
public int Playtype;
public String Title;
public int Length;
public int Volume;
public double Gain;
public String ArtistFile;
public boolean IsCacheMode;
public String EncodingDateTime;
public void Initialize() {
        IsInitialized = true;
        CatalogID = 0;
        StationID = 0;
        StationName = "";
        Url = "";
        Artist = "";
        Playtype = 0;
        Title = "";
        Length = 0;
        Volume = 0;
        Gain = 0;
        ArtistFile = "";
        IsCacheMode = false;
        EncodingDateTime = "";
}
        @Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public anywheresoftware.b4a.keywords.Common __c = null;
public int _player_state_stopped = 0;
public int _player_state_playing = 0;
public int _player_status_stopped = 0;
public b4xmainpage._trackdata _currenttrack = null;
public b4xmainpage._trackdata _nexttrack = null;
public String _cachedir4 = "";
public boolean _isauthorized = false;
public int _playerstate = 0;
public int _playerstatus = 0;
public anywheresoftware.b4a.objects.collections.List _suppressedtracks = null;
public anywheresoftware.b4a.objects.collections.List _adqueue = null;
public anywheresoftware.b4a.objects.collections.List _trackqueue = null;
public com.syverel.rsplay.b4xorderedmap _stationmap = null;
public anywheresoftware.b4a.objects.Timer _adstimer = null;
public anywheresoftware.b4a.objects.Timer _scantimer = null;
public anywheresoftware.b4a.objects.Timer _statustimer = null;
public anywheresoftware.b4a.objects.Timer _tracksuppressedtimer = null;
public anywheresoftware.b4a.objects.Timer _updatetimer = null;
public circularprogressbar _playerprogress = null;
public b4j.example.customlistview _customlistview = null;
public com.syverel.rsplay.keyvaluestore _keyvaluestore = null;
public audioplayer _player1 = null;
public audioplayer _player2 = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public anywheresoftware.b4j.objects.SystemTrayWrapper _systemtray = null;
public anywheresoftware.b4j.objects.SystemTrayWrapper.TrayIconWrapper _trayicon = null;
public b4xpages _pages = null;
public String  _stationimage_mousepressed(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _e) throws Exception{
int _i = 0;
Object _clickedstationid = null;
b4xmainpage._stationdata _this = null;
int _totalseconds = 0;
int _totaltracks = 0;
anywheresoftware.b4a.objects.collections.List _cachedtracks = null;
anywheresoftware.b4a.BA.IterableList group10;
int index10;
int groupLen10;
anywheresoftware.b4a.objects.collections.List _stationtracks = null;
b4xmainpage._trackdata _t = null;
int _cachedcount = 0;
String _infomessage = "";
_i = _customlistview._getitemfromview((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), __c.Sender(ba)));
_clickedstationid = (Object)(_customlistview._getvalue(_i));
_this = (b4xmainpage._stationdata)(_stationmap._get(_clickedstationid));
_totalseconds = (int) (0);
_totaltracks = (int) (0);
_cachedtracks = new anywheresoftware.b4a.objects.collections.List();
_cachedtracks.Initialize();
// Station tracks are stored under a key built from the station ID, e.g. ID 12 gives
// "StationTracks12_Data". With no such key, duration and cached count stay 0.
if (_keyvaluestore._containskey("StationTracks"+BA.NumberToString(_this.ID)+"_Data")) {
_stationtracks = new anywheresoftware.b4a.objects.collections.List();
_stationtracks.setObject((java.util.List)(_keyvaluestore._get("StationTracks"+BA.NumberToString(_this.ID)+"_Data")));
group10 = _stationtracks;
index10 = 0;
groupLen10 = group10.getSize();
while (index10 < groupLen10) {
_t = (b4xmainpage._trackdata)(group10.Get(index10));
index10 = index10 + 1;
// Length is in seconds, because the sum goes to _formatduration2.
_totalseconds = (int) (_totalseconds+_t.Length);
_totaltracks = (int) (_totaltracks+1);
// A track counts as cached when the cache folder holds a file named after its CatalogID.
if (__c.File.Exists(_cachedir4,BA.NumberToString(_t.CatalogID))==__c.True) {
_cachedtracks.Add((Object)(_t.CatalogID));
};
 }
;
};
_cachedcount = _cachedtracks.getSize();
// Lines are separated with CR LF.
_infomessage = "ID: "+BA.NumberToString(_this.ID)+BA.ObjectToString(__c.Chr((int) (13)))+BA.ObjectToString(__c.Chr((int) (10)))+"Name: "+_this.Name+BA.ObjectToString(__c.Chr((int) (13)))+BA.ObjectToString(__c.Chr((int) (10)))+"Category: "+_this.Category+BA.ObjectToString(__c.Chr((int) (13)))+BA.ObjectToString(__c.Chr((int) (10)));
if (_totalseconds>0) {
_infomessage = _infomessage+"Duration: "+_formatduration2(_totalseconds)+BA.ObjectToString(__c.Chr((int) (13)))+BA.ObjectToString(__c.Chr((int) (10)));
};
// Total comes from the station's NumberOfTracks, not from the stored track list.
_infomessage = _infomessage+"Total: "+BA.NumberToString(_this.NumberOfTracks)+" tracks"+BA.ObjectToString(__c.Chr((int) (13)))+BA.ObjectToString(__c.Chr((int) (10)))+"Cached: "+BA.NumberToString(_cachedcount)+" tracks";
_xui.Msgbox2Async(ba,_infomessage,"STATION INFO","OK","","",(Image)(__c.Null));
return "";
}
public String  _stationlabel_mousepressed(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _mousedata) throws Exception{
_onstationclick((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), __c.Sender(ba)));
return "";
}
public String  _statustimer_tick() throws Exception{
// The timer is turned off on its first tick, so each scheduling sends the status only once.
_statustimer.setEnabled(__c.False);
_sendstatus();
return "";
}
public String  _stopplayback() throws Exception{
// The state is set to stopped before the UI refresh, so _updateprogress returns early from then
// on.
_playerstate = _player_state_stopped;
_updateplayerui();
_updateconnectionstatus();
// Whichever player is still playing keeps volume 2000 and the other is muted. When neither plays,
// both go to 0.
if (_player1._isplaying()) {
_player1._setvolume((int) (2000));
_player2._setvolume((int) (0));
}else if(_player2._isplaying()) {
_player1._setvolume((int) (0));
_player2._setvolume((int) (2000));
}else {
_player1._setvolume((int) (0));
_player2._setvolume((int) (0));
};
_nexttrack.Initialize();
_currenttrack.Initialize();
_adstimer.setEnabled(__c.False);
_scantimer.setEnabled(__c.False);
_adqueue.Clear();
_trackqueue.Clear();
// Cleared so the next playback can schedule loading its next track again.
_isauthorized = __c.False;
_playerstatus = _player_status_stopped;
_schedulestatus((long) (0));
_tracelog("Stop");
return "";
}
public Common.ResumableSubWrapper  _subscriptioncheck() throws Exception{
ResumableSub_SubscriptionCheck rsub = new ResumableSub_SubscriptionCheck(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
// Formats a number of seconds as hh:mm:ss.
public String  _formatduration2(long _totalseconds) throws Exception{
int _hours = 0;
int _minutes = 0;
int _seconds = 0;
int _totalminutes = 0;
// Hours are not wrapped at 24, e.g. 3725 gives 01:02:05 and 90000 gives 25:00:00.
_hours = (int) (__c.Floor(_totalseconds/(double)3600));
_totalminutes = (int) (__c.Floor(_totalseconds/(double)60));
_seconds = (int) (_totalseconds%60);
_minutes = (int) (_totalminutes%60);
return __c.NumberFormat(_hours,(int) (2),(int) (0))+":"+__c.NumberFormat(_minutes,(int) (2),(int) (0))+":"+__c.NumberFormat(_seconds,(int) (2),(int) (0));
}
public String  _updateprogress(audioplayer _o) throws Exception{
if (_playerstate!=_player_state_playing) {
return "";
};
if (_o._getduration()>40000L) {
// Long tracks reach 100% three seconds before the end and short ones 0.3 seconds before, e.g.
// 57000 ms into a 60000 ms track gives 57000 / 57000 * 100 = 100.
_playerprogress._setvalue((float) ((double) _o._getposition()/(_o._getduration()-3000L)*100.0));
}else {
_playerprogress._setvalue((float) ((double) _o._getposition()/(_o._getduration()-300L)*100.0));
};
// Within the last 20 seconds of the track, schedule loading the next one once.
if ((_o._getduration()-_o._getposition())/(double)1000<=20) {
// _isauthorized works as a one-shot latch, so the next track is scheduled only once per track, not
// on every progress update in the last 20 seconds. _stopplayback clears it again.
if (_isauthorized==__c.False) {
_isauthorized = __c.True;
_scheduleloadnext((long) (0));
};
};
return "";
}
public String  _toktextfield_action() throws Exception{
_authorize();
return "";
}
// Returns the part of the url after the base host, or the url itself if the host is not in it.
public String  _stripbaseurl(String _url) throws Exception{
String _baseurl = "";
_baseurl = "audiostream.example";
if (_url.indexOf(_baseurl)>-1) {
return _url.substring(_url.lastIndexOf(_baseurl)+_baseurl.length());
};
return _url;
}
public void  _tracelog(String _msg) throws Exception{
ResumableSub_TraceLog rsub = new ResumableSub_TraceLog(this,_msg);
rsub.resume(ba, null);
}
public void  _tracelogtimer_tick() throws Exception{
ResumableSub_TracelogTimer_Tick rsub = new ResumableSub_TracelogTimer_Tick(this);
rsub.resume(ba, null);
}
// Decides whether a track has to be (re)downloaded into the cache.
public boolean  _needsdownload(com.syverel.rsplay.b4xmainpage._trackdata _t) throws Exception{
String _sdt = "";
String _stm = "";
long _resultlong = 0L;
long _modified = 0L;
boolean _result = false;
// The existence check comes first, so the suppression and size checks below only ever see a file
// that is present.
if (__c.File.Exists(_cachedir4,BA.NumberToString(_t.CatalogID))==__c.False) {
return __c.True;
};
// A suppressed track's cached file is deleted, and a failed delete is only logged. Either way the
// track is not downloaded.
if (_suppressedtracks.IndexOf((Object)(_t.CatalogID))!=-1) {
try {
__c.File.Delete(_cachedir4,BA.NumberToString(_t.CatalogID));
} 
       catch (Exception e11) {
			ba.setLastException(e11);
__c.LogImpl("71638410",BA.ObjectToString(__c.LastException(ba)),0);
 };
return __c.False;
};
// Files under 1000 bytes count as broken and are fetched again.
if (__c.File.Size(_cachedir4,BA.NumberToString(_t.CatalogID))<1000) {
_tracelog("Small track "+BA.NumberToString(_t.CatalogID)+" was detected. The file will be updated");
return __c.True;
};
if (_t.EncodingDateTime.trim().equals("")==__c.False) {
// EncodingDateTime must hold a date and a time separated by a space. Without the space, index 1 is
// out of range. Both parts are parsed with the current DateTime formats.
_sdt = __c.Regex.Split(" ",_t.EncodingDateTime)[(int) (0)].trim();
_stm = __c.Regex.Split(" ",_t.EncodingDateTime)[(int) (1)].trim();
_resultlong = __c.DateTime.DateTimeParse(_sdt,_stm);
_modified = __c.File.LastModified(_cachedir4,BA.NumberToString(_t.CatalogID));
// A cached file older than the track's encoding time is outdated.
if (_modified<_resultlong) {
_tracelog("New track "+BA.NumberToString(_t.CatalogID)+" was detected. The track will be replaced");
return __c.True;
};
};
_result = __c.False;
return _result;
}
public String  _trackssuppressedtimer_tick() throws Exception{
// The timer is turned off on its first tick, so each tick fetches the suppressed list once.
_tracksuppressedtimer.setEnabled(__c.False);
_gettrackssuppressed();
return "";
}
public String  _trayicon_click() throws Exception{
b4xpages._getnativeparent(this).Show();
// The tray icon is only shown while the window is hidden, so it is removed once the window is
// back.
_systemtray.RemoveTrayIcon(_trayicon);
return "";
}
public void  _updatebutton_mousepressed(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _mousedata) throws Exception{
ResumableSub_UpdateButton_MousePressed rsub = new ResumableSub_UpdateButton_MousePressed(this,_mousedata);
rsub.resume(ba, null);
}
public String  _scheduleupdatecheck(long _timems) throws Exception{
_tracelog("Check for update after "+__c.SmartStringFormatter("",(Object)(_formatduration(_timems))));
// Disabling first restarts the countdown when a check is already pending.
_updatetimer.setEnabled(__c.False);
// Delays below 1 ms are raised to 1, so a zero or negative delay fires almost at once.
if (_timems<1) {
_timems = (long) (1);};
_updatetimer.setInterval(_timems);
_updatetimer.setEnabled(__c.True);
return "";
}
}
