package com.syverel.rsplay;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import java.security.MessageDigest;
import java.util.Locale;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public anywheresoftware.b4a.keywords.Common __c = null;
public String _host_name = "";
public int _view_categories = 0;
public int _view_favorites = 0;
public int _player_state_stopped = 0;
public com.syverel.rsplay.b4xmainpage._accountdata _account = null;
public String _useragent = "";
public String _ttlparam = "";
public String _categoryimagesdir = "";
public String _cachedir2 = "";
public int _playerstate = 0;
public int _currentview = 0;
public int _stationid = 0;
public anywheresoftware.b4a.objects.collections.List _favoriteids = null;
public com.syverel.rsplay.b4xorderedmap _categories = null;
public com.syverel.rsplay.b4xorderedmap _stationmap = null;
public anywheresoftware.b4a.objects.Timer _adstimer = null;
public anywheresoftware.b4a.objects.Timer _updatetimer = null;
public int _textcolor = 0;
public int _accentcolor = 0;
public b4j.example.customlistview _customlistview = null;
public com.syverel.rsplay.iniparser _adsparser = null;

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
public String  _updatelistviews() throws Exception{
int _firstvisibleindex = 0;
int _lastvisibleindex = 0;
int _buffer = 0;
int _i = 0;
anywheresoftware.b4a.objects.B4XViewWrapper _panel = null;
com.syverel.rsplay.b4xmainpage._stationdata _station = null;
com.syverel.rsplay.b4xmainpage._categorydata _category = null;
anywheresoftware.b4a.objects.B4XViewWrapper _label = null;
anywheresoftware.b4a.objects.B4XViewWrapper _imageview = null;
anywheresoftware.b4a.objects.B4XViewWrapper _btnfavorite = null;
boolean _isnew = false;
anywheresoftware.b4a.objects.B4XViewWrapper _btnplay = null;
anywheresoftware.b4a.objects.B4XViewWrapper _imgcategory = null;
anywheresoftware.b4a.objects.B4XViewWrapper _lblcategory = null;
if (_customlistview.IsInitialized()==__c.False) { 
if (true) return "";};
_firstvisibleindex = _customlistview._getfirstvisibleindex();
_lastvisibleindex = _customlistview._getlastvisibleindex();
// The bounds are strict, so with first visible 5 and last visible 10, only indices 4 to 11 are
// filled.
_buffer = (int) (2);
{
final int step28 = 1;
final int limit28 = (int) (_customlistview._getsize()-1);
_i = (int) (0) ;
for (;(step28 > 0 && _i <= limit28) || (step28 < 0 && _i >= limit28) ;_i = ((int)(0 + _i + step28))  ) {
// only the visible panels and a few around them are filled
if (_i>_firstvisibleindex-_buffer && _i<_lastvisibleindex+_buffer) { 
_panel = new anywheresoftware.b4a.objects.B4XViewWrapper();
_panel = _customlistview._getpanel(_i);
// The list's tag selects the layout; category panels are filled once, when they have no views yet.
if (_view_categories==(double)(BA.ObjectToNumber(_customlistview._asview().getTag()))) { 
if (_panel.getNumberOfViews()==0) { 
_panel.LoadLayout("category",ba);
_category = (com.syverel.rsplay.b4xmainpage._categorydata)(_categories._get(_customlistview._getvalue(_i)));
_imgcategory = new anywheresoftware.b4a.objects.B4XViewWrapper();
// GetView indexes follow the view order in the "category" layout: image, label, play button.
_imgcategory = _panel.GetView((int) (0));
_lblcategory = new anywheresoftware.b4a.objects.B4XViewWrapper();
_lblcategory = _panel.GetView((int) (1));
_btnplay = new anywheresoftware.b4a.objects.B4XViewWrapper();
_btnplay = _panel.GetView((int) (2));
_loadimage(_imgcategory,_category.ImagePath,_categoryimagesdir);
_sethandcursoronhover(_imgcategory);
_sethandcursoronhover(_lblcategory);
_lblcategory.setTextColor(_textcolor);
_lblcategory.setText(_category.Name);
_sethandcursoronhover(_btnplay);
// A corner radius of half the height rounds the button's ends.
_btnplay.SetColorAndBorder(_accentcolor,0,(int) (0),(double) (_btnplay.getHeight()/(double)2));
_btnplay.setText(BA.ObjectToString(__c.Chr((int) (0xe241))));
_btnplay.setTextColor(_textcolor);
};
 }else {
// Station panels are refreshed on every pass because the favorite and play glyphs depend on
// current state.
_station = (com.syverel.rsplay.b4xmainpage._stationdata)(_stationmap._get(_customlistview._getvalue(_i)));
// the image is only loaded when the layout is new
_isnew = _panel.getNumberOfViews()==0;
if (_isnew) { 
_panel.LoadLayout("station",ba);
 };
_label = new anywheresoftware.b4a.objects.B4XViewWrapper();
// GetView indexes follow the view order in the "station" layout: image 0, label 1, favorite 2,
// play 3.
_label = _panel.GetView((int) (1));
_sethandcursoronhover(_label);
_label.setTextColor(_textcolor);
_label.setText(_station.Name);
_btnfavorite = new anywheresoftware.b4a.objects.B4XViewWrapper();
_btnfavorite = _panel.GetView((int) (2));
_sethandcursoronhover(_btnfavorite);
_btnfavorite.SetColorAndBorder((int) (0),(double) (0),(int) (0),(double) (_btnfavorite.getWidth()/(double)2));
if (_favoriteids.IndexOf((Object)(_station.ID))>-1) { 
// A favorite shows a different glyph in the favorites view than in other views.
if (_currentview==_view_favorites) { 
_btnfavorite.setText(BA.ObjectToString(__c.Chr((int) (0xe15d))));
 }else {
_btnfavorite.setText(BA.ObjectToString(__c.Chr((int) (0xe87d))));
 };
 }else {
_btnfavorite.setText(BA.ObjectToString(__c.Chr((int) (0xe87e))));
 };
_btnfavorite.setTextColor(_textcolor);
_btnplay = new anywheresoftware.b4a.objects.B4XViewWrapper();
_btnplay = _panel.GetView((int) (3));
_sethandcursoronhover(_btnplay);
_btnplay.SetColorAndBorder(_accentcolor,0,(int) (0),(double) (_btnplay.getHeight()/(double)2));
_btnplay.setTextColor(_textcolor);
// Only the selected station gets the alternate play glyph, and only while the player is not
// stopped.
if (_playerstate!=_player_state_stopped && _station.ID==_stationid) { 
_btnplay.setText(BA.ObjectToString(__c.Chr((int) (0xe034))));
 }else {
_btnplay.setText(BA.ObjectToString(__c.Chr((int) (0xe037))));
 };
if (_isnew) { 
_imageview = new anywheresoftware.b4a.objects.B4XViewWrapper();
_imageview = _panel.GetView((int) (0));
_loadimage(_imageview,_station.ImagePath,_cachedir2);
_sethandcursoronhover(_imageview);
 };
 };
 }
 }
};
return "";
}
public String  _updatetimer_tick() throws Exception{
// Disabled first so the check runs once per arming; something else must re-enable the timer.
_updatetimer.setEnabled(__c.False);
_checkforupdate();
return "";
}
// Applies the gain (in dB) to the input level; a gain of 0 means "not set" and falls back to -4 dB.
public double  _computeoutputlevel(int _inputlevel,double _gain) throws Exception{
double _outputdb = 0;
long _outputvolume = 0;
_outputdb = 0;
_outputvolume = 0;
if (_gain==0) { 
_gain = -4;
_tracelog("Gain not set. Set default value: "+BA.NumberToString(_gain));
 };
// Decibels to a linear factor, truncated toward zero: gain -6 with input 1000 gives 1000 *
// 10^(-0.3), about 501.
_outputvolume = (long) (_inputlevel*__c.Power(10,_gain/(double)20));
_tracelog("InputLevel "+BA.NumberToString(_inputlevel)+" Gain "+BA.NumberToString(_gain)+"db. OutputLevel "+BA.NumberToString(_outputvolume));
return _outputvolume;
}
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender, but every call reports the sub as not found.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
/**
 * Returns null for an empty string or when MD5 is unavailable; otherwise 32 lowercase hex
 * characters.
 */
public static String  getMD5(String _data) {
String _hash = null;
if ("".equals(_data)) { 
return _hash;};
MessageDigest _md = null;
try {
_md = MessageDigest.getInstance("MD5");
 } 
       catch (Exception e) {
e.printStackTrace();
return _hash;
 };
char[] _msg = _data.toCharArray();
byte[] _bytemd5 = new byte[_msg.length];
// Each char keeps only its low 8 bits, so characters above 0xFF hash the same as their truncated
// byte.
for (int _k = 0; _k < _msg.length; _k++) {
_bytemd5[_k] = (byte) (_msg[_k]);
 };
byte[] _digest = _md.digest(_bytemd5);
StringBuffer _hexstring = new StringBuffer();
for (int _j = 0; _j < _digest.length; _j++) {
int _value = _digest[_j] & 0xff;
// Pads each byte to two digits, e.g. 0x0A becomes "0a", keeping the output a fixed 32 characters.
if (_value < 16) { 
_hexstring.append("0");
 };
_hexstring.append(Integer.toHexString(_value));
 };
return _hexstring.toString();
}
/**
 * An empty array gives ""; each byte always yields two digits, e.g. {0x05, 0xFF} gives "05ff".
 */
public static String  bytes2Hex(byte[] _bytes) {
String _sha1 = "";
String _temp = "";
for (int _i = 0; _i < _bytes.length; _i++) {
_temp = Integer.toHexString(_bytes[_i] & 0xff);
if (_temp.length()==1) { 
_sha1 = _sha1+"0"+_temp;
 }else {
_sha1 = _sha1+_temp;
 };
 };
return _sha1.toLowerCase(Locale.ENGLISH);
}
/**
 * Returns null for an empty string or when SHA-1 is unavailable; otherwise 40 lowercase hex
 * characters.
 */
public static String  getSHA1(String _data) {
String _result = null;
if ("".equals(_data)) { 
return _result;};
MessageDigest _md = null;
try {
_md = MessageDigest.getInstance("SHA-1");
 } 
       catch (Exception e) {
return _result;
 };
// The byte count passed is the string's char count, not the encoded byte count.
_md.update(_data.getBytes(),(int) (0),_data.length());
return bytes2Hex(_md.digest());
}
/**
 * Refreshes the ads configuration as a resumable sub; the state values mark where it resumes after
 * the download.
 */
public static class ResumableSub_AdsTimer_Tick extends BA.ResumableSub {
public ResumableSub_AdsTimer_Tick(com.syverel.rsplay.b4xmainpage parent) {
this.parent = parent;
}
com.syverel.rsplay.b4xmainpage parent;
String _url = "";
com.syverel.rsplay.httpjob _j = null;
String _text = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
// Stopped before the request so no second tick starts while this one waits.
parent._adstimer.setEnabled(parent.__c.False);
if (true) break;

case 1:
state = 4;
// ads are only refreshed while signed in and the player is not stopped
if (parent.__c.Not(parent._issignedin()) || parent._playerstate==parent._player_state_stopped) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
if (true) return ;
 if (true) break;

case 4:
this.state = 5;
parent._tracelog("Updating ads...");
// Device ID and token travel in the URL path, so both must be set before the first tick.
_url = parent._host_name+"/str/adsini.cfm/did."+parent._account.DeviceID+"/tok."+parent._account.Token;
_j = new com.syverel.rsplay.httpjob();
_j._initialize(ba,"",parent);
_j._download(_url);
_j._getrequest().SetHeader("User-Agent",parent._useragent);
_j._getrequest().SetHeader("TTLParam",parent._ttlparam);
// Suspends until the job raises jobdone; execution resumes in state 11 with the job in result[0].
parent.__c.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 11;
return;
case 11:
this.state = 5;
_j = (com.syverel.rsplay.httpjob) result[0];
 if (true) break;

case 5:
state = 10;
if (_j._success) { 
this.state = 7;
}else {
this.state = 9;
}if (true) break;

case 7:
this.state = 10;
parent._tracelog("Ads updated");
_text = _j._getstring();
parent._adsparser._initialize(ba,_text);
// After a successful refresh, the next one is due in 5 minutes (300000 ms).
parent._adstimer.setInterval((long) (5*60*1000));
parent._adstimer.setEnabled(parent.__c.True);
 if (true) break;

case 9:
this.state = 10;
parent._tracelog("Ads not updated");
// After a failure, the retry comes sooner, after 1 minute (60000 ms).
parent._adstimer.setInterval((long) (1*60*1000));
parent._adstimer.setEnabled(parent.__c.True);
 if (true) break;

case 10:
this.state = -1;
// Reached from both the success and failure branches, so the job is always released.
_j._release();
if (true) break;
}
}
}
}
}
