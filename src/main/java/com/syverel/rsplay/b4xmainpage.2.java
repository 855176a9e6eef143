package com.syverel.rsplay;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;

/**
 * Main page object holding the player state, cache folder paths, timers and values restored from
 * the "Data" key-value store.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{

    /**
     * Account record, stored as a whole under the "Account" key. Initialize sets every field to an
     * empty or zero default.
     */
    public static class _accountdata{
        public boolean IsInitialized;
        public String DeviceID;
        public String Token;
        public boolean IsPlayDisabled;
        public boolean IsTraceLog;
        public long SubscriptionEndDate;
        public int ActualVersion;
        public int VolumeAds;
        public boolean AppSettingsEnabled;
        public String Message;
        public void Initialize() {
            IsInitialized = true;
            DeviceID = "";
            Token = "";
            IsPlayDisabled = false;
            IsTraceLog = false;
            SubscriptionEndDate = 0L;
            ActualVersion = 0;
            VolumeAds = 0;
            AppSettingsEnabled = false;
            Message = "";
        }
        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }}
    public static class _serverdata{
        public boolean IsInitialized;
        public boolean IsAvailable;
        public long ConnectionDateTime;
        public void Initialize() {
            IsInitialized = true;
            IsAvailable = false;
            ConnectionDateTime = 0L;
        }
        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }}
public Common __c = null;
public _accountdata _account = null;
public _serverdata _server = null;
public _trackdata _currenttrack = null;
public _trackdata _nexttrack = null;
public String _useragent = "";
public String _apptitle = "";
public String _formattedvolume = "";
public String _ttlparam = "";
public String _updatedir = "";
public String _cachedir3 = "";
public String _adsdir = "";
public String _cachedir4 = "";
public String _categoryimagesdir = "";
public String _cachedir2 = "";
public int _stationid = 0;
public int _catalogid = 0;
public int _lastcategoryid = 0;
public double _volume = 0;
public double _playbackrate = 0;
public long _lastdownloaddatetime = 0L;
public anywheresoftware.b4a.objects.collections.List _cachehistory = null;
public anywheresoftware.b4a.objects.collections.List _suppressedtracks = null;
public anywheresoftware.b4a.objects.collections.List _adqueue = null;
public anywheresoftware.b4a.objects.collections.List _trackqueue = null;
public anywheresoftware.b4a.objects.collections.List _cachedcatalogids = null;
public anywheresoftware.b4a.objects.collections.List _historylist = null;
public anywheresoftware.b4a.objects.collections.List _adslist = null;
public anywheresoftware.b4a.objects.collections.List _stationtracks = null;
public anywheresoftware.b4a.objects.collections.List _favoriteids = null;
public b4xorderedmap _categories = null;
public b4xorderedmap _stationmap = null;
public anywheresoftware.b4a.objects.Timer _adstimer = null;
public anywheresoftware.b4a.objects.Timer _scantimer = null;
public anywheresoftware.b4a.objects.Timer _loadnexttimer = null;
public anywheresoftware.b4a.objects.Timer _statustimer = null;
public anywheresoftware.b4a.objects.Timer _historytimer = null;
public anywheresoftware.b4a.objects.Timer _downloadtimer = null;
public anywheresoftware.b4a.objects.Timer _downloadnexttimer = null;
public anywheresoftware.b4a.objects.Timer _stationtimer = null;
public anywheresoftware.b4a.objects.Timer _suppressedtimer = null;
public anywheresoftware.b4a.objects.Timer _updatetimer = null;
public keyvaluestore _keyvaluestore = null;
public audioplayer _player1 = null;
public audioplayer _player2 = null;
public main _main = null;
public b4xpages _pages = null;
/**
 * Order matters here. Paths are built first, then every list, map and record is initialized, and
 * only then is the store read. The stored values fall back to those empty objects.
 */
public String  _initialize(BA ba) throws Exception{
innerInitialize(ba);
String _username = "";
String _osarch = "";
String _osname = "";
String _osversion = "";
String _userdir = "";
String _computername = "";
// A zero animation duration makes page changes happen without a transition.
b4xpages.getManager().AnimationDuration = (int) (0);
// These formats apply to every later date and time conversion in the program.
__c.DateTime.setDateFormat("MM/dd/yyyy");
__c.DateTime.setTimeFormat("HH:mm:ss");
_apptitle = _main._decodedvalue;
_volume = _main._count;
// Volume is kept as a whole percent and shown as a fraction with exactly two decimals and no
// grouping, so 75 becomes "0.75".
_formattedvolume = __c.NumberFormat2(_volume/(double)100,(int) (1),(int) (2),(int) (2),__c.False);
_updatedir = __c.File.DirData(_apptitle);
_username = __c.GetSystemProperty("user.name","");
_osarch = __c.GetSystemProperty("os.arch","");
_osname = __c.GetSystemProperty("os.name","");
_osversion = __c.GetSystemProperty("os.version","");
_userdir = __c.GetSystemProperty("user.dir","");
_computername = "";
// COMPUTERNAME is only read on Windows. If the lookup fails, it stays empty and the fingerprint is
// still built.
if (_iswindows()) { 
try {
_computername = __c.GetEnvironmentVariable("COMPUTERNAME","");
} catch (Exception e) {
this.ba.setLastException(e);
_computername = "";
}
}
// The marker file is written only once, so its modification time stays stable across launches.
// Deleting it changes _ttlparam.
if (__c.File.Exists(_updatedir,"Copyright.txt")==__c.False) { 
__c.File.WriteString(_updatedir,"Copyright.txt","Example Broadcasting Co \u00a9 Example Region");
}
// The marker file's timestamp together with the machine details forms the install fingerprint.
_ttlparam = _md5(new Object[]{BA.NumberToString(__c.File.LastModified(_updatedir,"Copyright.txt"))+_username+_computername+_osarch+_osname+_osversion+_userdir});
_useragent = "ExampleRadio Player (OS: "+_osname+")";
// The four subfolders below are built from this path, so it must be set first.
_cachedir3 = __c.File.Combine(_updatedir,"Cache");
_cachedir4 = __c.File.Combine(_cachedir3,"Music");
_adsdir = __c.File.Combine(_cachedir3,"Ads");
_categoryimagesdir = __c.File.Combine(_cachedir3,"CategoryImages");
_cachedir2 = __c.File.Combine(_cachedir3,"StationImages");
_createfolders();
_account.Initialize();
_server.Initialize();
_currenttrack.Initialize();
_nexttrack.Initialize();
_cachehistory.Initialize();
_suppressedtracks.Initialize();
_adqueue.Initialize();
_trackqueue.Initialize();
_cachedcatalogids.Initialize();
_adslist.Initialize();
_historylist.Initialize();
_favoriteids.Initialize();
_stationtracks.Initialize();
_categories._initialize(this.ba);
_stationmap._initialize(this.ba);
_player1._initialize(this.ba,"Player1",this);
_player2._initialize(this.ba,"Player2",this);
_keyvaluestore._initialize(this.ba,_updatedir,"Data");
// A stored record replaces the freshly initialized one entirely.
if (_keyvaluestore.ContainsKey("Account")) { 
_account = (_accountdata)(_keyvaluestore.Get("Account"));
}else {
// Move the separately stored account values into one "Account" entry.
_account.DeviceID = BA.ObjectToString(_keyvaluestore.GetOrDefault("DeviceID",(Object)("")));
_account.Token = BA.ObjectToString(_keyvaluestore.GetOrDefault("Token",(Object)("")));
_account.IsPlayDisabled = BA.ObjectToBoolean(_keyvaluestore.GetOrDefault("PlayDisabled",(Object)(__c.False)));
_account.IsTraceLog = BA.ObjectToBoolean(_keyvaluestore.GetOrDefault("TraceLog",(Object)(__c.False)));
_account.SubscriptionEndDate = BA.ObjectToLongNumber(_keyvaluestore.GetOrDefault("SubscriptionEndDate",(Object)(0)));
// A missing old value gives 10 here, whereas Initialize gives 0.
_account.VolumeAds = (int) (BA.ObjectToNumber(_keyvaluestore.GetOrDefault("VolumeAds",(Object)(10))));
// The combined entry is put before the old keys are removed. After the Save below, later launches
// take the branch above.
_keyvaluestore.Put("Account",(Object)(_account));
if (_keyvaluestore.ContainsKey("DeviceID")) { 
_keyvaluestore.Remove("DeviceID");
}
if (_keyvaluestore.ContainsKey("Token")) { 
_keyvaluestore.Remove("Token");
}
if (_keyvaluestore.ContainsKey("PlayDisabled")) { 
_keyvaluestore.Remove("PlayDisabled");
}
if (_keyvaluestore.ContainsKey("TraceLog")) { 
_keyvaluestore.Remove("TraceLog");
}
if (_keyvaluestore.ContainsKey("SubscriptionEndDate")) { 
_keyvaluestore.Remove("SubscriptionEndDate");
}
if (_keyvaluestore.ContainsKey("VolumeAds")) { 
_keyvaluestore.Remove("VolumeAds");
}
_keyvaluestore.Save();
}
// A missing connection time is treated as the current moment.
_server.ConnectionDateTime = BA.ObjectToLongNumber(_keyvaluestore.GetOrDefault("LastConnectionDateTime",(Object)(__c.DateTime.getNow())));
// If a key is missing, the empty list initialized above is used, so these lists are never
// uninitialized after this point.
_suppressedtracks = (List) AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List)(_keyvaluestore.GetOrDefault("TracksSuppressedList",(Object)(_suppressedtracks.getObject()))));
_favoriteids = (List) AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List)(_keyvaluestore.GetOrDefault("FavoritesList",(Object)(_favoriteids.getObject()))));
_historylist = (List) AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List)(_keyvaluestore.GetOrDefault("HistoryList",(Object)(_historylist.getObject()))));
_adslist = (List) AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List)(_keyvaluestore.GetOrDefault("TracelogList",(Object)(_adslist.getObject()))));
_cachehistory = (List) AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List)(_keyvaluestore.GetOrDefault("CacheHistoryList",(Object)(_cachehistory.getObject()))));
// Category and station both default to 1. The last category starts equal to the current one.
_catalogid = (int) (BA.ObjectToNumber(_keyvaluestore.GetOrDefault("CurrentCategoryID",(Object)(1))));
_lastcategoryid = _catalogid;
_stationid = (int) (BA.ObjectToNumber(_keyvaluestore.GetOrDefault("CurrentStationID",(Object)(1))));
// The stored VersionCode is read into _playbackrate for the version check below. A missing value
// reads as 0.
_playbackrate = BA.ObjectToNumber(_keyvaluestore.GetOrDefault("VersionCode",(Object)(0)));
_lastdownloaddatetime = BA.ObjectToLongNumber(_keyvaluestore.GetOrDefault("LastDownloadDataDateTime",(Object)(0)));
// Maps stored by versions before 411 are discarded.
if (_playbackrate<411) { 
_keyvaluestore.Remove("CategoriesMap");
_keyvaluestore.Remove("StationsMap");
 };
// AddAll runs after the version check, so discarded maps are never merged in.
_categories.AddAll(_keyvaluestore.GetOrDefault("CategoriesMap",(Object)(_categories.getMap())));
_stationmap.AddAll(_keyvaluestore.GetOrDefault("StationsMap",(Object)(_stationmap.getMap())));
// TicksPerSecond is 1000, so these intervals are 10 000 ms. The second argument is the event
// prefix, and the timer's tick handler is matched by that name.
_downloadtimer.Initialize(this.ba,"DownloadTimer",(long) (10*__c.DateTime.TicksPerSecond*1L));
_downloadnexttimer.Initialize(this.ba,"DownloadNextTimer",(long) (10*__c.DateTime.TicksPerSecond*1L));
_stationtimer.Initialize(this.ba,"TracelogTimer",(long) (10*__c.DateTime.TicksPerSecond*1L));
_historytimer.Initialize(this.ba,"HistoryTimer",(long) (10*__c.DateTime.TicksPerSecond*1L));
_statustimer.Initialize(this.ba,"StatusTimer",(long) (30*__c.DateTime.TicksPerSecond*1L));
_scantimer.Initialize(this.ba,"ScanTimer",(long) (1*__c.DateTime.TicksPerSecond*1L));
_loadnexttimer.Initialize(this.ba,"LoadNextTimer",(long) (1*__c.DateTime.TicksPerSecond*1L));
// The interval is given directly in milliseconds. 1000 ms is one second, the same as the timers
// above and below that use 1*TicksPerSecond.
_adstimer.Initialize(this.ba,"AdsTimer",(long) (1000));
_suppressedtimer.Initialize(this.ba,"TracksSuppressedTimer",(long) (1*__c.DateTime.TicksPerSecond));
_updatetimer.Initialize(this.ba,"UpdateTimer",(long) (1*__c.DateTime.TicksPerSecond*1L));
// Only these four timers start here. The other six stay disabled.
_statustimer.setEnabled(__c.True);
_historytimer.setEnabled(__c.True);
_stationtimer.setEnabled(__c.True);
_downloadtimer.setEnabled(__c.True);
return "";
}
}
