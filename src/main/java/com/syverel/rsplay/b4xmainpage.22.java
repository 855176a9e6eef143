package com.syverel.rsplay;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import b4j.example.customlistview;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{

 public Common __c = null;
public String _host_name = "";
public int _view_categories = 0;
public _accountdata _acc = null;
public _serverdata _srv = null;
public String _useragent = "";
public String _ttlparam = "";
public boolean _isadsrunning = false;
public int _playerstate = 0;
public int _playerstatus = 0;
public int _currentview = 0;
public int _stationid = 0;
public int _catalogid = 0;
public int _categoriesscrolloffset = 0;
public int _cachesize = 0;
public double _appversion = 0;
public b4xorderedmap _categories = null;
public B4XViewWrapper _leftbutton = null;
public B4XViewWrapper _searchbutton = null;
public B4XViewWrapper _favoritesbutton = null;
public B4XViewWrapper _rightbutton = null;
public B4XViewWrapper _headerpane = null;
public B4XViewWrapper _mainpane = null;
public B4XViewWrapper _headerlabel = null;
public customlistview _customlistview = null;
public keyvaluestore _kvs = null;
public B4XViewWrapper.XUI _xui = null;

public static class _categorydata{
public boolean IsInitialized;
public int ID;
public String Name;
public String ShortName;
public String Stations;
public String ImagePath;
public void Initialize() {
IsInitialized = true;
ID = 0;
Name = "";
ShortName = "";
Stations = "";
ImagePath = "";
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
// Reports the player status to the server and runs the command returned in the response.
public static class ResumableSub_SendStatus extends BA.ResumableSub {
public ResumableSub_SendStatus(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
String _url = "";
httpjob _j = null;
String _command = "";
int _ps = 0;
String _info = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
return;

case 0:
//C
this.state = 1;
;
if (true) break;

case 1:
//if
this.state = 4;
// When not signed in, the sub ends before any request and without calling _schedulestatus, so the
// 30-second report cycle stops here.
if (Common.Not(parent._issignedin())) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
if (true) return ;
if (true) break;
;

case 4:
//C
this.state = 5;
// Each value is sent as a path segment ("/status." followed by the number), so with _playerstatus
// 2 the URL ends in "/status.2".
_url = parent._host_name+"/rsc/module/syverel/monitor/status/update.cfm"+"/plver."+BA.NumberToString(parent._appversion)+"/did."+parent._acc.DeviceID+"/tok."+parent._acc.Token+"/status."+BA.NumberToString(parent._playerstatus);
_j = new httpjob();
_j._initialize(ba,"",parent);
_j._download(_url);
_j._getrequest().SetHeader("User-Agent",parent._useragent);
_j._getrequest().SetHeader("TTLParam",parent._ttlparam);
_j._getrequest().setTimeout((int) (5000));
// Execution pauses here and resumes at state 46 with the finished job in result[0].
parent.__c.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 46;
return;
case 46:
//C
this.state = 5;
_j = (httpjob) result[0];
;
if (true) break;

case 5:
//if
this.state = 45;
if (_j._success) { 
this.state = 7;
}else {
this.state = 44;
}if (true) break;

case 7:
//C
this.state = 8;
// The connection time is updated and stored under "LastConnectionDateTime" only when the request
// succeeds.
parent._srv.ConnectionDateTime = DateTime.getNow();
parent._kvs._put("LastConnectionDateTime",parent._srv.ConnectionDateTime);
_command = _j._getstring().trim();
if (true) break;

case 8:
//if
this.state = 11;
if ((_command).equals("") == false) { 
this.state = 10;
}if (true) break;

case 10:
//C
this.state = 11;
parent._tracelog("Command="+_command+" ----------------"+parent.__c.Chr((int) (13))+parent.__c.Chr((int) (10)));

case 11:
//select
this.state = 42;
// The trimmed response is upper-cased before matching, so "play" and "PLAY" both match. Empty or
// unknown text matches no case and goes straight to state 42, which still marks the server
// available.
switch (BA.switchObjectToInt(_command.toUpperCase(),"UPDATE","REBOOT","PLAY","STOP","RESET DATA","CACHE CLEAR","INFO")) {
case 0: {
this.state = 13;
if (true) break;
}
case 1: {
this.state = 15;
if (true) break;
}
case 2: {
this.state = 17;
if (true) break;
}
case 3: {
this.state = 19;
if (true) break;
}
case 4: {
this.state = 21;
if (true) break;
}
case 5: {
this.state = 31;
if (true) break;
}
case 6: {
this.state = 41;
if (true) break;
}
}
if (true) break;

case 13:
//C
this.state = 42;
parent._tracelog("This command is not supported in this version");
 if (true) break;

case 15:
//C
this.state = 42;
parent._tracelog("This command is not supported in this version");
 if (true) break;

case 17:
//C
this.state = 42;
parent._play(BA.NumberToString(parent._catalogid),parent._stationid);
 if (true) break;

case 19:
//C
this.state = 42;
parent._stopplayback();
 if (true) break;

case 21:
//C
this.state = 22;
// The player state is read before stopping, so playback restarts after the reset only if it was
// non-zero beforehand.
_ps = parent._playerstate;
if (true) break;

case 22:
//if
this.state = 25;
if (_ps!=0) { 
this.state = 24;
}if (true) break;

case 24:
//C
this.state = 25;
parent._stopplayback();
// There is a 3-second pause after stopping before settings are saved, and a 1-second pause before
// playback restarts.
parent.__c.Sleep(ba,this,3000);
this.state = 47;
return;
case 47:
//C
this.state = 25;
;
 if (true) break;

case 25:
//C
this.state = 26;
;
parent._savesettings();
if (true) break;

case 26:
//if
this.state = 29;
if (_ps!=0) { 
this.state = 28;
}if (true) break;

case 28:
//C
this.state = 29;
parent.__c.Sleep(ba,this,1000);
this.state = 48;
return;
case 48:
//C
this.state = 29;
;
parent._play(BA.NumberToString(parent._catalogid),parent._stationid);
 if (true) break;

case 29:
//C
this.state = 42;
;
 if (true) break;

case 31:
//C
this.state = 32;
// The player state is captured before stopping, so playback resumes after the cache clear only if
// it was running.
_ps = parent._playerstate;
if (true) break;

case 32:
//if
this.state = 35;
if (_ps!=0) { 
this.state = 34;
}if (true) break;

case 34:
//C
this.state = 35;
parent._stopplayback();
parent.__c.Sleep(ba,this,3000);
this.state = 49;
return;
case 49:
//C
this.state = 35;
;
 if (true) break;

case 35:
//C
this.state = 36;
;
parent._initializedata();
parent._tracelog("All tracks deleted");
if (true) break;

case 36:
//if
this.state = 39;
if (_ps!=0) { 
this.state = 38;
}if (true) break;

case 38:
//C
this.state = 39;
parent.__c.Sleep(ba,this,1000);
this.state = 50;
return;
case 50:
//C
this.state = 39;
;
parent._play(BA.NumberToString(parent._catalogid),parent._stationid);
 if (true) break;

case 39:
//C
this.state = 42;
;
 if (true) break;

case 41:
//C
this.state = 42;
// Lines are separated by CR LF (Chr 13, Chr 10). The trace includes the account token.
_info = parent.__c.Chr((int) (13))+""+parent.__c.Chr((int) (10))+"Version="+BA.NumberToString(parent._appversion)+parent.__c.Chr((int) (13))+parent.__c.Chr((int) (10))+"TTLParam="+parent._ttlparam+parent.__c.Chr((int) (13))+parent.__c.Chr((int) (10))+"FreeSpace="+BA.NumberToString(parent._getfreediskspacemb())+parent.__c.Chr((int) (13))+parent.__c.Chr((int) (10))+"Token="+parent._acc.Token;
_info = _info+parent.__c.Chr((int) (13))+parent.__c.Chr((int) (10))+"OS="+parent.__c.GetSystemProperty("os.name","")+parent.__c.Chr((int) (13))+parent.__c.Chr((int) (10))+"Java="+parent.__c.GetSystemProperty("java.version","0.0")+parent.__c.Chr((int) (13))+parent.__c.Chr((int) (10));
parent._tracelog(_info);
 if (true) break;

// Every command branch ends here, so any successful response marks the server available.
case 42:
//C
this.state = 45;
parent._srv.IsAvailable = parent.__c.True;
 if (true) break;

case 44:
//C
this.state = 45;
parent._srv.IsAvailable = parent.__c.False;
 if (true) break;

// Reached after both success and failure, so the job is always released and the next report is
// scheduled 30*1000 = 30000 ms later.
case 45:
//C
this.state = -1;
;
_j._release();
parent._updateconnectionstatus();
parent._schedulestatus((long) (30*1000));
if (true) break;

default:
break;
}
}
}
};
/**
 * Returns an empty string when the status check succeeds, or "Service temporarily unavailable"
 * when it fails.
 */
public static class ResumableSub_ServerCheck extends BA.ResumableSub {
public ResumableSub_ServerCheck(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
String _errormessage = "";
String _url = "";
httpjob _j = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
parent.__c.ReturnFromResumableSub(this, null);
return;

case 0:
//C
this.state = 1;
_errormessage = "";
parent._tracelog("Server check...");
_url = parent._host_name+"/str/statusCheck.cfm";
_j = new httpjob();
_j._initialize(ba,"",parent);
_j._vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv3(_url);
// The check gives up after 2000 ms, which is shorter than the 5000 ms used for status reports.
_j._getrequest().setTimeout((int) (2000));
// The request start time is kept in the job's tag to measure the connection time.
_j._tag = DateTime.getNow();
parent.__c.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 5;
return;
case 5:
//C
this.state = 1;
_j = (httpjob) result[0];
;
// The elapsed time is in milliseconds, measured from the time stored in _tag.
parent._tracelog("Connection time: "+BA.NumberToString(DateTime.getNow()-BA.ObjectToLongNumber(_j._tag))+". Data processing...");
if (true) break;

case 1:
//if
this.state = 4;
if (!_j._success) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
_errormessage = "Service temporarily unavailable";
parent._tracelog(_j._errormessage);
if (true) break;

case 4:
//C
this.state = -1;
;
_j._release();
parent.__c.ReturnFromResumableSub(this, _errormessage);
return;

default:
break;
}
}
}
};
/**
 * Rebuilds the main pane as the category list, with one row per entry in _categories.
 */
public static class ResumableSub_ShowCategories extends BA.ResumableSub {
public ResumableSub_ShowCategories(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
double _h = 0;
_categorydata _category = null;
B4XViewWrapper _panel = null;
BA.IterableList group27;
int index27;
int groupLen27;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
return;

case 0:
//C
this.state = 1;
parent._isadsrunning = parent.__c.False;
// The scroll offset is saved before the list is rebuilt, and the saved value is reapplied at state
// 11.
parent._savescrolloffset();
if (true) break;

case 1:
//if
this.state = 4;
if (parent._currentview!=parent._view_categories) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
parent._cachesize = parent._currentview;
parent._currentview = parent._view_categories;
 if (true) break;

case 4:
//C
this.state = 5;
;
parent._updateconnectionstatus();
parent._settooltip(parent._leftbutton,"Connection check");
parent._headerlabel.setText("Categories");
parent._setdefaultcursoronhover(parent._headerlabel);
parent._searchbutton.setVisible(parent.__c.True);
parent._settooltip(parent._searchbutton,"Search stations");
parent._favoritesbutton.setText(BA.ObjectToString(parent.__c.Chr((int) (58837))));
parent._favoritesbutton.setVisible(parent.__c.True);
parent._settooltip(parent._favoritesbutton,"Update stations");
parent._rightbutton.setText(BA.ObjectToString(parent.__c.Chr((int) (58829))));
parent._rightbutton.setVisible(parent.__c.True);
parent._settooltip(parent._rightbutton,"Close");
parent._setviewsenabled(parent._headerpane,parent.__c.True);
parent._mainpane.RemoveAllViews();
parent._mainpane.LoadLayout("listview",ba);
// The list stays disabled and hidden while rows are added and the offset is restored. It is shown
// again only after _updatelistviews.
parent._customlistview._sv.setEnabled(parent.__c.False);
parent._customlistview._sv.setVisible(parent.__c.False);
parent._customlistview._sv.getScrollViewInnerPanel().setColor(parent._xui.Color_Transparent);
parent._customlistview._asview().setTag((Object)(parent._view_categories));
// The row height is 100 dip converted to pixels for the current screen density.
_h = parent.__c.DipToCurrent((int) (100));
if (true) break;

case 5:
//for
this.state = 8;
group27 = parent._categories._getvalues();
index27 = 0;
groupLen27 = group27.getSize();
this.state = 9;
if (true) break;

case 7:
//C
this.state = 10;
_panel = new B4XViewWrapper();
_panel = parent._xui.CreatePanel(ba,"");
_panel.setHeight(_h);
// Each row starts as an empty panel, and the category ID is its value.
parent._customlistview._add(_panel,_category.ID);
 if (true) break;

case 8:
//C
this.state = -1;
;
// Sleep(0) yields once, so the added rows are laid out before the saved offset is applied.
parent.__c.Sleep(ba,this,(int) (0));
this.state = 11;
return;
case 11:
//C
this.state = -1;
;
parent._customlistview._sv.setScrollViewOffsetY(parent._categoriesscrolloffset);
parent._customlistview._sv.setEnabled(parent.__c.True);
parent._updatelistviews();
parent._customlistview._sv.setVisible(parent.__c.True);
if (true) break;

case 9:
//for
this.state = 8;
// Rows follow the order of the ordered map. An empty map skips straight to state 8.
if (index27 < groupLen27) {
this.state = 7;
_category = (_categorydata)group27.Get(index27);}
if (true) break;

case 10:
//C
this.state = 9;
index27++;
;
if (true) break;

default:
break;
}
}
}
};
}
