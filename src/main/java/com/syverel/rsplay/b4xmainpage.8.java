package com.syverel.rsplay;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.SystemTrayWrapper;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public anywheresoftware.b4a.keywords.Common __c = null;
    public _accountdata _account = null;
    public _serverdata _server = null;
    public String _apptitle = "";
    public String _formattedvolume = "";
    public boolean _cacheoptimizepending = false;
    public double _appversion = 0;
    public double _playbackrate = 0;
    public long _lastdownloaddatetime = 0L;
    public b4xorderedmap _stationmap = null;
    public b4xorderedmap _categories = null;
    public int _textcolor = 0;
    public int _accentcolor = 0;
    public int _adattempts = 0;
    public anywheresoftware.b4a.objects.B4XViewWrapper _leftbutton = null;
    public anywheresoftware.b4a.objects.B4XViewWrapper _searchbutton = null;
    public anywheresoftware.b4a.objects.B4XViewWrapper _favoritesbutton = null;
    public anywheresoftware.b4a.objects.B4XViewWrapper _rightbutton = null;
    public anywheresoftware.b4a.objects.B4XViewWrapper _headerlabel = null;
    public anywheresoftware.b4a.objects.B4XViewWrapper _rootpanel = null;
    public keyvaluestore _keyvaluestore = null;
    public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
    public SystemTrayWrapper _systemtray = null;
    public SystemTrayWrapper.TrayIconWrapper _trayicon = null;
    public b4xpages _pages = null;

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
        }
    }

    /**
     * Resumable startup sequence. Each WaitFor stores the state to resume in and returns; resume
     * then runs again with the awaited result in result[0]. State -1 ends the sequence.
     */
    public static class ResumableSub_B4XPage_Created extends BA.ResumableSub {
        public ResumableSub_B4XPage_Created(com.syverel.rsplay.b4xmainpage parent,anywheresoftware.b4a.objects.B4XViewWrapper _root) {
            this.parent = parent;
            this._root = _root;
        }
        com.syverel.rsplay.b4xmainpage parent;
        anywheresoftware.b4a.objects.B4XViewWrapper _root;
        double _windowtop = 0;
        double _windowleft = 0;
        double _windowwidth = 0;
        double _windowheight = 0;
        Form _form = null;
        anywheresoftware.b4j.objects.JFX _fx = null;
        boolean _cacheoptimizationresult = false;
        String _subscriptioncheckmessage = "";
        String _downloadcategoriesmessage = "";
        String _downloadstationsmessage = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
    return;

case 0:
this.state = 1;
// The root panel must be set before LoadLayout so the layout's views attach to it.
parent._rootpanel = _root;
parent._pages._settitle(parent,parent._apptitle+" "+parent._formattedvolume);
parent._rootpanel.LoadLayout("main",ba);
parent._textcolor = parent._xui.Color_DarkGray;
parent._accentcolor = parent._xui.Color_ARGB((int) (20),(int) (0),(int) (0),(int) (0));
parent._adattempts = parent._xui.Color_White;
parent._rootpanel.setColor(parent._adattempts);
parent._headerlabel.setTextColor(parent._textcolor);
parent._setHandCursorOnHover(parent._leftbutton);
// A corner radius of half the width draws the button as a circle.
parent._leftbutton.SetColorAndBorder(parent._xui.Color_Transparent,(int) (0),(int) (0),parent._leftbutton.getWidth()/2);
parent._leftbutton.setTextColor(parent._textcolor);
parent._leftbutton.setText(BA.ObjectToString(parent.__c.Chr((int) (58050))));
parent._setHandCursorOnHover(parent._searchbutton);
parent._searchbutton.SetColorAndBorder(parent._xui.Color_Transparent,(int) (0),(int) (0),parent._favoritesbutton.getWidth()/2);
parent._searchbutton.setTextColor(parent._textcolor);
parent._searchbutton.setText(BA.ObjectToString(parent.__c.Chr((int) (59574))));
parent._searchbutton.setVisible(parent.__c.False);
parent._setHandCursorOnHover(parent._favoritesbutton);
parent._favoritesbutton.SetColorAndBorder(parent._xui.Color_Transparent,(int) (0),(int) (0),parent._favoritesbutton.getWidth()/2);
parent._favoritesbutton.setTextColor(parent._textcolor);
parent._favoritesbutton.setText(BA.ObjectToString(parent.__c.Chr((int) (59518))));
parent._favoritesbutton.setVisible(parent.__c.False);
parent._setHandCursorOnHover(parent._rightbutton);
parent._rightbutton.SetColorAndBorder(parent._xui.Color_Transparent,(int) (0),(int) (0),parent._rightbutton.getWidth()/2);
parent._rightbutton.setTextColor(parent._textcolor);
parent._rightbutton.setVisible(parent.__c.False);
// Restore the saved window geometry; -1 means no value was stored
_windowtop = BA.ObjectToNumber(parent._keyvaluestore._getdefault("WindowTop",(Object)(-1)));
_windowleft = BA.ObjectToNumber(parent._keyvaluestore._getdefault("WindowLeft",(Object)(-1)));
_windowwidth = BA.ObjectToNumber(parent._keyvaluestore._getdefault("WindowWidth",(Object)(-1)));
_windowheight = BA.ObjectToNumber(parent._keyvaluestore._getdefault("WindowHeight",(Object)(-1)));
_form = parent._pages._getnativeparent(parent);
if (true) break;

case 1:
this.state = 6;
// A stored value of 0 is still applied; only the -1 default is skipped.
if (_windowtop>-1) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
_form.setWindowTop(_windowtop);
if (true) break;

case 6:
this.state = 7;
;

case 7:
this.state = 12;
if (_windowleft>-1) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 12;
_form.setWindowLeft(_windowleft);
if (true) break;

case 12:
this.state = 13;
;

case 13:
this.state = 18;
if (_windowwidth>-1) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 18;
_form.setWindowWidth(_windowwidth);
if (true) break;

case 18:
this.state = 19;
;

case 19:
this.state = 24;
if (_windowheight>-1) { 
this.state = 21;
}else if(_fx.getPrimaryScreen().getMaxY()-_fx.getPrimaryScreen().getMinY()<820) { 
this.state = 23;
}if (true) break;

case 21:
this.state = 24;
_fx = new anywheresoftware.b4j.objects.JFX();
// Never taller than the usable screen height
_form.setWindowHeight(parent.__c.Min(_fx.getPrimaryScreen().getMaxY()-_fx.getPrimaryScreen().getMinY(),_windowheight));
 if (true) break;

case 23:
this.state = 24;
_form.setWindowHeight(_fx.getPrimaryScreen().getMaxY()-_fx.getPrimaryScreen().getMinY());
 if (true) break;

case 24:
this.state = 25;
// The tray icon reuses the form's icon and is given a null menu list.
parent._trayicon.Initialize(ba,"TrayIcon",_form.getIcon().getObject(),(List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(parent.__c.Null)));
parent._trayicon.setToolTip(parent._apptitle);
parent._systemtray.Initialize();
if (true) break;

case 25:
this.state = 34;
// The stored version code decides the upgrade path. Values from 1 to 392 show the starter message,
// fill the device id, save settings and initialize data. Values of 0 or below, or from 393 to 406,
// only save settings. Values of 407 and above skip both.
if (parent._playbackrate>0 && parent._playbackrate<393) { 
this.state = 27;
}else if(parent._playbackrate<407) { 
this.state = 33;
}if (true) break;

case 27:
this.state = 28;
parent._showStarterMessage("");
if (true) break;

case 28:
this.state = 31;
// Only an empty device id is replaced by the stored one, which also defaults to empty.
if (parent._account.DeviceID.equals("")) { 
this.state = 30;
}if (true) break;

case 30:
this.state = 31;
parent._account.DeviceID = BA.ObjectToString(parent._keyvaluestore._getdefault("DeviceId",(Object)("")));
 if (true) break;

case 31:
this.state = 34;
parent._saveSettings();
parent._initializeData();
 if (true) break;

case 33:
this.state = 34;
parent._saveSettings();
 if (true) break;

case 34:
this.state = 37;
// Storing the current version makes the upgrade branch run once per version change.
if (parent._appversion!=parent._playbackrate) { 
this.state = 36;
}if (true) break;

case 36:
this.state = 37;
parent._playbackrate = parent._appversion;
parent._keyvaluestore._put("VersionCode",parent._appversion);
 if (true) break;

case 37:
this.state = 56;
// When no sync is needed, the server is marked available and startup continues without calling
// _setappearance here. A pending cache optimization takes the long path, and otherwise only the
// appearance is set.
if (!parent._needsdatasync()) { 
this.state = 39;
}else if(parent._cacheoptimizepending) { 
this.state = 41;
}else { 
this.state = 55;
}if (true) break;

case 39:
this.state = 56;
parent._server.IsAvailable = parent.__c.True;
parent._continuestartup();
 if (true) break;

case 41:
this.state = 42;
// The flag is cleared before waiting so a resumed or repeated start does not optimize again.
parent._cacheoptimizepending = parent.__c.False;
// The suppressed-track timer gets 20000 ms and the update-check timer 10000 ms.
parent._startsuppressedtracktimer(20L * 1000L);
parent._startupdatechecktimer(10L * 1000L);
parent._showStarterMessage("Cache optimization...");
parent.__c.WaitFor("complete", ba, this, parent._optimizeCache());
// The result of _optimizeCache is handled in state 57, which then waits on the subscription check
// in state 58 before returning to the empty-collection check in state 42.
this.state = 57;
return;

case 42:
this.state = 53;
// Download again when either collection is empty
if (parent._stationmap._getsize()==0 || parent._categories._getsize()==0) { 
this.state = 44;
}if (true) break;

case 44:
this.state = 45;
parent._showStarterMessage("Categories update...");
parent.__c.WaitFor("complete", ba, this, parent._downloadcategories());
this.state = 59;
return;

case 45:
this.state = 48;
if (_downloadcategoriesmessage.equals("") == false) { 
this.state = 47;
}if (true) break;

case 47:
this.state = 48;
parent._showConnectionError(_downloadcategoriesmessage);
// Startup stops here: the download time is not recorded and the appearance is not set.
return;

case 48:
this.state = 49;
parent._showStarterMessage("Stations update...");
parent.__c.WaitFor("complete", ba, this, parent._downloadstations());
this.state = 60;
return;

case 49:
this.state = 52;
if (_downloadstationsmessage.equals("") == false) { 
this.state = 51;
}if (true) break;

case 51:
this.state = 52;
parent._showConnectionError(_downloadstationsmessage);
// Same early stop as above, after the categories have already been downloaded.
return;

case 52:
this.state = 53;
// The download time is stored only after both downloads return an empty message.
parent._lastdownloaddatetime = DateTime.getNow();
parent._keyvaluestore._put("LastDownloadDataDateTime",parent._lastdownloaddatetime);
 if (true) break;

case 53:
this.state = 56;
parent._setappearance();
 if (true) break;

case 55:
this.state = 56;
parent._setappearance();
 if (true) break;

case 56:
this.state = -1;
 if (true) break;

case 57:
this.state = 42;
_cacheoptimizationresult = (Boolean) result[0];
parent._showStarterMessage("Player initialization...");
parent.__c.WaitFor("complete", ba, this, parent._checksubscription());
this.state = 58;
return;

case 58:
this.state = 42;
_subscriptioncheckmessage = (String) result[0];
 if (true) break;

case 59:
this.state = 45;
_downloadcategoriesmessage = (String) result[0];
 if (true) break;

case 60:
this.state = 49;
_downloadstationsmessage = (String) result[0];
 if (true) break;

default:
    break;
            }
        }
    }
}
}
