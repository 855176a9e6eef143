package com.syverel.rsplay;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.NodeWrapper;
import javafx.scene.image.Image;

/**
 * Main page of the player. It holds the account, the current and next track, and two audio players
 * used in turn.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    public Common __c = null;
    public String _host_name = "";
    public int _view_player = 0;
    public int _view_settings = 0;
    public int _player_state_playing = 0;
    public String _decryptkey = "";
    public _accountdata _account = null;
    public _trackdata _currenttrack = null;
    public _trackdata _nexttrack = null;
    public String _useragent = "";
    public String appTitle = "";
    /**
     * Sent as a request header and also used as the prefix of the temp file names for decrypted
     * tracks.
     */
    public String _ttlparam = "";
    public String _cachedir = "";
    public int _playerstate = 0;
    public int _currentview = 0;
    /**
     * Only the value 1 is tested: 1 sends the next track to _player2, and every other value sends
     * it to _player1. PlayNext reads this field but does not switch it.
     */
    public int _activeplayer = 0;
    public int _playlogvalue = 0;
    public int _playlogid = 0;
    /**
     * CatalogIDs of tracks the user removed, saved under "TracksSuppressedList" in _kvs.
     */
    public List _suppressedtracks = null;
    public List _playlist = null;
    public Timer _adstimer = null;
    public Timer _scantimer = null;
    public B4XViewWrapper _messagelabel = null;
    public keyvaluestore _kvs = null;
    public audioplayer _player1 = null;
    public audioplayer _player2 = null;
    public B4XViewWrapper.XUI _xui = null;

    /**
     * Resumable sub run as a state machine. Each return after WaitFor or Sleep suspends it. The
     * framework later calls resume with the awaited event's arguments in os, and the state stored
     * just before the return picks where it continues.
     */
    public static class ResumableSub_PlayerSuppressButton_MousePressed extends BA.ResumableSub {
        b4xmainpage parent;
        NodeWrapper.MouseEventWrapper _eventdata;
        B4XViewWrapper _button = null;
        int _result = 0;
        String _url = "";
        httpjob _j = null;

        public ResumableSub_PlayerSuppressButton_MousePressed(b4xmainpage parent, NodeWrapper.MouseEventWrapper eventData) {
            this.parent = parent;
            _eventdata = eventData;
        }

        @Override
        public void resume(BA ba, Object[] os) throws Exception {
            // Each case sets the next state and continues; the loop returns only when the sub
            // waits or has finished at state -1.
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        {
                            state = 1;
                            _button = new B4XViewWrapper();
                            _button = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                    Common.Sender(ba));
                            parent._highlightbutton(_button);
                            _button.setEnabled(false);
                            parent._xui.Msgbox2Async(ba, "Remove track from playlist?", parent.appTitle, "Yes", "",
                                    "No", (Image) Common.Null);
                            // The dialog result comes back in state 11, which copies it to _result
                            // before the check in state 1.
                            Common.WaitFor("msgbox_result", ba, this, null);
                            state = 11;
                            return;
                        }
                    case 1:
                        state = 4;
                        // -2 is the negative ("No") dialog response
                        if (_result == -2) {
                            state = 3;
                        }
                        // Any result other than -2, including one from closing the dialog some
                        // other way, goes ahead with suppression.
                        continue;
                    case 3:
                        state = 4;
                        _button.setEnabled(true);
                        return;
                    case 4:
                        state = 7;
                        if (parent._playerstate == parent._player_state_playing) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        // The running play is logged with the current log ID and value before the
                        // track is removed. Nothing is logged when the player is not playing.
                        parent._logplayback(BA.NumberToString(parent._playlogid), parent._playlogvalue);
                        continue;
                    case 7:
                        state = 10;
                        // The ID is boxed so IndexOf compares against the Integer objects the list
                        // holds; this keeps duplicates out of the suppressed list. A track that is
                        // already suppressed skips storage and reload but still reaches the server
                        // request below.
                        if (parent._suppressedtracks.IndexOf(Integer.valueOf(parent._currenttrack.CatalogID)) == -1) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        {
                            state = 10;
                            parent._suppressedtracks.Add(parent._currenttrack.CatalogID);
                            // The whole list is stored on each addition, so the saved value
                            // matches the list in memory.
                            parent._kvs._put("TracksSuppressedList", parent._suppressedtracks.getObject());
                            // The playlist is emptied and reloaded after 1000 ms, which happens
                            // only once the updated suppressed list has been saved.
                            parent._playlist.Clear();
                            parent._reloadplaylist(1000L);
                            continue;
                        }
                    case 10:
                        {
                            state = -1;
                            parent._writelog("Track suppression " + BA.NumberToString(parent._currenttrack.CatalogID));
                            // Path segments are name.value pairs appended to the host; the account
                            // token travels in the path.
                            _url = parent._host_name + "/api-01/trackSuppress.cfm/cust_iid."
                                    + parent._account.DeviceID + "/sound_iid."
                                    + BA.NumberToString(parent._currenttrack.CatalogID) + "/did."
                                    + parent._account.DeviceID + "/tok." + parent._account.Token;
                            _j = new httpjob();
                            _j._initialize(ba, "", parent);
                            _j._download(_url);
                            // Headers are set after _download because the request object exists
                            // only once _download has prepared it. The job is sent later, while
                            // the sub waits for jobdone.
                            _j._getrequest().SetHeader("User-Agent", parent._useragent);
                            _j._getrequest().SetHeader("TTLParam", parent._ttlparam);
                            Common.WaitFor("jobdone", ba, this, _j);
                            state = 12;
                            return;
                        }
                    case 11:
                        state = 1;
                        _result = (Integer) os[0];
                        continue;
                    case 12:
                        state = -1;
                        _j = (httpjob) os[0];
                        // The job is released whether or not the request succeeded; its response
                        // is not read.
                        _j._release();
                        // The button stays disabled from the dialog until the server request
                        // finishes, so a second press cannot start another suppression in the
                        // meantime.
                        _button.setEnabled(true);
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Loads the next track into whichever player is not active. It plays from the encrypted cache
     * when a file named by its CatalogID exists and streams it otherwise, then makes sure both
     * timers run.
     */
    public static class ResumableSub_PlayNext extends BA.ResumableSub {
        b4xmainpage parent;
        String _tempfilename = "";
        String _errormessage = "";
        String _url = "";

        public ResumableSub_PlayNext(b4xmainpage parent) {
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
                                this.parent._messagelabel.setText("Loading track...");
                                continue;
                            case 1:
                                state = 45;
                                // a cached copy of the track is played from a decrypted temp file, otherwise it is streamed
                                if (File.Exists(this.parent._cachedir,
                                        BA.NumberToString(this.parent._nexttrack.CatalogID))) {
                                    state = 3;
                                    continue;
                                }
                                state = 38;
                                continue;
                            case 3:
                                state = 4;
                                this.parent._writelog("Load music file "
                                        + BA.NumberToString(this.parent._nexttrack.CatalogID));
                                _tempfilename = "";
                                continue;
                            case 4:
                                state = 9;
                                if (this.parent._activeplayer == 1) {
                                    state = 6;
                                    continue;
                                }
                                state = 8;
                                continue;
                            case 6:
                                state = 9;
                                // The temp file slot is chosen by the player that is not active,
                                // so decrypting the next track never overwrites the file the
                                // playing player still reads. With _activeplayer 1 the name ends
                                // in "2" and is later played by _player2.
                                _tempfilename = this.parent._ttlparam + BA.NumberToString(2);
                                continue;
                            case 8:
                                state = 9;
                                _tempfilename = this.parent._ttlparam + BA.NumberToString(1);
                                continue;
                            case 9:
                                state = 18;
                                // A leftover temp file in the same slot is deleted first. If the
                                // delete throws, the error is logged and decryption still runs.
                                if (File.Exists(File.getDirTemp(), _tempfilename)) {
                                    state = 11;
                                }
                                continue;
                            case 11:
                                state = 12;
                                continue;
                            case 12:
                                state = 17;
                                catchState = 16;
                                state = 14;
                                continue;
                            case 14:
                                state = 17;
                                catchState = 16;
                                File.Delete(File.getDirTemp(), _tempfilename);
                                continue;
                            case 16:
                                state = 17;
                                catchState = 0;
                                Common.LogImpl("72228243", BA.ObjectToString(Common.LastException(ba)), 0);
                                continue;
                            case 17:
                                state = 18;
                                catchState = 0;
                                continue;
                            case 18:
                                state = 19;
                                // The decrypted track is written to the temp directory under the
                                // slot name; the completion result arrives in state 52.
                                Common.WaitFor("complete", ba, this,
                                        this.parent._decryptfile(this.parent._cachedir,
                                        BA.NumberToString(this.parent._nexttrack.CatalogID), File.getDirTemp(),
                                        _tempfilename, this.parent._decryptkey));
                                state = 52;
                                return;
                            case 19:
                                state = 36;
                                // _decryptfile completes with an error message; an empty string
                                // means the temp file was written and can be played.
                                if (!_errormessage.equals("")) {
                                    state = 21;
                                    continue;
                                }
                                state = 29;
                                continue;
                            case 21:
                                state = 22;
                                continue;
                            case 22:
                                state = 27;
                                catchState = 26;
                                state = 24;
                                continue;
                            case 24:
                                state = 27;
                                catchState = 26;
                                // Removing the cached copy that failed to decrypt sends the next
                                // attempt for this CatalogID down the streaming branch, since that
                                // branch runs whenever no cached file exists.
                                File.Delete(this.parent._cachedir,
                                        BA.NumberToString(this.parent._nexttrack.CatalogID));
                                continue;
                            case 26:
                                state = 27;
                                catchState = 0;
                                Common.LogImpl("72228251", BA.ObjectToString(Common.LastException(ba)), 0);
                                continue;
                            case 27:
                                state = 36;
                                catchState = 0;
                                this.parent._writelog("Track "
                                        + BA.NumberToString(this.parent._nexttrack.CatalogID)
                                        + " is not decrypted and deleted. Error: " + _errormessage);
                                // A track that cannot be decrypted is skipped: the next one is
                                // requested after 1000 ms, and the timers below are still enabled.
                                this.parent._playnextafter(1000L);
                                continue;
                            case 29:
                                state = 30;
                                Common.Sleep(ba, this, 1000);
                                state = 53;
                                return;
                            case 30:
                                state = 35;
                                if (this.parent._activeplayer == 1) {
                                    state = 32;
                                    continue;
                                }
                                state = 34;
                                continue;
                            case 32:
                                state = 35;
                                this.parent._player2._playfile(File.getDirTemp(), _tempfilename,
                                        (int) this.parent._computevolume(this.parent._nexttrack.Volume,
                                        this.parent._nexttrack.Gain));
                                continue;
                            case 34:
                                state = 35;
                                this.parent._player1._playfile(File.getDirTemp(), _tempfilename,
                                        (int) this.parent._computevolume(this.parent._nexttrack.Volume,
                                        this.parent._nexttrack.Gain));
                                continue;
                            case 35:
                                state = 36;
                                continue;
                            case 36:
                                state = 45;
                                continue;
                            case 38:
                                state = 39;
                                // A stream uses the track's Url appended to the host, passed
                                // through _prepareurl before playing.
                                _url = this.parent._prepareurl(this.parent._host_name + this.parent._nexttrack.Url);
                                this.parent._writelog("Load music stream " + _url);
                                continue;
                            case 39:
                                state = 44;
                                if (this.parent._activeplayer == 1) {
                                    state = 41;
                                    continue;
                                }
                                state = 43;
                                continue;
                            case 41:
                                state = 44;
                                this.parent._player2._playurl(_url,
                                        (int) this.parent._computevolume(this.parent._nexttrack.Volume,
                                        this.parent._nexttrack.Gain));
                                continue;
                            case 43:
                                state = 44;
                                this.parent._player1._playurl(_url,
                                        (int) this.parent._computevolume(this.parent._nexttrack.Volume,
                                        this.parent._nexttrack.Gain));
                                continue;
                            case 44:
                                state = 45;
                                continue;
                            case 45:
                                state = 48;
                                // Each timer is enabled only when it is off, so a running one is
                                // left untouched. Both are on whenever this sub reaches its end.
                                if (!this.parent._adstimer.getEnabled()) {
                                    state = 47;
                                }
                                continue;
                            case 47:
                                state = 48;
                                this.parent._adstimer.setEnabled(true);
                                continue;
                            case 48:
                                state = 51;
                                if (!this.parent._scantimer.getEnabled()) {
                                    state = 50;
                                }
                                continue;
                            case 50:
                                state = 51;
                                this.parent._scantimer.setEnabled(true);
                                continue;
                            case 51:
                                state = -1;
                                this.parent._writelog("AdsTimer="
                                        + BA.ObjectToString(this.parent._adstimer.getEnabled()));
                                this.parent._writelog("ScanTimer="
                                        + BA.ObjectToString(this.parent._scantimer.getEnabled()));
                                continue;
                            case 52:
                                state = 19;
                                // os[0] is the error message passed by the decryption's
                                // completion.
                                _errormessage = (String) os[0];
                                continue;
                            case 53:
                                state = 30;
                                continue;
                            default:
                                continue;
                        }
                    }
                } catch (Exception e) {
                    // With catchState 0 the exception leaves the sub. Otherwise it is recorded as
                    // the last exception and execution jumps to the state catchState names, which
                    // is how the delete steps log their errors and carry on.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    ba.setLastException(e);
                }
            }
        }
    }

    /**
     * Toggles between the player and settings views; any other current view goes back to the
     * player view.
     */
    public static class ResumableSub_RightButton_MousePressed extends BA.ResumableSub {
        b4xmainpage parent;
        NodeWrapper.MouseEventWrapper _eventdata;
        int _result = 0;

        public ResumableSub_RightButton_MousePressed(b4xmainpage parent, NodeWrapper.MouseEventWrapper eventData) {
            this.parent = parent;
            _eventdata = eventData;
        }

        @Override
        public void resume(BA ba, Object[] os) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        this.parent._highlightbutton((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(
                                new B4XViewWrapper(), Common.Sender(ba)));
                        continue;
                    case 1:
                        state = 14;
                        // switchObjectToInt returns the position of the matching value: 0 for the
                        // player view, 1 for settings, and -1 for anything else, which falls to
                        // the default branch.
                        switch (BA.switchObjectToInt(this.parent._currentview, this.parent._view_player,
                                this.parent._view_settings)) {
                            case 0:
                                state = 3;
                                continue;
                            case 1:
                                state = 5;
                                continue;
                            default:
                                state = 13;
                                continue;
                        }
                    case 3:
                        state = 14;
                        this.parent._showsettingsview();
                        continue;
                    case 5:
                        state = 6;
                        continue;
                    case 6:
                        state = 11;
                        // Leaving settings for the player view needs a signed-in account.
                        // Otherwise a notice is shown and the view stays on settings.
                        if (this.parent._issignedin()) {
                            state = 8;
                            continue;
                        }
                        state = 10;
                        continue;
                    case 8:
                        state = 11;
                        this.parent._showplayerview();
                        continue;
                    case 10:
                        state = 11;
                        this.parent._xui.Msgbox2Async(ba, "Please sign in", this.parent.appTitle, "OK", "", "",
                                (Image) Common.Null);
                        Common.WaitFor("msgbox_result", ba, this, null);
                        state = 15;
                        return;
                    case 11:
                        state = 14;
                        continue;
                    case 13:
                        state = 14;
                        this.parent._showplayerview();
                        continue;
                    case 14:
                        state = -1;
                        continue;
                    case 15:
                        state = 11;
                        _result = (Integer) os[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }
}
