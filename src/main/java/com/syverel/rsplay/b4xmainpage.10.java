package com.syverel.rsplay;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    public Common __c = null;
    public String _host_name = "";
    public int _view_stations = 0;
    public int _view_search = 0;
    public _serverdata _serverstatus = null;
    public _trackdata _currenttrack = null;
    public String _cachedir2 = "";
    public int _currentview = 0;
    /**
     * Index of the current track in _stationtracks. It is -1 after a fresh fetch that did not
     * contain that track, and it is saved per station in _keyvaluestore.
     */
    public int _playindex = 0;
    public int _stationid = 0;
    /**
     * Tracks picked for download are inserted at the front of this queue.
     */
    public List _trackqueue = null;
    public List _stationtracks = null;
    public List _favoriteids = null;
    public b4xorderedmap _stationmap = null;
    public B4XViewWrapper _leftbutton = null;
    public keyvaluestore _keyvaluestore = null;

    /**
     * Reachability of the server, written by the connection check and read by the download list
     * and the icon update.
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

        /**
         * Every string starts out empty rather than null, so string fields can be compared right
         * after Initialize.
         */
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

    /**
     * ImagePath is appended to _host_name to fetch the station image, and the file name taken from
     * it locates the cached copy in _cachedir2.
     */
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
        }
    }

    /**
     * Checks the server first and, only if that fails, the network. It returns an error text for
     * display; an empty string means the server answered.
     */
    public static class ResumableSub_ConnectionCheck extends BA.ResumableSub {
        b4xmainpage parent;
        String _errormessage = "";
        String _servererrormessage = "";
        String _networkerrormessage = "";

        public ResumableSub_ConnectionCheck(b4xmainpage parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] os) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        {
                            Common common = parent.__c;
                            Common.ReturnFromResumableSub(this, null);
                            return;
                        }
                    case 0:
                        {
                            state = 1;
                            _errormessage = "";
                            Common common = parent.__c;
                            Common.WaitFor("complete", ba, this, parent._checkserver());
                            state = 13;
                            return;
                        }
                    case 1:
                        state = 12;
                        // An empty message from the server check means success. Any other text,
                        // whatever it says, counts as failure.
                        if (!_servererrormessage.equals("")) {
                            state = 3;
                            continue;
                        }
                        state = 11;
                        continue;
                    case 3:
                        {
                            // server unreachable: check whether the network itself is down
                            state = 4;
                            // IsAvailable is cleared before the network check starts, so it
                            // already reads false while that check is still waiting.
                            _serverdata _serverdata1 = parent._serverstatus;
                            Common common = parent.__c;
                            _serverdata1.IsAvailable = false;
                            Common common1 = parent.__c;
                            Common.WaitFor("complete", ba, this, parent._checknetwork());
                            state = 14;
                            return;
                        }
                    case 4:
                        state = 9;
                        if (!_networkerrormessage.equals("")) {
                            state = 6;
                            continue;
                        }
                        state = 8;
                        continue;
                    case 6:
                        state = 9;
                        _errormessage = "No connection";
                        continue;
                    case 8:
                        state = 9;
                        // The network is reachable but the server is not, so the fault lies on the
                        // server side.
                        _errormessage = "Service temporarily unavailable";
                        continue;
                    case 9:
                        state = 12;
                        continue;
                    case 11:
                        {
                            state = 12;
                            _serverdata _serverdata1 = parent._serverstatus;
                            Common common = parent.__c;
                            _serverdata1.IsAvailable = true;
                            _serverdata _serverdata2 = parent._serverstatus;
                            Common common1 = parent.__c;
                            DateTime time = Common.DateTime_2;
                            // ConnectionDateTime changes only on a successful check. After a
                            // failure it still holds the time, in DateTime ticks, of the last
                            // success.
                            _serverdata2.ConnectionDateTime = DateTime.getNow();
                            continue;
                        }
                    case 12:
                        {
                            state = -1;
                            Common common = parent.__c;
                            Common.ReturnFromResumableSub(this, _errormessage);
                            return;
                        }
                    case 13:
                        state = 1;
                        // The awaited check resumes this sub with its message as the first
                        // argument.
                        _servererrormessage = (String) os[0];
                        continue;
                    case 14:
                        state = 4;
                        _networkerrormessage = (String) os[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Sets the left button's icon to show whether the server is available. In the stations and
     * search views the button is left as it is.
     */
    public static class ResumableSub_ConnectionStatusUpdate extends BA.ResumableSub {
        b4xmainpage parent;

        public ResumableSub_ConnectionStatusUpdate(b4xmainpage parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] os) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        {
                            state = 1;
                            Common common = parent.__c;
                            // Sleep(0) hands control back to the caller, so events already queued
                            // run before the current view is read.
                            Common.Sleep(ba, this, 0);
                            state = 13;
                            return;
                        }
                    case 1:
                        state = 12;
                        // switchObjectToInt gives the position of the matching value: 0 for the
                        // stations view and 1 for the search view. Any other view falls to the
                        // default branch and gets the icon update.
                        switch (BA.switchObjectToInt(parent._currentview, parent._view_stations,
                                parent._view_search)) {
                            case 0:
                            case 1:
                                state = 3;
                                continue;
                            default:
                                state = 5;
                                continue;
                        }
                    case 3:
                        state = 12;
                        return;
                    case 5:
                        state = 6;
                        continue;
                    case 6:
                        state = 11;
                        if (parent._serverstatus.IsAvailable) {
                            state = 8;
                            continue;
                        }
                        state = 10;
                        continue;
                    case 8:
                        {
                            // icon glyph shown while the server is available
                            state = 11;
                            B4XViewWrapper wrapper = parent._leftbutton;
                            Common common = parent.__c;
                            wrapper.setText(BA.ObjectToString(Common.Chr(58050)));
                            continue;
                        }
                    case 10:
                        {
                            // icon glyph shown while the server is unavailable
                            state = 11;
                            B4XViewWrapper wrapper = parent._leftbutton;
                            Common common = parent.__c;
                            wrapper.setText(BA.ObjectToString(Common.Chr(58049)));
                            continue;
                        }
                    case 11:
                        state = 12;
                        continue;
                    case 12:
                        state = -1;
                        continue;
                    case 13:
                        state = 1;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Queues upcoming tracks of the current station that still need downloading. The scan starts
     * at the track after the one playing and wraps to the start of the list, and it examines at
     * most _maxcount tracks.
     */
    public static class ResumableSub_CreateDoawnloadList extends BA.ResumableSub {
        b4xmainpage parent;
        String _downloadstationtracksmessage = "";
        int _i = 0;
        _trackdata _td = null;
        int _startindex = 0;
        int _maxcount = 0;
        int _count = 0;
        List _list = null;
        int _index = 0;
        int step7;
        int limit7;
        int step32;
        int limit32;
        int step39;
        int limit39;
        int step46;
        int limit46;
        int step53;
        int limit53;

        public ResumableSub_CreateDoawnloadList(b4xmainpage parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] os) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        continue;
                    case 1:
                        {
                            state = 4;
                            boolean z = parent._serverstatus.IsAvailable;
                            Common common = parent.__c;
                            // No list is built while the server is marked unavailable; the sub
                            // ends immediately.
                            if (!z) {
                                state = 3;
                            }
                            continue;
                        }
                    case 3:
                        state = 4;
                        return;
                    case 4:
                        state = 15;
                        // The track list is fetched only when it is empty. The search for the
                        // current track's position runs only after such a fetch; otherwise the
                        // stored play index is used as it is.
                        if (parent._stationtracks.getSize() == 0) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        {
                            state = 7;
                            Common common = parent.__c;
                            Common.WaitFor("complete", ba, this, parent._downloadstationtracks(parent._stationid));
                            state = 55;
                            return;
                        }
                    case 7:
                        state = 14;
                        step7 = 1;
                        limit7 = parent._stationtracks.getSize() - 1;
                        _i = 0;
                        state = 56;
                        continue;
                    case 9:
                        state = 10;
                        _td = (_trackdata) parent._stationtracks.Get(_i);
                        continue;
                    case 10:
                        state = 13;
                        // _currenttrack must be set whenever the list has just been fetched,
                        // because its CatalogID is read here. The first match wins, since the loop
                        // ends as soon as one is found.
                        if (_td.CatalogID == parent._currenttrack.CatalogID) {
                            state = 12;
                        }
                        continue;
                    case 12:
                        {
                            // remember the position of the current track in the freshly loaded list
                            state = 13;
                            parent._playindex = _i;
                            // The position is saved per station. Example: station 12 stores it
                            // under "StationTracks12_PlayIndex".
                            parent._keyvaluestore._put("StationTracks"
                                    + BA.NumberToString(parent._stationid) + "_PlayIndex",
                                    parent._playindex);
                            state = 14;
                            continue;
                        }
                    case 13:
                        state = 57;
                        continue;
                    case 14:
                        state = 15;
                        continue;
                    case 15:
                        state = 16;
                        // Downloading starts with the track after the one currently playing.
                        _startindex = parent._playindex + 1;
                        continue;
                    case 16:
                        state = 19;
                        // Past the end the scan wraps to the start. Example: with 10 tracks and
                        // play index 9, the start index is 10, which is beyond index 9, so it
                        // becomes 0. A play index of -1 gives 0 directly.
                        if (_startindex > parent._stationtracks.getSize() - 1) {
                            state = 18;
                        }
                        continue;
                    case 18:
                        state = 19;
                        _startindex = 0;
                        continue;
                    case 19:
                        state = 20;
                        parent._logmessage("Start download position " + BA.NumberToString(_startindex));
                        _maxcount = 0;
                        continue;
                    case 20:
                        state = 25;
                        // IndexOf compares by equality, so the station ID is boxed as an Integer
                        // to match the stored favorite IDs. A result of -1 means the station is
                        // not a favorite.
                        if (parent._favoriteids.IndexOf(Integer.valueOf(parent._stationid)) == -1) {
                            state = 22;
                            continue;
                        }
                        state = 24;
                        continue;
                    case 22:
                        state = 25;
                        // Non-favorite stations look only three tracks ahead.
                        _maxcount = 3;
                        parent._logmessage("Max " + BA.NumberToString(_maxcount) + " tracks to download");
                        continue;
                    case 24:
                        {
                            state = 25;
                            Common common = parent.__c;
                            // Favorite stations look ahead up to 50 tracks, but never more than
                            // the list holds, so the two passes together can always reach the cap.
                            // Example: 20 tracks gives 20, and 80 tracks gives 50.
                            _maxcount = (int) Common.Min(50, parent._stationtracks.getSize());
                            parent._logmessage("Favorite station. Max " + BA.NumberToString(_maxcount)
                                    + " tracks to download");
                            continue;
                        }
                    case 25:
                        state = 26;
                        _count = 0;
                        _list = new List();
                        _list.Initialize();
                        continue;
                    case 26:
                        // first pass: from the start index to the end of the list
                        state = 40;
                        step32 = 1;
                        limit32 = parent._stationtracks.getSize() - 1;
                        _index = _startindex;
                        state = 58;
                        continue;
                    case 28:
                        state = 29;
                        _count++;
                        _td = (_trackdata) parent._stationtracks.Get(_index);
                        continue;
                    case 29:
                        state = 32;
                        if (parent._isdownloadrequired(_td)) {
                            state = 31;
                        }
                        continue;
                    case 31:
                        state = 32;
                        _list.Add(_td);
                        continue;
                    case 32:
                        state = 39;
                        // _count rises for every track examined, whether it is queued or not, so
                        // _maxcount caps how far ahead the scan looks, not how many tracks get
                        // queued. Example: a non-favorite station with 10 tracks and play index 4
                        // examines tracks 5, 6 and 7 and queues only those that still need
                        // downloading.
                        if (_count >= _maxcount) {
                            state = 34;
                        }
                        continue;
                    case 34:
                        state = 35;
                        continue;
                    case 35:
                        state = 38;
                        step39 = -1;
                        limit39 = 0;
                        // Walking the collected list backwards while inserting each item at
                        // position 0 leaves these tracks at the front of the queue in play order,
                        // ahead of anything already queued. Example: collected [A, B, C] with
                        // queue [X] becomes [A, B, C, X].
                        _i = _list.getSize() - 1;
                        state = 60;
                        continue;
                    case 37:
                        state = 61;
                        parent._trackqueue.InsertAt(0, _list.Get(_i));
                        continue;
                    case 38:
                        state = 39;
                        parent._logmessage("Added for download " + BA.NumberToString(_list.getSize()) + " of "
                                + BA.NumberToString(parent._stationtracks.getSize()) + " tracks");
                        return;
                    case 39:
                        state = 59;
                        continue;
                    case 40:
                        // second pass: wrap around from the beginning up to the start index
                        state = 54;
                        step46 = 1;
                        // The second pass covers indexes 0 up to one before the start index, so
                        // the two passes together visit each track once. With a start index of 0
                        // this pass is empty.
                        limit46 = _startindex - 1;
                        _index = 0;
                        state = 62;
                        continue;
                    case 42:
                        state = 43;
                        _count++;
                        _td = (_trackdata) parent._stationtracks.Get(_index);
                        continue;
                    case 43:
                        state = 46;
                        if (parent._isdownloadrequired(_td)) {
                            state = 45;
                        }
                        continue;
                    case 45:
                        state = 46;
                        _list.Add(_td);
                        continue;
                    case 46:
                        state = 53;
                        if (_count >= _maxcount) {
                            state = 48;
                        }
                        continue;
                    case 48:
                        state = 49;
                        continue;
                    case 49:
                        state = 52;
                        step53 = -1;
                        limit53 = 0;
                        // Same reverse insertion as in the first pass, so the wrapped-around
                        // tracks also reach the queue front in play order.
                        _i = _list.getSize() - 1;
                        state = 64;
                        continue;
                    case 51:
                        state = 65;
                        parent._trackqueue.InsertAt(0, _list.Get(_i));
                        continue;
                    case 52:
                        state = 53;
                        parent._logmessage("Added for download " + BA.NumberToString(_list.getSize()) + " of "
                                + BA.NumberToString(parent._stationtracks.getSize()) + " tracks");
                        return;
                    case 53:
                        state = 63;
                        continue;
                    case 54:
                        state = -1;
                        continue;
                    case 55:
                        state = 7;
                        _downloadstationtracksmessage = (String) os[0];
                        // A freshly fetched list makes the old play index meaningless. It stays -1
                        // if the current track is not found in the new list, and the scan then
                        // starts at index 0.
                        parent._playindex = -1;
                        continue;
                    case 56:
                        state = 14;
                        if (step7 > 0 && _i <= limit7 || step7 < 0 && _i >= limit7) {
                            state = 9;
                        }
                        continue;
                    case 57:
                        state = 56;
                        _i = 0 + _i + step7;
                        continue;
                    case 58:
                        state = 40;
                        if (step32 > 0 && _index <= limit32 || step32 < 0 && _index >= limit32) {
                            state = 28;
                        }
                        continue;
                    case 59:
                        state = 58;
                        _index = 0 + _index + step32;
                        continue;
                    case 60:
                        state = 38;
                        if (step39 > 0 && _i <= limit39 || step39 < 0 && _i >= limit39) {
                            state = 37;
                        }
                        continue;
                    case 61:
                        state = 60;
                        _i = 0 + _i + step39;
                        continue;
                    case 62:
                        state = 54;
                        if (step46 > 0 && _index <= limit46 || step46 < 0 && _index >= limit46) {
                            state = 42;
                        }
                        continue;
                    case 63:
                        state = 62;
                        _index = 0 + _index + step46;
                        continue;
                    case 64:
                        state = 52;
                        if (step53 > 0 && _i <= limit53 || step53 < 0 && _i >= limit53) {
                            state = 51;
                        }
                        continue;
                    case 65:
                        state = 64;
                        _i = 0 + _i + step53;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * For each station whose category starts with "Custom" and whose image is already cached,
     * requests the image again. The cached copy is deleted when its size differs from the
     * server's. Nothing is written here, and images that are not cached are skipped.
     */
    public static class ResumableSub_CustomImagesUpdate extends BA.ResumableSub {
        b4xmainpage parent;
        _stationdata _station = null;
        String _filename = "";
        httpjob _j = null;
        BA.IterableList group1;
        int index1;
        int groupLen1;

        public ResumableSub_CustomImagesUpdate(b4xmainpage parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] os) throws Exception {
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
                                state = 22;
                                group1 = parent._stationmap._getvalues();
                                index1 = 0;
                                groupLen1 = group1.getSize();
                                state = 23;
                                continue;
                            case 3:
                                state = 4;
                                _filename = parent._getfilename(_station.ImagePath);
                                continue;
                            case 4:
                                {
                                    state = 21;
                                    Common common = parent.__c;
                                    File file = Common.File;
                                    // Both conditions must hold. A station without a cached file
                                    // triggers no request at all.
                                    if (File.Exists(parent._cachedir2, _filename)
                                            && _station.Category.startsWith("Custom")) {
                                        state = 6;
                                    }
                                    continue;
                                }
                            case 6:
                                {
                                    state = 7;
                                    _j = new httpjob();
                                    _j._initialize(ba, "", parent);
                                    _j._download(parent._host_name
                                            + _station.ImagePath);
                                    // A 3000 ms timeout keeps one slow request from holding up the
                                    // walk through every station.
                                    _j._getrequest().setTimeout(3000);
                                    Common common = parent.__c;
                                    Common.WaitFor("jobdone", ba, this, _j);
                                    state = 25;
                                    return;
                                }
                            case 7:
                                state = 20;
                                if (_j._success) {
                                    state = 9;
                                }
                                continue;
                            case 9:
                                state = 10;
                                continue;
                            case 10:
                                {
                                    // a cached image whose size differs from the server's copy is stale
                                    state = 19;
                                    long l = parent._getremotefilesize(_j);
                                    Common common = parent.__c;
                                    File file = Common.File;
                                    // Any size difference, larger or smaller, counts as stale.
                                    if (l != File.Size(parent._cachedir2, _filename)) {
                                        state = 12;
                                    }
                                    continue;
                                }
                            case 12:
                                state = 13;
                                continue;
                            case 13:
                                state = 18;
                                // Only the delete is guarded. A failure there is logged and the
                                // loop moves on to the next station, while an exception in any
                                // other step ends this sub.
                                catchState = 17;
                                state = 15;
                                continue;
                            case 15:
                                {
                                    state = 18;
                                    catchState = 17;
                                    Common common = parent.__c;
                                    File file = Common.File;
                                    File.Delete(parent._cachedir2, _filename);
                                    continue;
                                }
                            case 17:
                                {
                                    state = 18;
                                    catchState = 0;
                                    Common common = parent.__c;
                                    Common common1 = parent.__c;
                                    Common.LogImpl("71376271", BA.ObjectToString(Common.LastException(ba)), 0);
                                    continue;
                                }
                            case 18:
                                state = 19;
                                catchState = 0;
                                continue;
                            case 19:
                                state = 20;
                                continue;
                            case 20:
                                {
                                    state = 21;
                                    // The job is released on success and on failure alike, before
                                    // the next station is handled.
                                    _j._release();
                                    continue;
                                }
                            case 21:
                                state = 24;
                                continue;
                            case 22:
                                state = -1;
                                continue;
                            case 23:
                                state = 22;
                                if (index1 < groupLen1) {
                                    state = 3;
                                    _station = (_stationdata) group1.Get(index1);
                                }
                                continue;
                            case 24:
                                state = 23;
                                index1++;
                                continue;
                            case 25:
                                state = 7;
                                _j = (httpjob) os[0];
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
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
