package com.syverel.rsplay;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public Common __c = null;
    public String _host_name = "";
    public _accountdata _currentaccount = null;
    public _serverdata _serverstatus = null;
    public String _useragent = "";
    public String _ttlparam = "";
    public List _stationtracks = null;
    public keyvaluestore _keyvaluestore = null;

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
            Gain = 0.0;
            ArtistFile = "";
            IsCacheMode = false;
            EncodingDateTime = "";
        }
        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }}

    // Downloads the track list of a station, parses it and caches it in the key-value store.
    public static class ResumableSub_DownloadStationTracks extends BA.ResumableSub {
        public ResumableSub_DownloadStationTracks(com.syverel.rsplay.b4xmainpage parent,int _stationid) {
            this.parent = parent;
            this._stationid = _stationid;
        }
        com.syverel.rsplay.b4xmainpage parent;
        int _stationid;
        String _errormessage = "";
        String _url = "";
        httpjob _j = null;
        String _text = "";
        iniparser _ini = null;
        String _sectionname = "";
        String _stationname = "";
        int _numberoftracks = 0;
        int _i = 0;
        com.syverel.rsplay.b4xmainpage._trackdata _track = null;
        int step21;
        int limit21;

        @Override
		public void resume(BA ba, Object[] result) throws Exception{

            while (true) {
                switch (state) {
                    case -1:
parent.__c.ReturnFromResumableSub(this, null);
return;

case 0:
this.state = 1;
_errormessage = "";
parent._tracelog("Download station tracks "+BA.NumberToString(_stationid));
// For station 7 this gives <host>/str/stationTracks.cfm/station.7/did.<DeviceID>/tok.<Token>.
_url = parent._host_name+"/str/stationTracks.cfm/station."+BA.NumberToString(_stationid)+"/did."+parent._currentaccount.DeviceID+"/tok."+parent._currentaccount.Token;
_j = new httpjob();
_j._initialize(ba,"",parent);
_j._download(_url);
_j._getrequest().SetHeader("User-Agent",parent._useragent);
_j._getrequest().SetHeader("TTLParam",parent._ttlparam);
_j.startTime = DateTime.getNow();
// Suspends until this job raises "jobdone"; resume then re-enters at state 17 with the finished
// job in result[0].
parent.__c.WaitFor("jobdone", ba, this, _j);
this.state = 17;
return;
case 17:
this.state = 1;
_j = (httpjob) result[0];
// Elapsed milliseconds between starting the request and receiving the result.
parent._tracelog("Connection time: "+BA.NumberToString(DateTime.getNow()-BA.ObjectToLongNumber(_j.startTime))+". Data processing...");
break;

case 1:
this.state = 16;
if (_j.success) { 
this.state = 3;
}else {
this.state = 15;
}
break;

case 3:
this.state = 4;
_text = _j.GetString();
break;

case 4:
this.state = 13;
// The "[STATION]" marker is the only check that the body is a playlist.
if (_text.contains("[STATION]")) { 
this.state = 6;
}else {
this.state = 12;
}
break;

case 6:
this.state = 7;
// The shared list is reset only once the reply looks valid, so a failed or malformed download
// leaves the previous tracks in place.
parent._stationtracks.Initialize();
_ini = new iniparser();
_ini._initialize(ba,_text);
_sectionname = "STATION";
_stationname = _ini.GetString(_sectionname,"Name","");
// Parsed as a double and then truncated, so a value such as "12.0" yields 12. A missing key gives
// 0.
_numberoftracks = (int) (Double.parseDouble(_ini.GetString(_sectionname,"NumberOfTracks",BA.NumberToString(0))));
break;

case 7:
this.state = 10;
step21 = 1;
limit21 = _numberoftracks;
_i = (int) (1) ;
this.state = 18;
break;

case 9:
this.state = 19;
_sectionname = "TRACK_"+BA.NumberToString(_i);
_track = new com.syverel.rsplay.b4xmainpage._trackdata();
_track.Initialize();
_track.StationName = _stationname;
_track.StationID = _stationid;
_track.CatalogID = (int) (Double.parseDouble(_ini.GetString(_sectionname,"CatalogId",BA.NumberToString(0))));
_track.Title = _ini.GetString(_sectionname,"Title","");
_track.Artist = _ini.GetString(_sectionname,"Artist","");
_track.ArtistFile = parent._stripbaseurl(_ini.GetString(_sectionname,"ArtistFile",""));
_track.Url = parent._stripbaseurl(_ini.GetString(_sectionname,"File",""));
_track.EncodingDateTime = _ini.GetString(_sectionname,"EncodingDateTime","");
_track.Length = (int) (Double.parseDouble(_ini.GetString(_sectionname,"Length",BA.NumberToString(0))));
// A track without a Gain key defaults to -3.
_track.Gain = Double.parseDouble(_ini.GetString(_sectionname,"Gain",BA.NumberToString(-3)));
parent._stationtracks.Add(_track);
break;

case 10:
this.state = 13;
// Cache keys embed the station id, for example station 7 gives "StationTracks7_Data" and
// "StationTracks7_Date".
parent._keyvaluestore.Put("StationTracks"+BA.NumberToString(_stationid)+"_Data",parent._stationtracks.getObject());
parent._keyvaluestore.Put("StationTracks"+BA.NumberToString(_stationid)+"_Date",DateTime.getNow());
parent._tracelog("Playlist "+BA.NumberToString(_stationid)+" download completed");
break;

case 12:
this.state = 13;
_errormessage = "Invalid station playlist format";
break;

// A reply was received, so the server counts as available even when the playlist format was
// rejected.
case 13:
this.state = 16;
parent._serverstatus.IsAvailable = true;
break;

case 15:
this.state = 16;
parent._serverstatus.IsAvailable = false;
_errormessage = _j.ErrorMessage;
break;

// Every path ends here. The job is always released and the connection status refreshed. The result
// is an empty string on success, otherwise the error text.
case 16:
this.state = -1;
_j._release();
parent._updateconnectionstatus();
parent._tracelog(_errormessage);
parent.__c.ReturnFromResumableSub(this,_errormessage);
return;

case 18:
this.state = 10;
// Loop test for TRACK_1 through TRACK_<NumberOfTracks> inclusive. With a count of 0 the body never
// runs and an empty list is still cached at state 10.
if (step21 > 0 && _i <= limit21 || step21 < 0 && _i >= limit21) {
this.state = 9;
}
break;

case 19:
this.state = 18;
_i = ((int)(0 + _i + step21)) ;
break;
                    default:
                        break;
            }
            }
        }
    }
}
