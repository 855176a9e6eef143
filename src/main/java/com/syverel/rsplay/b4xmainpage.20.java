package com.syverel.rsplay;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import javafx.scene.image.Image;

/**
 * Page logic for choosing and starting a station. Playback steps run as resumable subs that
 * suspend on network calls and pick up where they stopped.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * One track entry. Lists of these are kept per station in keyValueStore under
     * "StationTracks<id>_Data".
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

        /**
         * Sets every field to its empty value and marks the record initialized. Strings become ""
         * rather than null, so callers can compare them without null checks.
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

    public Common __c = null;
    public int _player_state_loading = 0;
    public int _play_mode_manually = 0;
    public _accountdata accountData = null;
    public _serverdata serverData = null;
    public String cacheDir4 = "";
    public int playMode = 0;
    public audioplayer player1 = null;
    public List stationTracks = null;
    public int playerState = 0;
    public int playIndex = 0;
    public int stationId = 0;
    public int catalogId = 0;
    /**
     * Set from DateTime.getNow after categories and stations have both downloaded, and saved as
     * "LastDownloadDataDateTime".
     */
    public long lastDownloadDateTime = 0L;
    public List trackQueue = null;
    public List cachedCatalogIds = null;
    public audioplayer player2 = null;
    public b4xorderedmap categories = null;
    public b4xorderedmap stationMap = null;
    public B4XViewWrapper _playerimage = null;
    public keyvaluestore keyValueStore = null;

    /**
     * State machine behind Play. The state field holds the next case to run. WaitFor suspends the
     * sub, and resume is later called again with the awaited result in objArr. Setting state to -1
     * or returning without a pending WaitFor ends the sub.
     */
    public static class ResumableSub_Play extends BA.ResumableSub {
        b4xmainpage parent;
        String _categoryid;
        int _stationid;
        String _downloadcategoriesmessage = "";
        String _downloadstationsmessage = "";
        int _previewplayerstate = 0;
        String _getnextmessage = "";
        String _subscriptioncheckmessage = "";
        List _list = null;
        List _list2 = null;
        _trackdata _td = null;
        BA.IterableList tracksGroup;
        int tracksIndex;
        int tracksCount;

        public ResumableSub_Play(b4xmainpage parent, String categoryId, int stationId) {
            this.parent = parent;
            this._categoryid = categoryId;
            this._stationid = stationId;
        }

        @Override
        public void resume(BA ba, Object[] objArr) throws Exception {
            // Steps that only branch use break to loop straight into the next state. Steps that
            // use return hand control back until the next resume call.
            while (true) {
                switch (this.state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        this.parent._traceLog("Play station " + BA.NumberToString(this._stationid));
                        break;
                    case 1:
                        this.state = 4;
                        if (!this.parent.isSignedIn()) {
                            this.state = 3;
                        }
                        break;
                    case 3:
                        this.state = 4;
                        // The sub ends here. State 4 is set but never resumed, so signing in does
                        // not continue this play request.
                        this.parent.showSignIn();
                        return;
                    case 4:
                        this.state = 15;
                        // Catalog data is fetched only when either map is empty. Otherwise the
                        // saved data is used as is.
                        if (this.parent.categories._getsize() == 0 || this.parent.stationMap._getsize() == 0) {
                            this.state = 6;
                        }
                        break;
                    case 6:
                        this.state = 7;
                        this.parent._showstartermessage("Categories update...");
                        Common.WaitFor("complete", ba, this, this.parent.downloadCategories());
                        // Set after WaitFor registers, so that the next resume lands in 100, which
                        // stores the result message and continues at 7. An empty message means
                        // success.
                        this.state = 100;
                        return;
                    case 7:
                        this.state = 10;
                        if (!this._downloadcategoriesmessage.equals("")) {
                            this.state = 9;
                        }
                        break;
                    case 9:
                        this.state = 10;
                        this.parent._showconnectionerror(this._downloadcategoriesmessage);
                        return;
                    case 10:
                        this.state = 11;
                        this.parent._showstartermessage("Stations update...");
                        Common.WaitFor("complete", ba, this, this.parent.downloadStations());
                        this.state = 101;
                        return;
                    case 11:
                        this.state = 14;
                        if (!this._downloadstationsmessage.equals("")) {
                            this.state = 13;
                        }
                        break;
                    case 13:
                        this.state = 14;
                        this.parent._showconnectionerror(this._downloadstationsmessage);
                        return;
                    case 14:
                        this.state = 15;
                        // Only reached when both downloads returned an empty message, so a failed
                        // download never updates the saved timestamp.
                        this.parent.lastDownloadDateTime = DateTime.getNow();
                        this.parent.keyValueStore._put("LastDownloadDataDateTime", Long.valueOf(this.parent.lastDownloadDateTime));
                        this.parent.refreshStationData();
                        break;
                    case 15:
                        this.state = 16;
                        // Keeps the state from before loading so that error paths can put it back
                        // instead of leaving the player stuck in loading.
                        this._previewplayerstate = this.parent.playerState;
                        this.parent.playerState = this.parent._player_state_loading;
                        break;
                    case 16:
                        this.state = 19;
                        // The artwork is cleared only when switching station, so replaying the
                        // same station keeps its image.
                        if (this.parent.stationId != this._stationid) {
                            this.state = 18;
                        }
                        break;
                    case 18:
                        this.state = 19;
                        this.parent._playerimage.SetBitmap((Image) Common.Null);
                        break;
                    case 19:
                        this.state = 20;
                        this.parent._updateplayerui();
                        break;
                    case 20:
                        this.state = 51;
                        // With no saved track list for this station, fresh tracks must be fetched.
                        // When a list is saved, playback jumps ahead to 51 and uses it.
                        if (!this.parent.keyValueStore._containskey("StationTracks" + BA.NumberToString(this._stationid) + "_Data")) {
                            this.state = 22;
                        }
                        break;
                    case 22:
                        this.state = 23;
                        break;
                    case 23:
                        this.state = 28;
                        if (this._stationid != this.parent.stationId) {
                            this.state = 25;
                        } else {
                            this.state = 27;
                        }
                        break;
                    case 25:
                        this.state = 28;
                        // The second argument is true only when switching away from the current
                        // station.
                        Common.WaitFor("complete", ba, this, this.parent.getNext(this._stationid, true));
                        this.state = 102;
                        return;
                    case 27:
                        this.state = 28;
                        Common.WaitFor("complete", ba, this, this.parent.getNext(this._stationid, false));
                        this.state = 103;
                        return;
                    case 28:
                        this.state = 31;
                        if (this.parent.updatePlayDisabled()) {
                            this.state = 30;
                        }
                        break;
                    case 30:
                        this.state = 31;
                        this.parent.stopPlayback();
                        this.parent._showconnectionerror(this.parent.accountData.Message);
                        return;
                    case 31:
                        this.state = 34;
                        // The error is shown only if the player is still loading. If another
                        // action changed the state while getNext ran, that action wins and the
                        // message is dropped.
                        if (!this._getnextmessage.equals("") && this.parent.playerState == this.parent._player_state_loading) {
                            this.state = 33;
                        }
                        break;
                    case 33:
                        this.state = 34;
                        this.parent.playerState = this._previewplayerstate;
                        this.parent._showconnectionerror(this._getnextmessage);
                        return;
                    case 34:
                        this.state = 37;
                        // Some other action took over the player during the wait, so this request
                        // ends silently.
                        if (this.parent.playerState != this.parent._player_state_loading) {
                            this.state = 36;
                        }
                        break;
                    case 36:
                        this.state = 37;
                        return;
                    case 37:
                        this.state = 38;
                        this.parent.playMode = this.parent._play_mode_manually;
                        // A freshly fetched station starts with empty queues and caches, whatever
                        // was playing before.
                        this.parent.cachedCatalogIds.Clear();
                        this.parent.trackQueue.Clear();
                        this.parent.stationTracks.Clear();
                        break;
                    case 38:
                        this.state = 41;
                        // categoryId arrives as text, so it is compared with the number's string
                        // form. Double.parseDouble accepts forms like "5.0". The int cast drops
                        // any fraction, so "3.7" becomes 3. Text that is not a number throws
                        // NumberFormatException.
                        if (!this._categoryid.equals(BA.NumberToString(this.parent.catalogId))) {
                            this.state = 40;
                        }
                        break;
                    case 40:
                        this.state = 41;
                        this.parent.catalogId = (int) Double.parseDouble(this._categoryid);
                        this.parent.keyValueStore._put("CurrentCategoryID", Integer.valueOf(this.parent.catalogId));
                        break;
                    case 41:
                        this.state = 44;
                        if (this._stationid != this.parent.stationId) {
                            this.state = 43;
                        }
                        break;
                    case 43:
                        this.state = 44;
                        this.parent.stationId = this._stationid;
                        this.parent.keyValueStore._put("CurrentStationID", Integer.valueOf(this.parent.stationId));
                        break;
                    case 44:
                        this.state = 47;
                        if (this.parent.player1.isPlaying()) {
                            this.state = 46;
                        }
                        break;
                    case 46:
                        this.state = 47;
                        this.parent.player1.FadeOut(2000);
                        break;
                    case 47:
                        this.state = 50;
                        if (this.parent.player2.isPlaying()) {
                            this.state = 49;
                        }
                        break;
                    case 49:
                        this.state = 50;
                        this.parent.player2.FadeOut(2000);
                        break;
                    case 50:
                        this.state = 51;
                        // The sub ends here and playNext drives playback. State 51 is set but
                        // never resumed.
                        this.parent.playNext();
                        return;
                    case 51:
                        this.state = 61;
                        // Reached only when the saved track list exists. Disabled play gets one
                        // subscription check, and play is refused only if it stays disabled
                        // afterwards.
                        if (this.parent.updatePlayDisabled()) {
                            this.state = 53;
                        }
                        break;
                    case 53:
                        this.state = 54;
                        Common.WaitFor("complete", ba, this, this.parent.checkSubscription());
                        this.state = 104;
                        return;
                    case 54:
                        this.state = 57;
                        if (this.parent.updatePlayDisabled()) {
                            this.state = 56;
                        }
                        break;
                    case 56:
                        this.state = 57;
                        this.parent.stopPlayback();
                        this.parent._showconnectionerror(this.parent.accountData.Message);
                        return;
                    case 57:
                        this.state = 60;
                        if (!this._subscriptioncheckmessage.equals("") && this.parent.playerState == this.parent._player_state_loading) {
                            this.state = 59;
                        }
                        break;
                    case 59:
                        this.state = 60;
                        this.parent.playerState = this._previewplayerstate;
                        this.parent._showconnectionerror(this._subscriptioncheckmessage);
                        return;
                    case 60:
                        this.state = 61;
                        break;
                    case 61:
                        // Server unavailable: offline playback needs at least 10 cached tracks
                        this.state = 83;
                        if (!this.parent.serverData.IsAvailable) {
                            this.state = 63;
                        }
                        break;
                    case 63:
                        this.state = 64;
                        this._list = new List();
                        this._list.Initialize();
                        // The fallback empty list is used only if the key vanished after the check
                        // at state 20. The stored object is wrapped back into a B4X List.
                        this._list = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) this.parent.keyValueStore._getdefault("StationTracks" + BA.NumberToString(this._stationid) + "_Data", this._list.getObject()));
                        this._list2 = new List();
                        this._list2.Initialize();
                        break;
                    case 64:
                        this.state = 75;
                        // States 105 and 106 form a loop over the saved tracks, with 66 to 74 as
                        // the loop body.
                        tracksGroup = this._list;
                        tracksIndex = 0;
                        tracksCount = tracksGroup.getSize();
                        this.state = 105;
                        break;
                    case 66:
                        this.state = 67;
                        break;
                    case 67:
                        this.state = 74;
                        // A track counts as cached when a file named by its CatalogID exists in
                        // cacheDir4.
                        if (Common.File.Exists(this.parent.cacheDir4, BA.NumberToString(this._td.CatalogID))) {
                            this.state = 69;
                        }
                        break;
                    case 69:
                        this.state = 70;
                        this._list2.Add(Integer.valueOf(this._td.CatalogID));
                        break;
                    case 70:
                        this.state = 73;
                        if (this._list2.getSize() == 10) {
                            this.state = 72;
                        }
                        break;
                    case 72:
                        this.state = 73;
                        // Overwrites the 73 set just above to leave the loop early. Counting stops
                        // once 10 cached tracks are found.
                        this.state = 75;
                        break;
                    case 73:
                        this.state = 74;
                        break;
                    case 74:
                        this.state = 106;
                        break;
                    case 75:
                        this.state = 82;
                        // For example, 25 saved tracks with only 7 cached files stops here with an
                        // error.
                        if (this._list2.getSize() < 10) {
                            this.state = 77;
                        }
                        break;
                    case 77:
                        this.state = 78;
                        break;
                    case 78:
                        this.state = 81;
                        if (this.parent.playerState == this.parent._player_state_loading) {
                            this.state = 80;
                        }
                        break;
                    case 80:
                        this.state = 81;
                        this.parent.playerState = this._previewplayerstate;
                        break;
                    case 81:
                        this.state = 82;
                        this.parent._showconnectionerror("Connection error. There are not enough tracks in the cache for offline playback");
                        return;
                    case 82:
                        this.state = 83;
                        // The full saved list becomes the play list, not just the cached tracks
                        // found above.
                        this.parent.stationTracks = this._list;
                        break;
                    case 83:
                        this.state = 86;
                        // The play list is reloaded from storage when it is empty or belongs to
                        // another station. Otherwise the in-memory list and play position carry
                        // on.
                        if (this.parent.stationTracks.getSize() == 0 || this._stationid != this.parent.stationId) {
                            this.state = 85;
                        }
                        break;
                    case 85:
                        this.state = 86;
                        // _get is safe to use without a default here, because this branch is only
                        // reached when state 20 found the key.
                        this.parent.stationTracks = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) this.parent.keyValueStore._get("StationTracks" + BA.NumberToString(this._stationid) + "_Data"));
                        // A missing saved position defaults to -1, which sits before the first
                        // track.
                        this.parent.playIndex = (int) BA.ObjectToNumber(this.parent.keyValueStore._getdefault("StationTracks" + BA.NumberToString(this._stationid) + "_PlayIndex", -1));
                        break;
                    case 86:
                        this.state = 89;
                        // Any player still sounding is faded out so that two streams do not
                        // overlap when the next track loads.
                        if (this.parent.player1.isPlaying()) {
                            this.state = 88;
                        }
                        break;
                    case 88:
                        this.state = 89;
                        this.parent.player1.FadeOut(2000);
                        break;
                    case 89:
                        this.state = 92;
                        if (this.parent.player2.isPlaying()) {
                            this.state = 91;
                        }
                        break;
                    case 91:
                        this.state = 92;
                        this.parent.player2.FadeOut(2000);
                        break;
                    case 92:
                        this.state = 93;
                        this.parent.playMode = this.parent._play_mode_manually;
                        break;
                    case 93:
                        this.state = 96;
                        if (!this._categoryid.equals(BA.NumberToString(this.parent.catalogId))) {
                            this.state = 95;
                        }
                        break;
                    case 95:
                        this.state = 96;
                        this.parent.catalogId = (int) Double.parseDouble(this._categoryid);
                        this.parent.keyValueStore._put("CurrentCategoryID", Integer.valueOf(this.parent.catalogId));
                        break;
                    case 96:
                        this.state = 99;
                        if (this._stationid != this.parent.stationId) {
                            this.state = 98;
                        }
                        break;
                    case 98:
                        this.state = 99;
                        // Unlike the fresh-download path, the queues are cleared here only on a
                        // station change. Replaying the same station keeps them.
                        this.parent.trackQueue.Clear();
                        this.parent.cachedCatalogIds.Clear();
                        this.parent.stationId = this._stationid;
                        this.parent.keyValueStore._put("CurrentStationID", Integer.valueOf(this.parent.stationId));
                        break;
                    case 99:
                        // State -1 is set before loadNext, so the loop returns right after this
                        // call and the sub ends.
                        this.state = -1;
                        this.parent.loadNext(this._stationid);
                        break;
                    case 100:
                        this.state = 7;
                        this._downloadcategoriesmessage = (String) objArr[0];
                        break;
                    case 101:
                        this.state = 11;
                        this._downloadstationsmessage = (String) objArr[0];
                        break;
                    case 102:
                        this.state = 28;
                        this._getnextmessage = (String) objArr[0];
                        break;
                    case 103:
                        this.state = 28;
                        this._getnextmessage = (String) objArr[0];
                        break;
                    case 104:
                        this.state = 54;
                        this._subscriptioncheckmessage = (String) objArr[0];
                        break;
                    case 105:
                        this.state = 75;
                        // The bound was taken once before the loop, so the list must not change
                        // size while iterating.
                        if (tracksIndex < tracksCount) {
                            this.state = 66;
                            this._td = (_trackdata) tracksGroup.Get(tracksIndex);
                        }
                        break;
                    case 106:
                        this.state = 105;
                        tracksIndex++;
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
