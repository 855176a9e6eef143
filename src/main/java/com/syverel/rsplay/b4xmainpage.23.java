package com.syverel.rsplay;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.JFX;
import b4j.example.customlistview;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
public Common __c = null;
public int _view_stations = 0;
public int _view_favorites = 0;
public int _view_search = 0;
public int _player_state_playing = 0;
public int _player_status_playing = 0;
public int _play_mode_automatically = 0;
public int _play_type_music = 0;
public _accountdata accountData;
public _trackdata currentTrack;
public _trackdata nextTrack;
public String appTitle = "";
public String updateDir = "";
public boolean isAuthorized = false;
public boolean isAdsRunning = false;
public int playMode = 0;
public int playerState = 0;
public int playerStatus = 0;
public int currentView = 0;
// Scroll offset of the station list, restored when the stations view is shown again
public int adCounter = 0;
// View that was shown before the current one
public int cacheSize = 0;
public List cacheHistory;
public List historyList;
public List favoriteIds;
public b4xorderedmap stationMap;
public int textColor = 0;
public B4XViewWrapper _leftbutton = null;
public B4XViewWrapper _searchbutton = null;
public B4XViewWrapper _favoritesbutton = null;
public B4XViewWrapper _rightbutton = null;
public B4XViewWrapper _headerpane = null;
public B4XViewWrapper _mainpane = null;
public B4XViewWrapper _headerlabel = null;
public customlistview _customlistview = null;
public keyvaluestore keyValueStore;
public B4XViewWrapper.XUI xui;

public static class _trackdata {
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
public static class _stationdata {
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
 * Fills the main pane with one row per station id in the given list and sets the header buttons
 * for the target view.
 */
public static class ResumableSub_ShowStations extends BA.ResumableSub {
public ResumableSub_ShowStations(b4xmainpage parent,int _view,String _title,List _stationlist) {
this.parent = parent;
this._view = _view;
this._title = _title;
this._stationlist = _stationlist;
}
b4xmainpage parent;
int _view;
String _title;
List _stationlist;
double _h = 0;
String _id = "";
int _stationid = 0;
_stationdata _station = null;
B4XViewWrapper _panel = null;
BA.IterableList group5;
int index5;
int groupLen5;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
parent.isAdsRunning = Common.False;
// Runs before currentView changes, while it still names the view being left.
parent._savescrolloffset();
if (true) break;

case 1:
this.state = 4;
// The previous view is recorded only on a real change, so showing the same view again keeps the
// view it came from.
if (parent.currentView!=_view) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.cacheSize = parent.currentView;
parent.currentView = _view;
 if (true) break;

case 4:
this.state = 5;
parent._headerlabel.setText(_title);
parent._setdefaultcursoronhover(parent._headerlabel);
if (true) break;

case 5:
this.state = 12;
// Index 0 is the stations view and 1 the search view; favorites and any other view fall to the
// default branch, where the left button shows connection status instead of a back arrow.
switch (BA.switchObjectToInt(parent.currentView,parent._view_stations,parent._view_search)) {
case 0: {
this.state = 7;
if (true) continue;
}
case 1: {
this.state = 9;
if (true) continue;
}
default: {
this.state = 11;
if (true) continue;
}
}
case 7:
this.state = 12;
parent._leftbutton.setTextColor(parent.textColor);
parent._leftbutton.setText(BA.ObjectToString(Common.Chr((int) (0xe317))));
parent._settooltip(parent._leftbutton,"Back to categories");
 if (true) break;

case 9:
this.state = 12;
parent._leftbutton.setTextColor(parent.textColor);
parent._leftbutton.setText(BA.ObjectToString(Common.Chr((int) (0xe317))));
parent._settooltip(parent._leftbutton,"Back to search");
 if (true) break;

case 11:
this.state = 12;
parent._updateconnectionstatus();
parent._settooltip(parent._leftbutton,"Connection check");
 if (true) break;

case 12:
this.state = 13;
parent._searchbutton.setVisible(Common.True);
parent._settooltip(parent._searchbutton,"Search stations");
if (true) break;

case 13:
this.state = 18;
// The delete icon appears only in the favorites view with at least one favorite; an empty
// favorites list keeps the normal icon.
if (parent.currentView==parent._view_favorites && parent.favoriteIds.getSize()>0) { 
this.state = 15;
}else {
this.state = 17;
}if (true) break;

case 15:
this.state = 18;
parent._favoritesbutton.setText(BA.ObjectToString(Common.Chr((int) (0xe92b))));
parent._settooltip(parent._favoritesbutton,"Delete favorite stations");
 if (true) break;

case 17:
this.state = 18;
parent._favoritesbutton.setText(BA.ObjectToString(Common.Chr((int) (0xe87e))));
parent._settooltip(parent._favoritesbutton,"Favorite stations");
 if (true) break;

case 18:
this.state = 19;
parent._rightbutton.setText(BA.ObjectToString(Common.Chr((int) (0xe5cd))));
parent._rightbutton.setVisible(Common.True);
parent._settooltip(parent._rightbutton,"Close");
parent._setviewsenabled(parent._headerpane,Common.True);
parent._mainpane.RemoveAllViews();
parent._mainpane.LoadLayout("listview",ba);
// Keep the list hidden and disabled while it is being filled
parent._customlistview._sv.setEnabled(Common.False);
parent._customlistview._sv.setVisible(Common.False);
parent._customlistview._sv.getScrollViewInnerPanel().setColor(parent.xui.Color_Transparent);
// The tag is the stations view even when this list shows favorites or search results.
parent._customlistview._asview().setTag(parent._view_stations);
// Every row is a blank panel 100 dip high.
_h = Common.DipToCurrent((int) (100));
if (true) break;

case 19:
this.state = 30;
group5 = _stationlist;
index5 = 0;
groupLen5 = group5.getSize();
this.state = 35;
if (true) break;

case 21:
this.state = 22;
if (true) break;

case 22:
this.state = 29;
// Ids that are not numbers are skipped. Numeric ids are parsed as double and truncated, so "12.0"
// becomes station 12.
if (Common.IsNumber(_id.trim())) { 
this.state = 24;
}if (true) break;

case 24:
this.state = 25;
_stationid = (int)(Double.parseDouble(_id.trim()));
_station = (_stationdata)(parent.stationMap._get(_stationid));
if (true) break;

case 25:
this.state = 28;
// Ids with no entry in stationMap are skipped without a row.
if (_station!= null) { 
this.state = 27;
}if (true) break;

case 27:
this.state = 28;
_panel = new B4XViewWrapper();
_panel = B4XViewWrapper.XUI.CreatePanel(ba,"");
_panel.setHeight(_h);
parent._customlistview._add(_panel,_stationid);
 if (true) break;

case 28:
this.state = 29;
 if (true) break;

case 29:
this.state = 36;
 if (true) break;

case 30:
this.state = 31;
// Yields to the event loop once after all rows are added, so the list has handled them before the
// scroll offset is set and the list is shown.
Common.Sleep(ba,this,(int) (0));
this.state = 37;
return;
case 37:
this.state = 31;
if (true) break;

case 31:
this.state = 34;
// The saved offset is reapplied only in the stations view; other views keep the default position.
if (parent.currentView==parent._view_stations) { 
this.state = 33;
}if (true) break;

case 33:
this.state = 34;
parent._customlistview._sv.setScrollViewOffsetY(parent.adCounter);
 if (true) break;

case 34:
this.state = -1;
parent._customlistview._sv.setEnabled(Common.True);
parent._updatelistviews();
parent._customlistview._sv.setVisible(Common.True);
 if (true) break;

case 35:
this.state = 30;
if (index5 < groupLen5) {
this.state = 21;
_id = BA.ObjectToString(group5.Get(index5));}
if (true) break;

case 36:
this.state = 35;
index5++;
if (true) break;

            }
        }
    }
}

/**
 * Moves nextTrack into currentTrack, records the play in history and the cache list, and marks the
 * player as playing.
 */
public static class ResumableSub_StartPlaying extends BA.ResumableSub {
public ResumableSub_StartPlaying(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
String _text = "";
String _dt = "";
int _index = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
parent.isAuthorized = Common.False;
// currentTrack gets a copy, so resetting nextTrack next leaves currentTrack's fields unchanged.
parent.currentTrack = (_trackdata)(parent._cloneobject(parent.nextTrack));
parent.nextTrack.Initialize();
if (true) break;

case 1:
this.state = 6;
if (parent.currentTrack.IsCacheMode) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
parent._tracelog("Play track "+BA.NumberToString(parent.currentTrack.CatalogID));
if (true) break;

case 5:
this.state = 6;
parent._tracelog("Play stream "+BA.NumberToString(parent.currentTrack.CatalogID));
 if (true) break;

case 6:
this.state = 7;
parent.playerState = parent._player_state_playing;
parent._updateplayerui();
// Yields once so the player UI update is handled before the history is written.
Common.Sleep(ba,this,(int) (0));
this.state = 28;
return;
case 28:
this.state = 7;
// Entries are CRLF-separated key=value lines, e.g. "Playtype=1", CRLF, "ID=42".
_text = "Playtype="+BA.NumberToString(parent.currentTrack.Playtype)+BA.ObjectToString(Common.Chr((int) (13)))+BA.ObjectToString(Common.Chr((int) (10)))+"ID="+BA.NumberToString(parent.currentTrack.CatalogID);
if (true) break;

case 7:
this.state = 10;
if (parent.currentTrack.Playtype==parent._play_type_music) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_text = _text+BA.ObjectToString(Common.Chr((int) (13)))+BA.ObjectToString(Common.Chr((int) (10)))+"PlaylistID="+BA.NumberToString(parent.currentTrack.StationID);
 if (true) break;

case 10:
this.state = 11;
_dt = DateTime.Date(DateTime.getNow())+" "+DateTime.Time(DateTime.getNow());
_text = _text+BA.ObjectToString(Common.Chr((int) (13)))+BA.ObjectToString(Common.Chr((int) (10)))+"DateTime="+_dt+BA.ObjectToString(Common.Chr((int) (13)))+BA.ObjectToString(Common.Chr((int) (10)))+"PlayMode="+BA.NumberToString(parent.playMode)+BA.ObjectToString(Common.Chr((int) (13)))+BA.ObjectToString(Common.Chr((int) (10)));
parent.historyList.Add((Object)(_text));
// The whole history list is stored again on every play.
parent.keyValueStore._put("HistoryList",parent.historyList.getObject());
// playMode is written to the entry first and then reset, so any other mode applies to one entry
// only.
parent.playMode = parent._play_mode_automatically;
if (true) break;

case 11:
this.state = 22;
// Only cached music tracks enter the cache history.
if (parent.currentTrack.Playtype==parent._play_type_music && parent.currentTrack.IsCacheMode) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 14;
// Removing an existing copy before inserting at the front keeps each CatalogID at most once.
_index = parent.cacheHistory.IndexOf((Object)(parent.currentTrack.CatalogID));
if (true) break;

case 14:
this.state = 17;
if (_index>-1) { 
this.state = 16;
}if (true) break;

case 16:
this.state = 17;
parent.cacheHistory.RemoveAt(_index);
 if (true) break;

case 17:
this.state = 18;
// Most recently played track goes first
parent.cacheHistory.InsertAt((int) (0),(Object)(parent.currentTrack.CatalogID));
if (true) break;

case 18:
this.state = 21;
// One id is added per call, so dropping the last entry caps the list at 5000: 5000 entries plus a
// new id gives 5001, and the oldest is removed.
if (parent.cacheHistory.getSize()>5000) { 
this.state = 20;
}if (true) break;

case 20:
this.state = 21;
parent.cacheHistory.RemoveAt((int) (parent.cacheHistory.getSize()-1));
 if (true) break;

case 21:
this.state = 22;
parent._tracelog("CacheHistorySize="+BA.NumberToString(parent.cacheHistory.getSize()));
parent.keyValueStore._put("CacheHistoryList",parent.cacheHistory.getObject());
 if (true) break;

case 22:
this.state = 27;
// The status is scheduled only on the change into playing; if already playing, just the field is
// set.
if (parent.playerStatus!=parent._player_status_playing) { 
this.state = 24;
}else {
this.state = 26;
}if (true) break;

case 24:
this.state = 27;
parent.playerStatus = parent._player_status_playing;
parent._schedulestatus((long) (0));
 if (true) break;

case 26:
this.state = 27;
parent.playerStatus = parent._player_status_playing;
 if (true) break;

case 27:
this.state = -1;
parent._schedulenextdownload((long) (20000));
if (true) break;

            }
        }
    }
}

/**
 * Opens the downloaded installer for the current account version and exits; other platforms get a
 * message instead.
 */
public static class ResumableSub_StartUpdate extends BA.ResumableSub {
public ResumableSub_StartUpdate(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
String _updatedir = "";
String _ext = "";
String _updatename = "";
JFX _fx = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// Updating is only supported on Windows
if (!parent._iswindows()) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
Common.ReturnFromResumableSub(this,"Update not supported");
return;

case 4:
this.state = -1;
_updatedir = parent.updateDir;
_ext = ".exe";
// With title "App" and version 12, the opened file is "App12.exe" in updateDir.
_updatename = parent.appTitle+BA.NumberToString(parent.accountData.ActualVersion);
_fx = new JFX();
// Launch the installer and quit so it can replace the application
_fx.ShowExternalDocument(File.GetUri(_updatedir,_updatename+_ext));
Common.ExitApplication();
Common.ReturnFromResumableSub(this,"Update not installed");
return;

            }
        }
    }
}
}
