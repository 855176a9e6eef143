package com.syverel.rsplay;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.collections.JSONParser;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    public Common __c = null;
    public String _host_name = "";
    public int _player_state_stopped = 0;
    public _accountdata _account = null;
    public _serverdata _server = null;
    public _trackdata _nexttrack = null;
    public String _useragent = "";
    public String _ttlparam = "";
    public int _playerstate = 0;
    public List _suppressedtracks = null;
    public B4XViewWrapper _messagelabel = null;
    public keyvaluestore _store = null;

    /**
     * Account settings, filled mostly from the PLAYLIST section of the next-track reply.
     */
    public static class _accountdata {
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
        }
    }

    /**
     * Whether the server last answered and when. ConnectionDateTime is in DateTime ticks.
     */
    public static class _serverdata {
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
     * One playable track as built from a next-track reply. Url has already passed through
     * _stripbaseurl.
     */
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
            Gain = 0.0;
            ArtistFile = "";
            IsCacheMode = false;
            EncodingDateTime = "";
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    // Requests the next track of a station and updates the account and server state from the reply.
    public static class ResumableSub_GetNext extends BA.ResumableSub {
        b4xmainpage parent;
        int _stationid;
        boolean _random;
        String _errormessage = "";
        String _url = "";
        httpjob _j = null;
        String _text = "";
        iniparser _ini = null;
        String _sectionname = "";
        _trackdata _track = null;

        public ResumableSub_GetNext(b4xmainpage parent, int stationid, boolean random) {
            this.parent = parent;
            _stationid = stationid;
            _random = random;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        state = 1;
                        _errormessage = "";
                        parent._tracelog("Get next track...");
                        parent._messagelabel.setText("Get track data...");
                        continue;
                    case 1:
                        state = 6;
                        if (_random) {
                            state = 3;
                            continue;
                        }
                        state = 5;
                        continue;
                    case 3:
                        state = 6;
                        _url = parent._host_name + "/str/play.cfm/pl." + BA.NumberToString(_stationid)
                                + "/random.1/did." + parent._account.DeviceID + "/tok." + parent._account.Token;
                        continue;
                    case 5:
                        state = 6;
                        _url = parent._host_name + "/str/play.cfm/pl." + BA.NumberToString(_stationid)
                                + "/did." + parent._account.DeviceID + "/tok." + parent._account.Token;
                        continue;
                    case 6:
                        state = 7;
                        _j = new httpjob();
                        _j._initialize(ba, "", parent);
                        _j._download(_url);
                        // Headers go on the request that _download prepared, so they must come
                        // after that call.
                        _j._getrequest().SetHeader("User-Agent", parent._useragent);
                        _j._getrequest().SetHeader("TTLParam", parent._ttlparam);
                        _j._starttime = DateTime.getNow();
                        // The sub suspends here. When "jobdone" fires, execution resumes in case
                        // 21 with the finished job in result[0].
                        Common.WaitFor("jobdone", ba, this, _j);
                        state = 21;
                        return;
                    case 7:
                        state = 20;
                        // A 200 reply carries the track. A 427 reply is sorted by its subcode. Any
                        // other status marks the server unavailable without touching the play
                        // flags.
                        switch (BA.switchObjectToInt(_j._response.getStatusCode(), 200, 427)) {
                            case 0:
                                state = 9;
                                continue;
                            case 1:
                                state = 11;
                                continue;
                            default:
                                state = 19;
                                continue;
                        }
                    case 9:
                        state = 20;
                        _text = _j._getstring();
                        _ini = new iniparser();
                        _ini._initialize(ba, _text);
                        _sectionname = "PLAYLIST";
                        // TraceLog is on only for exactly "1". AppSettingsEnabled, below, is on
                        // for any value other than "0".
                        parent._account.IsTraceLog = _ini._getinivalue(_sectionname, "TraceLog",
                                BA.NumberToString(0)).equals(BA.NumberToString(1));
                        parent._account.SubscriptionEndDate = DateTime.DateParse(_ini._getinivalue(_sectionname,
                                "SubscriptionEndDate", "1/1/2023"));
                        // Numbers are parsed as double and truncated toward zero. For example,
                        // "10.7" becomes 10.
                        parent._account.VolumeAds = (int) Double.parseDouble(_ini._getinivalue(_sectionname,
                                "VolumeAds", BA.NumberToString(10)));
                        parent._account.AppSettingsEnabled = !_ini._getinivalue(_sectionname,
                                "AppSettingsEnabled", BA.NumberToString(0)).equals(BA.NumberToString(0));
                        parent._account.ActualVersion = (int) Double.parseDouble(_ini._getinivalue(_sectionname,
                                "RSPLAYWindowsVersion", BA.NumberToString(0)));
                        // Initialize is not called, so IsInitialized stays false and ArtistFile
                        // and EncodingDateTime stay null.
                        _track = new _trackdata();
                        _track.Artist = _ini._getinivalue(_sectionname, "Artist1", "");
                        _track.CatalogID = (int) Double.parseDouble(_ini._getinivalue(_sectionname, "CatalogId1", ""));
                        _track.Length = (int) Double.parseDouble(_ini._getinivalue(_sectionname, "Length1", ""));
                        _track.Playtype = (int) Double.parseDouble(_ini._getinivalue(_sectionname, "Playtype", ""));
                        _track.Title = _ini._getinivalue(_sectionname, "Title1", "");
                        _track.Url = parent._stripbaseurl(_ini._getinivalue(_sectionname, "File1", ""));
                        _track.StationName = _ini._getinivalue(_sectionname, "StationName", "");
                        _track.StationID = _stationid;
                        // Volume is fixed at 100 rather than read from the reply. Gain defaults to
                        // -3 when the key is absent.
                        _track.Volume = 100;
                        _track.Gain = Double.parseDouble(_ini._getinivalue(_sectionname, "Gain",
                                BA.NumberToString(-3)));
                        // The next track is set only on a successful parse. The 427 and error
                        // branches leave the previous _nexttrack in place.
                        parent._nexttrack = (_trackdata) parent._cloneobject(_track);
                        // A good reply clears any earlier play block and message.
                        parent._account.IsPlayDisabled = false;
                        parent._account.Message = "";
                        parent._server.IsAvailable = true;
                        parent._server.ConnectionDateTime = DateTime.getNow();
                        continue;
                    case 11:
                        state = 12;
                        continue;
                    case 12:
                        state = 17;
                        // Subcodes 500, 501, 502 and 504 count as the server being down. Any other
                        // 427 subcode means the server answered but refused play, so its status
                        // description becomes the account message.
                        switch (BA.switchObjectToInt(parent._getsubcode(_j), 500, 501, 502, 504)) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                state = 14;
                                continue;
                            default:
                                state = 16;
                                continue;
                        }
                    case 14:
                        state = 17;
                        parent._server.IsAvailable = false;
                        parent._account.Message = "";
                        continue;
                    case 16:
                        state = 17;
                        parent._server.IsAvailable = true;
                        parent._account.IsPlayDisabled = true;
                        parent._account.Message = parent._getstatusdescription(_j);
                        continue;
                    case 17:
                        state = 20;
                        parent._server.ConnectionDateTime = DateTime.getNow();
                        _errormessage = _j._errormessage;
                        continue;
                    case 19:
                        state = 20;
                        parent._server.IsAvailable = false;
                        _errormessage = _j._errormessage;
                        continue;
                    // Every branch ends here, so the job is always released and the connection
                    // status and subscription data are always saved. The returned error message is
                    // empty after a successful 200 parse.
                    case 20:
                        state = -1;
                        _j._release();
                        parent._updateconnectionstatus();
                        parent._savesubscriptiondata();
                        parent._tracelog(_errormessage);
                        Common.ReturnFromResumableSub(this, _errormessage);
                        return;
                    case 21:
                        state = 7;
                        _j = (httpjob) result[0];
                        // Elapsed milliseconds since _starttime. For example, 1,000,250 -
                        // 1,000,000 gives "Connection time: 250".
                        parent._tracelog("Connection time: " + BA.NumberToString(DateTime.getNow()
                                - BA.ObjectToLongNumber(_j._starttime)) + ". Data processing...");
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    // Downloads the list of suppressed track ids, stores it and schedules the next refresh.
    public static class ResumableSub_GetTracksSuppressed extends BA.ResumableSub {
        b4xmainpage parent;
        String _url = "";
        httpjob _j = null;
        String _text = "";
        JSONParser _json = null;
        Map _m = null;
        List _l = null;
        String _value = "";
        BA.IterableList group;
        int index;
        int groupLen;

        public ResumableSub_GetTracksSuppressed(b4xmainpage parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                return;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 4;
                                // The refresh runs only while signed in and while the player is
                                // not stopped. Otherwise the sub ends in case 3 without scheduling
                                // another refresh.
                                if (parent._issignedin() && parent._playerstate != parent._player_state_stopped) {
                                    continue;
                                }
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                return;
                            case 4:
                                state = 5;
                                _url = parent._host_name + "/api-01/tracksSuppressedList.cfm/cust_iid."
                                        + parent._account.DeviceID + "/did." + parent._account.DeviceID
                                        + "/tok." + parent._account.Token;
                                _j = new httpjob();
                                _j._initialize(ba, "", parent);
                                _j._download(_url);
                                _j._getrequest().SetHeader("User-Agent", parent._useragent);
                                _j._getrequest().SetHeader("TTLParam", parent._ttlparam);
                                // Five-second timeout in milliseconds. A timeout counts as a
                                // failed job and takes the one-hour retry path.
                                _j._getrequest().setTimeout(5000);
                                Common.WaitFor("jobdone", ba, this, _j);
                                state = 25;
                                return;
                            case 5:
                                state = 24;
                                if (_j._success) {
                                    state = 7;
                                    continue;
                                }
                                state = 23;
                                continue;
                            case 7:
                                state = 8;
                                _text = _j._getstring();
                                continue;
                            case 8:
                                state = 21;
                                // From here through the store, any exception jumps to case 20.
                                // There it is logged, and the six-hour refresh is still scheduled.
                                catchState = 20;
                                state = 10;
                                continue;
                            case 10:
                                state = 11;
                                catchState = 20;
                                _json = new JSONParser();
                                _json.Initialize(_text);
                                _m = new Map();
                                _m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                        (java.util.Map) _json.NextObject().Get("DATA"));
                                _l = new List();
                                _l = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                        (java.util.List) _m.Get("SOUND_IID"));
                                // The old list is cleared only after the JSON and its DATA and
                                // SOUND_IID entries have been read. If an exception comes before
                                // this point, the previous list is kept. If an exception comes
                                // during the loop, a partial list is left in memory but not
                                // stored.
                                parent._suppressedtracks.Clear();
                                continue;
                            case 11:
                                state = 18;
                                group = _l;
                                index = 0;
                                groupLen = group.getSize();
                                state = 26;
                                continue;
                            case 13:
                                state = 14;
                                continue;
                            case 14:
                                state = 17;
                                // Entries that are not numeric after trimming are skipped. Numeric
                                // ones are truncated, so " 12.9 " is added as 12. Duplicates are
                                // added as they come.
                                if (Common.IsNumber(_value.trim())) {
                                    state = 16;
                                }
                                continue;
                            case 16:
                                state = 17;
                                parent._suppressedtracks.Add((int) Double.parseDouble(_value.trim()));
                                continue;
                            case 17:
                                state = 27;
                                continue;
                            case 18:
                                state = 21;
                                // The stored copy is replaced only after the whole list has been
                                // rebuilt.
                                parent._store._put("TracksSuppressedList", parent._suppressedtracks.getObject());
                                continue;
                            case 20:
                                state = 21;
                                catchState = 0;
                                Common.LogImpl("71507355", BA.ObjectToString(Common.LastException(ba)), 0);
                                continue;
                            case 21:
                                state = 24;
                                catchState = 0;
                                // next refresh in six hours
                                parent._schedulesuppressedtracks(3600000L * 6L);
                                continue;
                            case 23:
                                state = 24;
                                // retry in one hour
                                parent._schedulesuppressedtracks(3600000L * 1L);
                                continue;
                            // Both the success and failure paths pass through here, so the job is
                            // always released.
                            case 24:
                                state = -1;
                                _j._release();
                                continue;
                            case 25:
                                state = 5;
                                _j = (httpjob) result[0];
                                continue;
                            case 26:
                                state = 18;
                                if (index < groupLen) {
                                    state = 13;
                                    _value = BA.ObjectToString(group.Get(index));
                                }
                                continue;
                            case 27:
                                state = 26;
                                index++;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    // catchState 0 means no handler is active, so the exception propagates.
                    // Otherwise the handler state runs next and the exception is kept for
                    // LastException.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }
}
