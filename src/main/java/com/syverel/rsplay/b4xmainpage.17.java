package com.syverel.rsplay;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.NodeWrapper;
import b4j.example.customlistview;
import javafx.scene.image.Image;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    public Common __c = null;
    public String _host_name = "";
    public int _view_player = 0;
    public int _view_categories = 0;
    public int _view_stations = 0;
    public int _view_favorites = 0;
    public int _view_search = 0;
    public _accountdata _accountdata = null;
    public _serverdata _serverdata = null;
    public String _useragent = "";
    public String _apptitle = "";
    public String _ttlparam = "";
    /**
     * _iscacheenabled doubles as the busy flag of the history upload: it is set before a post
     * starts and cleared when it ends, and a tick that finds it set returns at once.
     */
    public boolean _iscacheenabled = false;
    public int _currentview = 0;
    public int _catalogid = 0;
    public int _lastcategoryid = 0;
    /**
     * _adcounter is applied as the vertical scroll offset of the station list when returning from
     * the player, and is reset to 0 when the category changed.
     */
    public int _adcounter = 0;
    public int _pendingview = 0;
    public List _historylist = null;
    public List _favoriteids = null;
    public b4xorderedmap _categories = null;
    public B4XViewWrapper _leftbutton = null;
    public B4XViewWrapper _headerlabel = null;
    public customlistview _customlistview = null;
    public keyvaluestore _keyvaluestore = null;
    public B4XViewWrapper.XUI _xui = null;

    /**
     * Stations holds a comma-separated list that is split before the station list is shown.
     */
    public static class _categorydata {
        public boolean IsInitialized;
        public int ID;
        public String Name;
        public String ShortName;
        public String Stations;
        public String ImagePath;

        /**
         * Resets every field, so a reused instance carries nothing over from an earlier category.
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
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Each resume runs states until one returns; after a Sleep or WaitFor the next call continues
     * at the stored state, and state -1 ends the handler.
     */
    public static class ResumableSub_HeaderLabel_MousePressed extends BA.ResumableSub {
        b4xmainpage parent;
        NodeWrapper.MouseEventWrapper _eventdata;
        _categorydata _category = null;

        public ResumableSub_HeaderLabel_MousePressed(b4xmainpage parent, NodeWrapper.MouseEventWrapper _eventdata) {
            this.parent = parent;
            this._eventdata = _eventdata;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        continue;
                    case 1:
                        this.state = 8;
                        // Only reacts in the player view with a non-empty header; otherwise it
                        // goes straight to the end state.
                        if (this.parent._currentview == this.parent._view_player
                                && !this.parent._headerlabel.getText().equals("")) {
                            this.state = 3;
                        }
                        continue;
                    case 3:
                        // Return from the player to the station list of the current category
                        this.state = 4;
                        // _catalogid must be a key of _categories, since _category is dereferenced
                        // without a check.
                        _category = (_categorydata) this.parent._categories._get(this.parent._catalogid);
                        // Stations is split on commas, so "3,17,42" becomes a three-item list.
                        this.parent._showstationlist(this.parent._view_stations, _category.Name,
                                Common.ArrayToList(Regex.Split(",", _category.Stations)));
                        continue;
                    case 4:
                        this.state = 7;
                        // Switching to another category resets the offset to 0 so the new list
                        // opens at the top; returning to the same category keeps the previous
                        // offset.
                        if (this.parent._lastcategoryid != this.parent._catalogid) {
                            this.state = 6;
                        }
                        continue;
                    case 6:
                        this.state = 7;
                        this.parent._adcounter = 0;
                        continue;
                    case 7:
                        this.state = 8;
                        // Recorded before yielding, so the stations path of the left button later
                        // shows this same category.
                        this.parent._lastcategoryid = this.parent._catalogid;
                        // Sleep(0) yields once, letting the freshly filled list be processed
                        // before state 9 sets the scroll offset.
                        Common.Sleep(ba, this, 0);
                        this.state = 9;
                        return;
                    case 8:
                        this.state = -1;
                        continue;
                    case 9:
                        this.state = 8;
                        this.parent._customlistview._sv.setScrollViewOffsetY(this.parent._adcounter);
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    // Sends up to ten queued history events to the server and removes them from the queue once posted
    public static class ResumableSub_HistoryTimer_Tick extends BA.ResumableSub {
        b4xmainpage parent;
        int _numberofitems = 0;
        String _text = "";
        int _i = 0;
        String _url = "";
        httpjob _j = null;
        int step16;
        int limit16;
        int step27;
        int limit27;

        public ResumableSub_HistoryTimer_Tick(b4xmainpage parent) {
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
                                this.state = 1;
                                continue;
                            case 1:
                                // Do nothing if not signed in
                                this.state = 4;
                                if (!this.parent._issignedin()) {
                                    this.state = 3;
                                }
                                continue;
                            case 3:
                                this.state = 4;
                                return;
                            case 4:
                                this.state = 7;
                                if (this.parent._iscacheenabled) {
                                    this.state = 6;
                                }
                                continue;
                            case 6:
                                this.state = 7;
                                return;
                            case 7:
                                this.state = 10;
                                if (!this.parent._serverdata.IsAvailable) {
                                    this.state = 9;
                                }
                                continue;
                            case 9:
                                this.state = 10;
                                return;
                            case 10:
                                this.state = 13;
                                if (this.parent._historylist.getSize() == 0) {
                                    this.state = 12;
                                }
                                continue;
                            case 12:
                                this.state = 13;
                                return;
                            case 13:
                                this.state = 14;
                                // Marked busy before the wait so overlapping ticks skip; state 33
                                // clears it after both success and failure.
                                this.parent._iscacheenabled = true;
                                // At most ten events go into one post; with 25 queued, 10 are sent
                                // now and 15 stay for later ticks.
                                _numberofitems = (int) Common.Min(10, this.parent._historylist.getSize());
                                // The body starts with a header block such as
                                // "info=[HISTORY]\r\nNumberOfEvents=3\r\n", followed by one
                                // "[EVENT_n]\r\n" section per event.
                                _text = "info=[HISTORY]" + BA.ObjectToString(Common.Chr(13)) + BA.ObjectToString(Common.Chr(10))
                                        + "NumberOfEvents=" + BA.NumberToString(_numberofitems)
                                        + BA.ObjectToString(Common.Chr(13)) + BA.ObjectToString(Common.Chr(10));
                                continue;
                            case 14:
                                this.state = 17;
                                step16 = 1;
                                limit16 = _numberofitems;
                                _i = 1;
                                this.state = 34;
                                continue;
                            case 16:
                                this.state = 35;
                                // _i counts from 1 for the section names, so the list index is _i
                                // - 1; the event text is appended with no separator after it.
                                _text = _text + "[EVENT_" + BA.NumberToString(_i) + "]" + BA.ObjectToString(Common.Chr(13))
                                        + BA.ObjectToString(Common.Chr(10))
                                        + BA.ObjectToString(this.parent._historylist.Get(_i - 1));
                                continue;
                            case 17:
                                this.state = 18;
                                // Device ID and token travel as path segments of the URL, not as
                                // headers.
                                _url = this.parent._host_name + "/rsc/str/HistLogging.cfm/did."
                                        + this.parent._accountdata.DeviceID + "/tok."
                                        + this.parent._accountdata.Token;
                                _j = new httpjob();
                                _j._initialize(ba, "", this.parent);
                                _j._poststring(_url, _text);
                                _j._getrequest().SetHeader("User-Agent", this.parent._useragent);
                                _j._getrequest().SetHeader("TTLParam", this.parent._ttlparam);
                                // Execution resumes at state 36, which takes the finished job from
                                // result[0].
                                Common.WaitFor("jobdone", ba, this, _j);
                                this.state = 36;
                                return;
                            case 18:
                                this.state = 33;
                                if (_j._success) {
                                    this.state = 20;
                                    continue;
                                }
                                this.state = 32;
                                continue;
                            case 20:
                                this.state = 21;
                                continue;
                            case 21:
                                this.state = 30;
                                step27 = 1;
                                limit27 = _numberofitems;
                                _i = 1;
                                this.state = 37;
                                continue;
                            case 23:
                                this.state = 24;
                                continue;
                            case 24:
                                this.state = 29;
                                // Each removal runs under its own catch, so a failing RemoveAt is
                                // logged and the loop goes on with the next one.
                                this.catchState = 28;
                                this.state = 26;
                                continue;
                            case 26:
                                this.state = 29;
                                this.catchState = 28;
                                // Always removing index 0, _numberofitems times, drops exactly the
                                // events that were posted, provided the queue only grew at its end
                                // while the request was pending.
                                this.parent._historylist.RemoveAt(0);
                                continue;
                            case 28:
                                this.state = 29;
                                this.catchState = 0;
                                Common.LogImpl("73145759", BA.ObjectToString(Common.LastException(ba)), 0);
                                continue;
                            case 29:
                                this.state = 38;
                                this.catchState = 0;
                                continue;
                            case 30:
                                this.state = 33;
                                // The shortened queue is stored only after a successful post, so a
                                // failed post leaves both the list and its stored copy unchanged.
                                this.parent._keyvaluestore._put("HistoryList", this.parent._historylist.getObject());
                                continue;
                            case 32:
                                this.state = 33;
                                // On failure the events stay queued and are sent again on a later
                                // tick.
                                this.parent._tracelog(BA.NumberToString(_j._response.getStatusCode()) + " " + _j._errormessage);
                                continue;
                            case 33:
                                this.state = -1;
                                // Both outcomes pass through here, so the job is released and the
                                // busy flag cleared once per post.
                                _j._release();
                                this.parent._iscacheenabled = false;
                                continue;
                            case 34:
                                this.state = 17;
                                // Loop test for a step of 1: runs for _i = 1 to _numberofitems,
                                // which is at least 1 here because an empty queue returned
                                // earlier.
                                if (step16 > 0 && _i <= limit16 || step16 < 0 && _i >= limit16) {
                                    this.state = 16;
                                }
                                continue;
                            case 35:
                                this.state = 34;
                                _i = 0 + _i + step16;
                                continue;
                            case 36:
                                this.state = 18;
                                _j = (httpjob) result[0];
                                continue;
                            case 37:
                                this.state = 30;
                                if (step27 > 0 && _i <= limit27 || step27 < 0 && _i >= limit27) {
                                    this.state = 23;
                                }
                                continue;
                            case 38:
                                this.state = 37;
                                _i = 0 + _i + step27;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    // Without an active catch block the exception is rethrown
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    public static class ResumableSub_LeftButton_MousePressed extends BA.ResumableSub {
        b4xmainpage parent;
        NodeWrapper.MouseEventWrapper _eventdata;
        _categorydata _category = null;
        String _connectionmessage = "";

        public ResumableSub_LeftButton_MousePressed(b4xmainpage parent, NodeWrapper.MouseEventWrapper _eventdata) {
            this.parent = parent;
            this._eventdata = _eventdata;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        // Animates the pressed button itself, taken from the event sender, before
                        // any navigation.
                        this.parent._animatebackground((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                Common.Sender(ba)));
                        continue;
                    case 1:
                        this.state = 24;
                        // switchObjectToInt returns the index of the matching value: 0 for the
                        // stations view, 1 for search, and anything else runs the connection
                        // check.
                        switch (BA.switchObjectToInt(this.parent._currentview, this.parent._view_stations,
                                this.parent._view_search)) {
                            case 0:
                                this.state = 3;
                                continue;
                            case 1:
                                this.state = 5;
                                continue;
                            default:
                                this.state = 17;
                                continue;
                        }
                    case 3:
                        this.state = 24;
                        this.parent._showcategories();
                        continue;
                    case 5:
                        this.state = 6;
                        continue;
                    case 6:
                        // Go back to the view that was open before the search
                        this.state = 15;
                        // A _pendingview that matches none of the four views leaves the search
                        // view on screen.
                        switch (BA.switchObjectToInt(this.parent._pendingview, this.parent._view_player,
                                this.parent._view_categories, this.parent._view_stations, this.parent._view_favorites)) {
                            case 0:
                                this.state = 8;
                                continue;
                            case 1:
                                this.state = 10;
                                continue;
                            case 2:
                                this.state = 12;
                                continue;
                            case 3:
                                this.state = 14;
                                continue;
                            default:
                                continue;
                        }
                    case 8:
                        this.state = 15;
                        this.parent._showplayer();
                        continue;
                    case 10:
                        this.state = 15;
                        this.parent._showcategories();
                        continue;
                    case 12:
                        this.state = 15;
                        // Uses _lastcategoryid, the category last opened from the player header,
                        // not _catalogid.
                        _category = (_categorydata) this.parent._categories._get(this.parent._lastcategoryid);
                        this.parent._showstationlist(this.parent._view_stations, _category.Name,
                                Common.ArrayToList(Regex.Split(",", _category.Stations)));
                        continue;
                    case 14:
                        this.state = 15;
                        this.parent._showstationlist(this.parent._view_favorites, "Favorite stations",
                                this.parent._favoriteids);
                        continue;
                    case 15:
                        this.state = 24;
                        continue;
                    case 17:
                        this.state = 18;
                        this.parent._leftbutton.setText(BA.ObjectToString(Common.Chr(0xE640)));
                        // The String returned by _checkconnection arrives in result[0] at state
                        // 25.
                        Common.WaitFor("complete", ba, this, this.parent._checkconnection());
                        this.state = 25;
                        return;
                    case 18:
                        // An empty message means the server is reachable
                        this.state = 23;
                        if (!_connectionmessage.equals("")) {
                            this.state = 20;
                            continue;
                        }
                        this.state = 22;
                        continue;
                    case 20:
                        this.state = 23;
                        B4XViewWrapper.XUI.Msgbox2Async(ba, _connectionmessage, this.parent._apptitle, "OK", "", "",
                                (Image) Common.Null);
                        continue;
                    case 22:
                        this.state = 23;
                        B4XViewWrapper.XUI.Msgbox2Async(ba, "Server Is available!", this.parent._apptitle, "OK", "", "",
                                (Image) Common.Null);
                        continue;
                    case 23:
                        this.state = 24;
                        continue;
                    case 24:
                        this.state = -1;
                        continue;
                    case 25:
                        this.state = 18;
                        _connectionmessage = (String) result[0];
                        // The status is updated before the dialog, whichever message is then
                        // shown.
                        this.parent._updateconnectionstatus();
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    // Shows a cached image, downloads it when the server is available, or falls back to the bundled logo
    public static class ResumableSub_LoadImage extends BA.ResumableSub {
        b4xmainpage parent;
        B4XViewWrapper _imageview;
        String _url;
        String _dir;
        String _filename = "";
        httpjob _j = null;
        File.OutputStreamWrapper _out = null;

        public ResumableSub_LoadImage(b4xmainpage parent, B4XViewWrapper _imageview, String _url, String _dir) {
            this.parent = parent;
            this._imageview = _imageview;
            this._url = _url;
            this._dir = _dir;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        // The cache file name comes from the URL alone, so the same URL always
                        // maps to the same file in _dir.
                        _filename = parent._getfilename(_url);
                        continue;
                    case 1:
                        this.state = 14;
                        // Order of preference is cached file, then download, then bundled logo; an
                        // existing file is used without asking the server.
                        if (File.Exists(_dir, _filename)) {
                            this.state = 3;
                            continue;
                        }
                        if (parent._serverdata.IsAvailable) {
                            this.state = 5;
                            continue;
                        }
                        this.state = 13;
                        continue;
                    case 3:
                        this.state = 14;
                        // The bitmap is scaled to the view's current width and height with its
                        // aspect ratio kept.
                        _imageview.SetBitmap(B4XViewWrapper.XUI.LoadBitmapResize(_dir, _filename, (int) _imageview.getWidth(),
                                (int) _imageview.getHeight(), true).getObject());
                        continue;
                    case 5:
                        this.state = 6;
                        _j = new httpjob();
                        _j._initialize(ba, "", parent);
                        // _url is a path relative to _host_name, and the same path feeds the cache
                        // file name.
                        _j._download(parent._host_name + _url);
                        Common.WaitFor("jobdone", ba, this, _j);
                        this.state = 15;
                        return;
                    case 6:
                        this.state = 11;
                        if (_j._success) {
                            this.state = 8;
                            continue;
                        }
                        this.state = 10;
                        continue;
                    case 8:
                        // Store the downloaded image in the cache directory, then show it
                        this.state = 11;
                        _out = new File.OutputStreamWrapper();
                        // false means the file is overwritten rather than appended to, so an
                        // earlier copy is replaced.
                        _out = File.OpenOutput(_dir, _filename, false);
                        File.Copy2(_j._getinputstream().getObject(), _out.getObject());
                        _out.Close();
                        // Loaded back from the written file, so what is shown matches what is
                        // cached.
                        _imageview.SetBitmap(B4XViewWrapper.XUI.LoadBitmapResize(_dir, _filename, (int) _imageview.getWidth(),
                                (int) _imageview.getHeight(), true).getObject());
                        continue;
                    case 10:
                        this.state = 11;
                        // A failed download shows the logo but writes nothing, so the next call
                        // tries the download again.
                        _imageview.SetBitmap(B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(), "logo.jpg",
                                (int) _imageview.getWidth(), (int) _imageview.getHeight(), true).getObject());
                        continue;
                    case 11:
                        this.state = 14;
                        // Released after both outcomes; the cached and no-server paths never
                        // create a job.
                        _j._release();
                        continue;
                    case 13:
                        this.state = 14;
                        _imageview.SetBitmap(B4XViewWrapper.XUI.LoadBitmapResize(File.getDirAssets(), "logo.jpg",
                                (int) _imageview.getWidth(), (int) _imageview.getHeight(), true).getObject());
                        continue;
                    case 14:
                        this.state = -1;
                        continue;
                    case 15:
                        this.state = 6;
                        _j = (httpjob) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }
}
