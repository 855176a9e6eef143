package com.syverel.rsplay;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public static class _stationdata {
        public boolean IsInitialized;
        public int ID;
        public String Name;
        public String Category;
        public String ImagePath;
        public int NumberOfTracks;

        public void Initialize() {
            this.IsInitialized = true;
            this.ID = 0;
            this.Name = "";
            this.Category = "";
            this.ImagePath = "";
            this.NumberOfTracks = 0;
        }
        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }}
    public static class _serverdata {
        public boolean IsInitialized;
        public boolean IsAvailable;
        public long ConnectionDateTime;

        public void Initialize() {
            this.IsInitialized = true;
            this.IsAvailable = false;
            this.ConnectionDateTime = 0L;
        }
        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }}
    public anywheresoftware.b4a.keywords.Common __c = null;
    public String _host_name = "";
    public _accountdata _account = null;
    public _serverdata _server = null;
    public String _useragent = "";
    public String _ttlparam = "";
    public String _cachedir2 = "";
    public b4xorderedmap _stationmap = null;
    public keyvaluestore _keyvaluestore = null;

    // Downloads the station list, fills the station map and removes cached images no station uses any more.
    public static class ResumableSub_DownloadStations extends BA.ResumableSub {
        public ResumableSub_DownloadStations(b4xmainpage parent) {
            this.parent = parent;
        }
        b4xmainpage parent;
        String _connectionmessage = "";
        String _errormessage = "";
        String _url = "";
        httpjob _j = null;
        String _text = "";
        iniparser _ini = null;
        List _imagelist = null;
        int _numberofstations = 0;
        int _i = 0;
        String _sectionname = "";
        _stationdata _station = null;
        List _imagesfromcache = null;
        String _filename = "";
        String _networkerrormessage = "";
        int _step;
        int _limit;
        BA.IterableList _cachegroup;
        int _cacheindex;
        int _cachelength;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{
    // Each resume continues from the stored state. An exception jumps to catchState, or is
    // rethrown when catchState is 0.
    while (true) {
    try {

            while (true) {
                switch (state) {
                    case -1:
parent.__c.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
parent._tracelog("Download station list");
if (true) break;

case 1:
//if
this.state = 8;
// The connection is only re-checked while the server is marked unavailable.
if (parent._server.IsAvailable==anywheresoftware.b4a.keywords.Common.Not(parent.__c.True)) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.__c.WaitFor("complete", ba, this, parent._checkconnection());
this.state = 57;
return;
case 57:
this.state = 4;
_connectionmessage = (String) result[0];
if (true) break;

case 4:
//if
this.state = 7;
// A non-empty message from the connection check ends the sub early with that message.
if ((_connectionmessage).equals("") == false) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
parent.__c.ReturnFromResumableSub(this, _connectionmessage);
return;

case 7:
this.state = 8;
if (true) break;

case 8:
this.state = 9;
_errormessage = "";
_url = parent._host_name+"/str/stations/stationList.cfm";
if (true) break;

case 9:
//if
this.state = 12;
if (parent._issignedin()) { 
this.state = 11;
}if (true) break;

case 11:
this.state = 12;
// When signed in, the device ID and token are appended as extra path segments.
_url = _url+"/did."+parent._account.DeviceID+"/tok."+parent._account.Token;
 if (true) break;

case 12:
this.state = 13;
_j = new httpjob();
_j._initialize(ba, "", parent);
_j._seturl(_url);
_j._getrequest().SetHeader("User-Agent",parent._useragent);
_j._getrequest().SetHeader("TTLParam",parent._ttlparam);
_j._starttime = DateTime.getNow();
// Execution resumes in state 58 when the job completes.
parent.__c.WaitFor("jobdone", ba, this, _j);
this.state = 58;
return;
case 58:
this.state = 13;
_j = (httpjob) result[0];
parent._tracelog("Connection time: "+BA.NumberToString((DateTime.getNow()-(long)(BA.ObjectToLongNumber(_j._starttime))))+". Data processing...");
if (true) break;

case 13:
//if
this.state = 56;
if (_j._success==parent.__c.True) { 
this.state = 15;
}else {
this.state = 49;
}if (true) break;

case 15:
this.state = 16;
_text = _j._getstring();
_ini = new iniparser();
_ini._initialize(ba,_text);
_imagelist = new List();
_imagelist.Initialize();
// The map is cleared only after a successful download, so a failed download keeps the previous
// stations.
parent._stationmap._clear();
// A missing key gives 0, so the loop runs no times. A non-numeric value throws before the
// per-station try and ends the sub with that exception.
_numberofstations = (int)(Double.parseDouble(_ini._getstring("STATIONS","NumberOfStations",BA.NumberToString(0))));
if (true) break;

case 16:
//for
this.state = 33;
_step = 1;
// Sections are numbered from 1 to NumberOfStations inclusive, for example STATION_1 to STATION_3
// for 3 stations.
_limit = _numberofstations;
_i = (int) (1) ;
this.state = 59;
if (true) break;

case 18:
this.state = 19;
if (true) break;

case 19:
//try
this.state = 32;
// Each station is parsed in its own try, so a bad entry is logged and the loop moves on to the
// next one.
this.catchState = 31;
this.state = 21;
if (true) break;

case 21:
this.state = 22;
this.catchState = 31;
_sectionname = "STATION_"+BA.NumberToString(_i);
_station = new _stationdata();
_station.Initialize();
_station.Category = _ini._getstring(_sectionname,"Category","");
if (true) break;

case 22:
//if
this.state = 29;
// Entries in the Top Stations and New Stations categories are left out of the map, and their
// images are not kept.
if ((_station.Category).equals("Top Stations")==anywheresoftware.b4a.keywords.Common.Not(true) && (_station.Category).equals("New Stations")==anywheresoftware.b4a.keywords.Common.Not(true)) { 
this.state = 24;
}if (true) break;

case 24:
this.state = 25;
_station.ID = (int)(Double.parseDouble(_ini._getstring(_sectionname,"ID",BA.NumberToString(0))));
_station.Name = _ini._getstring(_sectionname,"Name","");
_station.ImagePath = parent._stripbaseurl(_ini._getstring(_sectionname,"Filepath2",""));
if (true) break;

case 25:
//if
this.state = 28;
// Filepath2 is preferred, and Filepath is used when it is empty or missing.
if ((_station.ImagePath).equals("")) { 
this.state = 27;
}if (true) break;

case 27:
this.state = 28;
_station.ImagePath = parent._stripbaseurl(_ini._getstring(_sectionname,"Filepath",""));
 if (true) break;

case 28:
this.state = 29;
_station.NumberOfTracks = (int)(Double.parseDouble(_ini._getstring(_sectionname,"QtyTracks",BA.NumberToString(0))));
// Keyed by ID, so a later entry with the same ID replaces an earlier one.
parent._stationmap._put(_station.ID,_station);
// Only images of stations that were added are kept during the cache cleanup below.
_imagelist.Add(parent._getfilename(_station.ImagePath));
 if (true) break;

case 29:
this.state = 32;
 if (true) break;

case 31:
this.state = 32;
this.catchState = 0;
parent.__c.LogImpl("71310768",BA.ObjectToString(parent.__c.LastException(ba)),0);
 if (true) break;

case 32:
this.state = 60;
this.catchState = 0;
 if (true) break;

case 33:
this.state = 34;
// Saved once, after every section has been processed.
parent._keyvaluestore._put("StationsMap",parent._stationmap._getmap());
parent._tracelog("Processed station list");
_imagesfromcache = new List();
_imagesfromcache = File.ListFiles(parent._cachedir2);
if (true) break;

case 34:
//for
this.state = 47;
_cachegroup = _imagesfromcache;
_cacheindex = 0;
_cachelength = _cachegroup.getSize();
this.state = 61;
if (true) break;

case 36:
this.state = 37;
if (true) break;

case 37:
//if
this.state = 46;
// Cached files that no current station refers to are deleted. Each delete has its own try, so one
// failure does not stop the cleanup.
if (_imagelist.IndexOf(_filename)==-1) { 
this.state = 39;
}if (true) break;

case 39:
this.state = 40;
if (true) break;

case 40:
//try
this.state = 45;
this.catchState = 44;
this.state = 42;
if (true) break;

case 42:
this.state = 45;
this.catchState = 44;
File.Delete(parent._cachedir2,_filename);
 if (true) break;

case 44:
this.state = 45;
this.catchState = 0;
parent.__c.LogImpl("71310781",BA.ObjectToString(parent.__c.LastException(ba)),0);
 if (true) break;

case 45:
this.state = 46;
this.catchState = 0;
 if (true) break;

case 46:
this.state = 62;
 if (true) break;

case 47:
this.state = 56;
parent._updatecustomimages();
// The server is marked available only after a successful download.
parent._server.IsAvailable = parent.__c.True;
 if (true) break;

case 49:
this.state = 50;
parent._server.IsAvailable = parent.__c.False;
// The network check decides which of the two messages is returned.
parent.__c.WaitFor("complete", ba, this, parent._checknetwork());
this.state = 63;
return;
case 63:
this.state = 50;
_networkerrormessage = (String) result[0];
if (true) break;

case 50:
//if
this.state = 55;
if ((_networkerrormessage).equals("") == false) { 
this.state = 52;
}else {
this.state = 54;
}if (true) break;

case 52:
this.state = 55;
_errormessage = "No connection";
 if (true) break;

case 54:
this.state = 55;
_errormessage = "Service temporarily unavailable";
 if (true) break;

case 55:
this.state = 56;
 if (true) break;

case 56:
this.state = -1;
// The job is released on both the success and the failure path.
_j._release();
parent._updateconnectionstatus();
parent.__c.ReturnFromResumableSub(this, _errormessage);
return;

case 59:
//for
this.state = 33;
if ((_step > 0 && _i <= _limit) || (_step < 0 && _i >= _limit)) this.state = 18;
if (true) break;

case 60:
this.state = 59;
_i = _i + _step ;
 if (true) break;

case 61:
//for
this.state = 47;
if (_cacheindex < _cachelength) {
this.state = 36;
_filename = BA.ObjectToString(_cachegroup.Get(_cacheindex));}
if (true) break;

case 62:
this.state = 61;
_cacheindex++;
 if (true) break;

default:
 if (true) break;
            }
        }
    } 
       catch (Exception e) {
			if (this.catchState == 0) {
				throw e;
			}
			this.state = this.catchState;
			ba.setLastException(e);}
    }
    }
    }
}
