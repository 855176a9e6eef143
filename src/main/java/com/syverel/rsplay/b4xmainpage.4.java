package com.syverel.rsplay;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.NodeWrapper;

// This file covers the view switching, the starter and settings screens,
// and the station and update actions of the b4xmainpage class.
// Members used here but declared elsewhere in the class:
//   public String _onstationclick(B4XViewWrapper wrapper) throws Exception
//   public void _updateconnectionstatus() throws Exception
//   public String _setdefaultcursoronhover(B4XViewWrapper wrapper) throws Exception
//   public long getCacheSizeMb() throws Exception
//   public long getFreeDiskSpaceMb() throws Exception
//   public String _sethandcursoronhover(B4XViewWrapper wrapper) throws Exception
//   public boolean _issignedin() throws Exception
//   public String _setviewsenabled(B4XViewWrapper wrapper, boolean enabled) throws Exception
//   public String _updateplayerui() throws Exception
//   public String _savescrolloffset() throws Exception
//   public String _searchstations() throws Exception
//   public String _settooltip(B4XViewWrapper wrapper, String text) throws Exception
//   public static class _accountdata
//   public static class ResumableSub_ShowStations extends BA.ResumableSub
//   public static class ResumableSub_StartPlaying extends BA.ResumableSub
//   public static class ResumableSub_StartUpdate extends BA.ResumableSub
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public int _view_player = 0;
    public int _view_categories = 0;
    public int _view_settings = 0;
    public int _view_favorites = 0;
    public int _view_search = 0;
    public int _player_state_playing = 0;
    public int _file_type_m4a_48 = 0;
    public _accountdata _accountdata = null;
    public String _apptitle = "";
    public String _formattedvolume = "";
    public boolean _isadsrunning = false;
    public int _playerstate = 0;
    public int _currentview = 0;
    public int _catalogid = 0;
    public int _cachesize = 0;
    public b4xorderedmap _categories = null;
    public int _textcolor = 0;
    public int _accentcolor = 0;
    public B4XViewWrapper _leftbutton = null;
    public B4XViewWrapper _searchbutton = null;
    public B4XViewWrapper _favoritesbutton = null;
    public B4XViewWrapper _rightbutton = null;
    public B4XViewWrapper _musicbutton = null;
    public B4XViewWrapper _playbutton = null;
    public B4XViewWrapper _nextbutton = null;
    public B4XViewWrapper _authbutton = null;
    public B4XViewWrapper _starterbutton = null;
    public B4XViewWrapper _playerfavoritebutton = null;
    public B4XViewWrapper _playersuppressbutton = null;
    public B4XViewWrapper _headerpane = null;
    public B4XViewWrapper _mainpane = null;
    public B4XViewWrapper _headerlabel = null;
    public B4XViewWrapper _stationnamelabel = null;
    public B4XViewWrapper _artistnamelabel = null;
    public B4XViewWrapper _tracknamelabel = null;
    public B4XViewWrapper _cachelabel = null;
    public B4XViewWrapper _startericon = null;
    public B4XViewWrapper _starterlabel = null;
    public B4XViewWrapper _versionlabel = null;
    public B4XViewWrapper _messagelabel = null;
    public B4XViewWrapper _didlabel = null;
    public B4XViewWrapper _toklabel = null;
    public B4XViewWrapper _updatebutton = null;
    public B4XViewWrapper _startertextfield = null;
    public B4XViewWrapper _didtextfield = null;
    public B4XViewWrapper _toktextfield = null;
    public loadingindicator _playerloader = null;
    public loadingindicator _starterloader = null;
    public circularprogressbar _playerprogress = null;
    public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
    public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Per-category record; Stations is kept as a single string.
 */
public static class _categorydata{
public boolean IsInitialized;
public int ID;
public String Name;
public String ShortName;
public String Stations;
public String ImagePath;
/**
 * Sets IsInitialized and resets every field to 0 or an empty string.
 */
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
 return BA.TypeToString(this, false);}
}
public String  _showplayerview() throws Exception{
_isadsrunning = __c.False;
// Runs before the pane is cleared, while the outgoing view's scroll position can still be read.
_savescrolloffset();
// Only a real view change updates the return target; showing the same view again keeps the earlier
// one instead of pointing back at itself.
if (_currentview!=_view_player) { 
// remember the view to return to
_cachesize = _currentview;
_currentview = _view_player;
 };
_updateconnectionstatus();
_settooltip(_leftbutton,"Connection check");
// The header carries the category name and a hand cursor only while playing; this needs an entry
// for _catalogid in _categories.
if (_playerstate==_player_state_playing) { 
_sethandcursoronhover(_headerlabel);
_headerlabel.setText(((_categorydata)(_categories._get(_catalogid))).Name);
 }else {
_setdefaultcursoronhover(_headerlabel);
 };
_searchbutton.setVisible(__c.True);
_settooltip(_searchbutton,"Search stations");
_favoritesbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe87e))));
_favoritesbutton.setVisible(__c.True);
_settooltip(_favoritesbutton,"Favorites");
_rightbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe5d4))));
_rightbutton.setVisible(__c.True);
_settooltip(_rightbutton,"Settings");
_setviewsenabled(_headerpane,__c.True);
// Clearing first keeps the new layout from being stacked on top of the old one.
_mainpane.RemoveAllViews();
_mainpane.LoadLayout("player",ba);
_stationnamelabel.setTextColor(_textcolor);
_sethandcursoronhover(_playerfavoritebutton);
_playerfavoritebutton.setTextColor(_textcolor);
// A corner radius of half the width rounds the button, making a circle when width equals height.
_playerfavoritebutton.SetColorAndBorder(0,(double) (0),0,(double) (_playerfavoritebutton.getWidth()/(double)2));
_sethandcursoronhover(_playersuppressbutton);
_playersuppressbutton.setTextColor(_textcolor);
_playersuppressbutton.SetColorAndBorder(0,(double) (0),0,(double) (_playersuppressbutton.getWidth()/(double)2));
_playersuppressbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe8db))));
_artistnamelabel.setTextColor(_textcolor);
_tracknamelabel.setTextColor(_textcolor);
_sethandcursoronhover(_musicbutton);
_musicbutton.setTextColor(_textcolor);
_musicbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe03d))));
_sethandcursoronhover(_playbutton);
_playbutton.setTextColor(_textcolor);
_sethandcursoronhover(_nextbutton);
_nextbutton.setTextColor(_textcolor);
_nextbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe044))));
_playerprogress._setvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv5(_accentcolor);
_playerprogress._setvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv6(_textcolor);
_messagelabel.setTextColor(_textcolor);
_sethandcursoronhover(_updatebutton);
_updatebutton.setTextColor(_xui.Color_White);
_updatebutton.SetColorAndBorder(_xui.Color_ARGB((int) (255),(int) (255),(int) (63),(int) (8)),(double) (0),0,(double) (_updatebutton.getWidth()/(double)2));
_updatebutton.setText("Update Player");
_playerloader._setvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv4(_textcolor);
_updateplayerui();
return "";
}
public String  _showsearchview() throws Exception{
_isadsrunning = __c.False;
_savescrolloffset();
if (_currentview!=_view_search) { 
// remember the view to return to
_cachesize = _currentview;
_currentview = _view_search;
 };
_updateconnectionstatus();
_settooltip(_leftbutton,"Connection check");
_headerlabel.setText("Search stations");
_setdefaultcursoronhover(_headerlabel);
// _cachesize holds the view shown before search; a back arrow appears only when that was
// categories or favorites.
switch (BA.switchObjectToInt(_cachesize,_view_categories,_view_favorites)) {
case 0: {
_leftbutton.setTextColor(_textcolor);
_leftbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe317))));
_settooltip(_leftbutton,"Back to categories");
 break; }
case 1: {
_leftbutton.setTextColor(_textcolor);
_leftbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe317))));
_settooltip(_leftbutton,"Back to favorites");
 break; }
default: {
_updateconnectionstatus();
_settooltip(_leftbutton,"Connection check");
 break; }
}
;
_searchbutton.setVisible(__c.True);
_settooltip(_searchbutton,"Search stations");
_favoritesbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe87e))));
_favoritesbutton.setVisible(__c.True);
_settooltip(_favoritesbutton,"Favorites");
_rightbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe5cd))));
_rightbutton.setVisible(__c.True);
_settooltip(_rightbutton,"Close");
_setviewsenabled(_headerpane,__c.True);
_mainpane.RemoveAllViews();
_mainpane.LoadLayout("starter",ba);
_startericon.setColor(_xui.Color_Transparent);
_startericon.setTextColor(_textcolor);
_startericon.setText(BA.ObjectToString(__c.Chr(((int)0xe8b6))));
_startericon.setVisible(__c.True);
_starterloader._vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv7();
_startertextfield.SetColorAndBorder(0,__c.DipToCurrent((int) (1)),_textcolor,__c.DipToCurrent((int) (2)));
_startertextfield.setTextColor(_textcolor);
_startertextfield.RequestFocus();
_starterlabel.setText("");
_sethandcursoronhover(_starterbutton);
_starterbutton.setTextColor(_textcolor);
// Radius of half the height gives pill-shaped ends.
_starterbutton.SetColorAndBorder(_accentcolor,(double) (0),0,(double) (_starterbutton.getHeight()/(double)2));
_starterbutton.setText("Search");
_starterbutton.setVisible(__c.True);
return "";
}
public String  _showsettingsview() throws Exception{
_isadsrunning = __c.False;
_savescrolloffset();
if (_currentview!=_view_settings) { 
// remember the view to return to
_cachesize = _currentview;
_currentview = _view_settings;
 };
// Here the pane is cleared before the header is rebuilt; LoadLayout still comes after
// RemoveAllViews.
_mainpane.RemoveAllViews();
_updateconnectionstatus();
_settooltip(_leftbutton,"Connection check");
_headerlabel.setText("Settings");
_setdefaultcursoronhover(_headerlabel);
_searchbutton.setVisible(__c.False);
_favoritesbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe8ba))));
_favoritesbutton.setVisible(__c.True);
_settooltip(_favoritesbutton,"Reset");
_rightbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe5cd))));
_rightbutton.setVisible(__c.True);
_settooltip(_rightbutton,"Close");
_setviewsenabled(_headerpane,__c.True);
_mainpane.LoadLayout("settings",ba);
_didlabel.setTextColor(_textcolor);
_toklabel.setTextColor(_textcolor);
_didtextfield.SetColorAndBorder(0,__c.DipToCurrent((int) (1)),_textcolor,__c.DipToCurrent((int) (2)));
_didtextfield.setTextColor(_textcolor);
_toktextfield.SetColorAndBorder(0,__c.DipToCurrent((int) (1)),_textcolor,__c.DipToCurrent((int) (2)));
_toktextfield.setTextColor(_textcolor);
_didtextfield.setText(_accountdata.DeviceID);
// When signed in, the credentials are read-only and Logout is enabled only if AppSettingsEnabled.
if (_issignedin()) { 
_didtextfield.setEnabled(__c.False);
_toktextfield.setEnabled(__c.False);
_toktextfield.setText(_accountdata.Token);
_authbutton.setText("Logout");
_authbutton.setEnabled(_accountdata.AppSettingsEnabled);
 }else {
_didtextfield.setEnabled(__c.True);
_toktextfield.setEnabled(__c.True);
// DeviceID was just copied in, so the device field gets focus only when DeviceID is empty;
// otherwise an empty token field does.
if ((_didtextfield.getText()).equals("")) { 
_didtextfield.RequestFocus();
 }else if((_toktextfield.getText()).equals("")) { 
_toktextfield.RequestFocus();
 };
_authbutton.setText("Login");
 };
_versionlabel.setTextColor(_textcolor);
// _formattedvolume is shown after the app title in the version label.
_versionlabel.setText(_apptitle+" "+_formattedvolume);
_sethandcursoronhover(_authbutton);
_authbutton.setTextColor(_textcolor);
_authbutton.SetColorAndBorder(_accentcolor,(double) (0),0,(double) (_authbutton.getHeight()/(double)2));
_cachelabel.setTextColor(_textcolor);
// Sizes come in MB and are shown in GB with exactly one decimal and no grouping, e.g. 1536 MB
// gives "1.5" and 20480 MB gives "20.0".
_cachelabel.setText("Cache size: "+__c.NumberFormat2(getCacheSizeMb()/(double)1024,(int) (1),(int) (1),(int) (1),__c.False)+" / "+__c.NumberFormat2(getFreeDiskSpaceMb()/(double)1024,(int) (1),(int) (1),(int) (1),__c.False)+" GB");
return "";
}
public void  _showstations(int _categoryid,String _title,anywheresoftware.b4a.objects.collections.List _stations) throws Exception{
// resume runs the sub up to its first wait, then returns to the caller.
ResumableSub_ShowStations rsub = new ResumableSub_ShowStations(this,_categoryid,_title,_stations);
rsub.resume(ba, null);
}
// Appends the file type and, unless already present, the device credentials.
public String  _buildurl(String _baseurl) throws Exception{
String _exturl = "";
String _imageurl = "";
String url = _baseurl+"/filetype."+BA.NumberToString(_file_type_m4a_48);
// The test looks at the whole URL, so "did." anywhere in the base also skips the credentials.
if (url.indexOf("did.")==-1) { 
url = url+"/did."+_accountdata.DeviceID+"/tok."+_accountdata.Token;
 };
return url;
}
public String  _starterbutton_mousepressed(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
// Search view runs a search, categories opens the player; every other view opens the player when
// signed in and settings when not.
switch (BA.switchObjectToInt(_currentview,_view_search,_view_categories)) {
case 0: {
_searchstations();
 break; }
case 1: {
_showplayerview();
 break; }
default: {
if (_issignedin()) { 
_showplayerview();
 }else {
_showsettingsview();
 };
 break; }
}
;
return "";
}
public String  _startertextfield_action() throws Exception{
// Enter in the field starts a search no matter which view is current.
_searchstations();
return "";
}
public void  _startplaying() throws Exception{
new ResumableSub_StartPlaying(this).resume(ba, null);
}
public Common.ResumableSubWrapper  _startupdate() throws Exception{
ResumableSub_StartUpdate update = new ResumableSub_StartUpdate(this);
update.resume(ba, null);
// The wrapper lets callers wait for the update to complete.
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), update);
}
public String  _stationbutton_mousepressed(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
B4XViewWrapper sender = new B4XViewWrapper();
// All station buttons share this handler; Sender identifies the button that was clicked.
_onstationclick((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(sender, __c.Sender(ba)));
return "";
}
}
