package com.syverel.rsplay;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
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
Gain = 0d;
ArtistFile = "";
IsCacheMode = false;
EncodingDateTime = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
public Common __c = null;
public int _player_state_stopped = 0;
public int _player_state_loading = 0;
public b4xmainpage._accountdata _account = null;
public b4xmainpage._serverdata _server = null;
public b4xmainpage._trackdata _nexttrack = null;
public String _cachedir4 = "";
public int _playerstate = 0;
public int _playindex = 0;
public int _currentstationid = 0;
public List _suppressedtracks = null;
public List _adqueue = null;
public List _trackqueue = null;
public List _cachedcatalogids = null;
public List _stationtracks = null;
public keyvaluestore _keyvaluestore = null;
public audioplayer _player1 = null;
public audioplayer _player2 = null;

/**
 * Resumable state machine that chooses the next track for a station and hands it to playback. Ads
 * go first, then station tracks in list order. Suppressed tracks are skipped, and offline it falls
 * back to a random cached track.
 */
public static class ResumableSub_LoadNext extends BA.ResumableSub {
public ResumableSub_LoadNext(com.syverel.rsplay.b4xmainpage parent,int _stationid) {
this.parent = parent;
this._stationid = _stationid;
}
com.syverel.rsplay.b4xmainpage parent;
int _stationid;
String _getnextmessage = "";
String _subscriptioncheckmessage = "";
com.syverel.rsplay.b4xmainpage._trackdata _td = null;
String _downloadstationtracksmessage = "";
int _randomindex = 0;
BA.IterableList cacheScanTracks;
int cacheScanIndex;
int cacheScanCount;
BA.IterableList pickTracks;
int pickIndex;
int pickCount;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
// no tracks for the station yet: fetch them first
this.state = 24;
if (parent._stationtracks.getSize()==0) {
this.state = 3;
}
break;

case 3:
this.state = 4;
Common.WaitFor("complete", ba, this, parent._getnext(_stationid,false));
this.state = 96;
return;

case 4:
this.state = 7;
if (parent._updateplaydisabled()) {
this.state = 6;
}
break;

case 6:
this.state = 7;
parent._stopplayback();
parent._showconnectionerror(parent._account.Message);
return;

case 7:
this.state = 10;
// The error is only shown if the player is still loading, not if it was stopped meanwhile.
if ((_getnextmessage.equals("") == false) && (parent._playerstate==parent._player_state_loading)) {
this.state = 9;
}
break;

case 9:
this.state = 10;
parent._stopplayback();
parent._showconnectionerror(_getnextmessage);
return;

case 10:
this.state = 13;
if (parent._playerstate!=parent._player_state_loading) {
this.state = 12;
}
break;

case 12:
this.state = 13;
return;

case 13:
// another station was selected meanwhile
this.state = 16;
if (_stationid!=parent._currentstationid) {
this.state = 15;
}
break;

case 15:
this.state = 16;
return;

case 16:
this.state = 17;
// The lists are rebuilt from the fresh fetch, and any busy player is asked to stop after 2000 ms
// before playnext restarts.
parent._cachedcatalogids.Clear();
parent._trackqueue.Clear();
parent._stationtracks.Clear();
break;

case 17:
this.state = 20;
if (parent._player1._isbusy()) {
this.state = 19;
}
break;

case 19:
this.state = 20;
parent._player1._stopafter(2000);
break;

case 20:
this.state = 23;
if (parent._player2._isbusy()) {
this.state = 22;
}
break;

case 22:
this.state = 23;
parent._player2._stopafter(2000);
break;

case 23:
this.state = 24;
parent._playnext();
return;

case 24:
this.state = 36;
if (parent._updateplaydisabled()) {
this.state = 26;
}else {
this.state = 35;
}
break;

case 26:
this.state = 27;
Common.WaitFor("complete", ba, this, parent._checksubscription());
this.state = 97;
return;

case 27:
this.state = 30;
if (parent._updateplaydisabled()) {
this.state = 29;
}
break;

case 29:
this.state = 30;
parent._stopplayback();
parent._showconnectionerror(parent._account.Message);
return;

case 30:
this.state = 33;
if ((_subscriptioncheckmessage.equals("") == false)) {
this.state = 32;
}
break;

case 32:
this.state = 33;
parent._stopplayback();
parent._showconnectionerror(_subscriptioncheckmessage);
return;

case 33:
this.state = 36;
break;

case 35:
// subscription check runs without waiting for it
this.state = 36;
parent._checksubscription();
break;

case 36:
this.state = 39;
if (parent._playerstate==parent._player_state_stopped) {
this.state = 38;
}
break;

case 38:
this.state = 39;
return;

case 39:
this.state = 48;
if (parent._adqueue.getSize()>0) {
this.state = 41;
}
break;

case 41:
this.state = 42;
break;

case 42:
this.state = 47;
if (parent._server.IsAvailable) {
this.state = 44;
}else {
this.state = 46;
}
break;

case 44:
this.state = 47;
_td = (com.syverel.rsplay.b4xmainpage._trackdata)(parent._cloneobject(parent._adqueue.Get(0)));
// The ad is taken off the head of the queue, so each queued ad is played at most once.
parent._adqueue.RemoveAt(0);
parent._tracelog("Load Ad "+BA.NumberToString(_td.CatalogID));
// Ad volume is ((1 + v/10)^(v/10) - 1) * 100 for v = VolumeAds. For example v=0 gives 0, v=5 gives
// 22 (1.5^0.5 = 1.2247), v=10 gives 100 and v=20 gives 800.
_td.Volume = (int) ((Common.Power(1.0+parent._account.VolumeAds/10.0,parent._account.VolumeAds/10.0)-1.0)*100.0);
parent._nexttrack = (com.syverel.rsplay.b4xmainpage._trackdata)(parent._cloneobject(_td));
parent._playnext();
return;

case 46:
this.state = 47;
// Ads are only played while the server is available; otherwise the whole queue is dropped, not
// kept for later.
parent._adqueue.Clear();
break;

case 47:
this.state = 48;
break;

case 48:
// end of the station list reached: start over
this.state = 59;
// At or past the last index the position wraps to -1, so the next read below uses index 0.
if (parent._playindex>=parent._stationtracks.getSize()-1) {
this.state = 50;
}
break;

case 50:
this.state = 51;
parent._playindex = -1;
break;

case 51:
this.state = 58;
if (parent._server.IsAvailable) {
this.state = 53;
}
break;

case 53:
this.state = 54;
parent._tracelog("Reset playback position");
Common.WaitFor("complete", ba, this, parent._downloadstationtracks(_stationid));
this.state = 98;
return;

case 54:
this.state = 57;
// Playback may have been stopped during the download; then nothing is loaded.
if (parent._playerstate==parent._player_state_stopped) {
this.state = 56;
}
break;

case 56:
this.state = 57;
return;

case 57:
this.state = 58;
break;

case 58:
this.state = 59;
break;

case 59:
this.state = 60;
// Reads playindex+1; after the wrap above this is index 0.
_td = (com.syverel.rsplay.b4xmainpage._trackdata)(parent._stationtracks.Get(parent._playindex+1));
break;

case 60:
this.state = 63;
// A suppressed track still advances and persists the position, then retries in 1 s instead of
// playing.
if (parent._suppressedtracks.IndexOf(_td.CatalogID)>-1) {
this.state = 62;
}
break;

case 62:
this.state = 63;
parent._tracelog("Track "+BA.NumberToString(_td.CatalogID)+" in the list of suppressed");
parent._playindex = parent._playindex+1;
parent._keyvaluestore._put("StationTracks"+BA.NumberToString(_stationid)+"_PlayIndex",parent._playindex);
parent._tracelog("Current playback position "+BA.NumberToString(parent._playindex));
parent._scheduleloadnext(1000L);
return;

case 63:
this.state = 95;
if (File.Exists(parent._cachedir4,BA.NumberToString(_td.CatalogID))) {
this.state = 65;
}else if (parent._server.IsAvailable) {
this.state = 67;
}else {
this.state = 69;
}
break;

case 65:
this.state = 95;
// Dropping the cached id list makes the offline path rescan the cache the next time it is needed.
parent._cachedcatalogids.Clear();
parent._playindex = parent._playindex+1;
parent._keyvaluestore._put("StationTracks"+BA.NumberToString(_stationid)+"_PlayIndex",parent._playindex);
// The date is stored only when the track comes from the cache.
parent._keyvaluestore._put("StationTracks"+BA.NumberToString(_stationid)+"_Date",DateTime.getNow());
parent._tracelog("Current playback position "+BA.NumberToString(parent._playindex));
break;

case 67:
this.state = 95;
parent._cachedcatalogids.Clear();
parent._playindex = parent._playindex+1;
parent._keyvaluestore._put("StationTracks"+BA.NumberToString(_stationid)+"_PlayIndex",parent._playindex);
parent._tracelog("Current playback position "+BA.NumberToString(parent._playindex));
break;

case 69:
// offline and not cached: pick a random cached track of the station
this.state = 70;
break;

case 70:
this.state = 81;
// The cache scan runs only when the list is empty, so repeated offline calls reuse the ids already
// found.
if (parent._cachedcatalogids.getSize()==0) {
this.state = 72;
}
break;

case 72:
this.state = 73;
break;

case 73:
this.state = 80;
cacheScanTracks = parent._stationtracks;
cacheScanIndex = 0;
cacheScanCount = cacheScanTracks.getSize();
this.state = 99;
break;

case 75:
this.state = 76;
break;

case 76:
this.state = 79;
if (File.Exists(parent._cachedir4,BA.NumberToString(_td.CatalogID))) {
this.state = 78;
}
break;

case 78:
this.state = 79;
parent._cachedcatalogids.Add(_td.CatalogID);
break;

case 79:
this.state = 100;
break;

case 80:
this.state = 81;
break;

case 81:
this.state = 94;
// At least 10 cached tracks are required; with fewer, the load is retried after 10 s.
if (parent._cachedcatalogids.getSize()>=10) {
this.state = 83;
}else {
this.state = 93;
}
break;

case 83:
this.state = 84;
_randomindex = Common.Rnd(0,parent._cachedcatalogids.getSize()-1);
break;

case 84:
this.state = 91;
pickTracks = parent._stationtracks;
pickIndex = 0;
pickCount = pickTracks.getSize();
this.state = 101;
break;

case 86:
this.state = 87;
break;

case 87:
this.state = 90;
// Walks the station list to find the track whose id was picked. On a match _td is left holding
// that track.
if (_td.CatalogID==BA.ObjectToNumber(parent._cachedcatalogids.Get(_randomindex))) {
this.state = 89;
}
break;

case 89:
// matching track found: leave the loop
this.state = 91;
break;

case 90:
this.state = 102;
break;

case 91:
this.state = 94;
break;

case 93:
this.state = 94;
parent._tracelog("Not enough tracks for the current station");
parent._scheduleloadnext(10000L);
return;

case 94:
this.state = 95;
break;

case 95:
this.state = -1;
// Regular tracks always play at volume 100; only ads get the derived volume.
_td.Volume = 100;
parent._nexttrack = (com.syverel.rsplay.b4xmainpage._trackdata)(parent._cloneobject(_td));
parent._playnext();
break;

case 96:
this.state = 4;
_getnextmessage = (String) result[0];
break;

case 97:
this.state = 27;
_subscriptioncheckmessage = (String) result[0];
break;

case 98:
this.state = 54;
_downloadstationtracksmessage = (String) result[0];
break;

case 99:
this.state = 80;
if (cacheScanIndex < cacheScanCount) {
this.state = 75;
_td = (com.syverel.rsplay.b4xmainpage._trackdata)(cacheScanTracks.Get(cacheScanIndex));
}
break;

case 100:
this.state = 99;
cacheScanIndex++;
break;

case 101:
this.state = 91;
if (pickIndex < pickCount) {
this.state = 86;
_td = (com.syverel.rsplay.b4xmainpage._trackdata)(pickTracks.Get(pickIndex));
}
break;

case 102:
this.state = 101;
pickIndex++;
break;

default:
break;
            }
        }
    }
}
}
