package com.syverel.rsplay;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.SystemTrayWrapper;
import anywheresoftware.b4j.objects.collections.JSONParser;
import anywheresoftware.b4x.object.B4XEncryption;

import b4j.example.cssutils;
import b4j.example.customlistview;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;

import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.image.Image;

/**
 * Main page of the player: holds the UI state (current view, player state, loaded catalog) and
 * switches the main pane between the list, player and starter layouts.
 * <p>
 * Main page object holding the player state, cache folder paths, timers and values restored from
 * the "Data" key-value store.
 * <p>
 * Main page of the player. It holds the account, the current and next track, and two audio players
 * used in turn.
 * <p>
 * Page state shared by the resumable subs below. The category and station maps and the last
 * download time act as a cache that is refreshed at most every six hours.
 * <p>
 * Page logic for choosing and starting a station. Playback steps run as resumable subs that
 * suspend on network calls and pick up where they stopped.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

    /**
     * Fields are only given defaults by Initialize. A bare instance has null strings and
     * IsInitialized set to false.
     * Account record, stored as a whole under the "Account" key. Initialize sets every field to an
     * empty or zero default.
     * Account settings, filled mostly from the PLAYLIST section of the next-track reply.
     */
    public static class _accountdata implements java.io.Serializable {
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

        /**
         * This resets every field, so calling it again on a used instance clears all account data.
         * Defaults for a fresh account: empty credentials and every flag off. Fields are later
         * filled from the AuthCheck response and stored whole under "Account".
         */
        public void Initialize() {
            IsInitialized = true;
            DeviceID = "";
            Token = "";
            IsPlayDisabled = false;
            IsTraceLog = false;
            SubscriptionEndDate = 0;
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
     * This holds whether the server is available and when it was last connected.
     * Reachability of the server, written by the connection check and read by the download list
     * and the icon update.
     * Holds the server reachability state. Initialize starts it as unavailable with no connection
     * time.
     * Whether the server last answered and when. ConnectionDateTime is in DateTime ticks.
     */
    public static class _serverdata implements java.io.Serializable {
        public boolean IsInitialized;
        public boolean IsAvailable;
        public long ConnectionDateTime;

        /**
         * IsAvailable stays false until an authorization check gets an answer from the server.
         */
        public void Initialize() {
            IsInitialized = true;
            IsAvailable = false;
            ConnectionDateTime = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * This one record type serves both music tracks and ads, which are told apart by Playtype.
     * Track details for playback and caching. CatalogID also names the cached file.
     * One playable track as built from a next-track reply. Url has already passed through
     * _stripbaseurl.
     * One track entry. Lists of these are kept per station in keyValueStore under
     * "StationTracks<id>_Data".
     */
    public static class _trackdata implements java.io.Serializable {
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
         * Strings start empty rather than null, so callers can compare them with "" directly.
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
            Gain = 0;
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
     * Category record. Initialize sets IsInitialized and resets every field to 0 or an empty
     * string.
     * Per-category record; Stations is kept as a single string.
     * One parsed category. Initialize sets empty strings and ID 0, which match the parser defaults
     * for missing keys.
     * Stations holds a comma-separated list that is split before the station list is shown.
     */
    public static class _categorydata implements java.io.Serializable {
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
     * Station record, with the same Initialize convention as _categorydata.
     * ImagePath is appended to _host_name to fetch the station image, and the file name taken from
     * it locates the cached copy in stationImagesDir.
     */
    public static class _stationdata implements java.io.Serializable {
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

    public static HashMap<String, Method> htSubs;
    public Common __c = null;
    public String _host_name = "";
    public int _view_player = 0;
    public int _view_categories = 0;
    public int _view_stations = 0;
    public int _view_settings = 0;
    public int _view_favorites = 0;
    public int _view_search = 0;
    public int _player_state_stopped = 0;
    public int _player_state_loading = 0;
    public int _player_state_playing = 0;
    public int _player_status_stopped = 0;
    public int _player_status_playing = 0;
    public int _play_mode_manually = 0;
    public int _play_mode_automatically = 0;
    public int _play_type_music = 0;
    public int _play_type_ad = 0;
    public int _file_type_m4a_48 = 0;
    public int _update_none = 0;
    public int _update_downloading = 0;
    public int _update_downloaded = 0;
    public int _update_error = 0;
    public String cacheDir = "";
    public b4xmainpage._accountdata accountData = null;
    public b4xmainpage._serverdata serverData = null;
    public b4xmainpage._trackdata currentTrack = null;
    public b4xmainpage._trackdata nextTrack = null;
    public String userAgent = "";
    public String appTitle = "";
    public String formattedVersion = "";
    /**
     * Sent as a request header and also used as the prefix of the temp file names for decrypted
     * tracks.
     */
    public String ttlParam = "";
    public String updateDir = "";
    public String adsDir = "";
    public String musicDir = "";
    public String categoryImagesDir = "";
    public String stationImagesDir = "";
    public String encryptionKey = "";
    public boolean isLoadNextScheduled = false;
    /**
     * Busy flag of the history upload: it is set before a post
     * starts and cleared when it ends, and a tick that finds it set returns at once.
     */
    public boolean isHistoryUploading = false;
    public boolean isTracelogUploading = false;
    public boolean isDownloading = false;
    public boolean isStarterShown = false;
    public boolean cacheOptimizePending = false;
    public int playMode = 0;
    public int playerState = 0;
    public int categoriesScrollOffset = 0;
    public int playerStatus = 0;
    public int currentView = 0;
    /**
     * Index of the current track in stationTracks. It is -1 after a fresh fetch that did not
     * contain that track, and it is saved per station in keyValueStore.
     */
    public int playIndex = 0;
    /**
     * Only the value 1 is tested: 1 sends the next track to player2, and every other value sends
     * it to player1. PlayNext reads this field but does not switch it.
     */
    public int activePlayer = 0;
    public int stationId = 0;
    public int categoryId = 0;
    public int lastCategoryID = 0;
    /**
     * Applied as the vertical scroll offset of the station list when returning from
     * the player, and is reset to 0 when the category changed.
     * Scroll offset of the station list, restored when the stations view is shown again
     */
    public int stationsScrollOffset = 0;
    // View that was shown before the current one
    public int previousView = 0;
    public int updateState = 0;
    public double appVersion = 0;
    public double versionCode = 0;
    /**
     * Holds DateTime.Now ticks and is persisted under the key "LastDownloadDataDateTime", which
     * differs from the field name.
     * Set from DateTime.getNow after categories and stations have both downloaded, and saved as
     * "LastDownloadDataDateTime".
     */
    public long lastDownloadDateTime = 0;
    public List cacheHistory = null;
    /**
     * CatalogIDs of tracks the user removed, saved under "TracksSuppressedList" in keyValueStore.
     */
    public List suppressedTracks = null;
    public List adQueue = null;
    /**
     * Tracks picked for download are inserted at the front of this queue.
     */
    public List trackQueue = null;
    public List cachedCatalogIds = null;
    public List historyList = null;
    public List tracelogList = null;
    public List stationTracks = null;
    public List favoriteIds = null;
    public b4xorderedmap stationMap = null;
    public b4xorderedmap categories = null;
    public Timer tracelogTimer = null;
    public Timer adsTimer = null;
    public Timer scanTimer = null;
    public Timer loadNextTimer = null;
    public Timer statusTimer = null;
    public Timer historyTimer = null;
    public Timer downloadTimer = null;
    public Timer downloadNextTimer = null;
    public Timer suppressedTimer = null;
    public Timer updateTimer = null;
    public int textColor = 0;
    public int accentColor = 0;
    public int backgroundColor = 0;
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
    public B4XViewWrapper rootPanel = null;
    public B4XViewWrapper _playerimage = null;
    public B4XViewWrapper _startertextfield = null;
    public B4XViewWrapper _didtextfield = null;
    public B4XViewWrapper _toktextfield = null;
    public loadingindicator _playerloader = null;
    public loadingindicator _starterloader = null;
    public circularprogressbar _playerprogress = null;
    public customlistview _customlistview = null;
    public keyvaluestore keyValueStore = null;
    public audioplayer player1 = null;
    public audioplayer player2 = null;
    public iniparser adsParser = null;
    public B4XViewWrapper.XUI xui = null;
    public SystemTrayWrapper systemTray = null;
    public SystemTrayWrapper.TrayIconWrapper trayIcon = null;
    public cssutils cssUtils = null;
    public main _main = null;
    public b4xpages pages = null;
    public b4xcollections collections = null;
    public httputils2service httpService = null;



	  private void innerInitialize(anywheresoftware.b4a.BA _ba) throws Exception{
	    if (this.ba == null) {
	      this.ba = new FxBA("com.syverel.rsplay", "com.syverel.rsplay.b4xmainpage", this);
	      // htSubs is static, so the sub lookup by reflection runs once for the first instance,
	      // and every later instance shares the same map.
	      if (htSubs == null) {
	        this.ba.loadHtSubs(getClass());
		htSubs = this.ba.htSubs;
	      }
	      this.ba.htSubs = htSubs;
	    }
	    // class_globals must run only after ba is set, because both branches dispatch through it.
	    // In shell mode, the method is invoked directly by reflection rather than raised as an
	    // event.
	    if (BA.isShellModeRuntimeCheck(this.ba))
	        getClass().getMethod("_class_globals", b4xmainpage.class).invoke(this, new Object[]{null});
	    else
	        this.ba.raiseEvent2(null, true, "class_globals", false);
	}

    // Queues every scheduled ad from the ads ini file that is due at the current minute.
    public String processAdScheduling() throws Exception {
        if (!adsParser.IsInitialized()) {
            return "";
        }
        // Ads are only checked at the start of each minute
        if (DateTime.GetSecond(DateTime.getNow()) == 0) {
            long now = DateTime.getNow();
            String adsSection = "ADS";
            // Numeric ini values go through Double.parseDouble and a cast, so "1.0" reads as 1,
            // while a non-numeric value throws NumberFormatException and ends the whole pass.
            int adsLimit = (int) Double.parseDouble(adsParser.getValue(adsSection, "NumberOfAds",
                    BA.NumberToString(0)));
            // Ads live in sections AD_1 … AD_n, where n is NumberOfAds. A missing or zero
            // NumberOfAds means no ad is checked.
            for (int adIndex = 1; adIndex <= adsLimit; adIndex++) {
                String adSection = "AD_" + BA.NumberToString(adIndex);
                // A missing Status reads as 0, and only Status 1 is scheduled. A missing Interval
                // defaults to 30 minutes, and missing WeekDays to every day.
                int status = (int) Double.parseDouble(adsParser.getValue(adSection, "Status",
                        BA.NumberToString(0)));
                int interval = (int) Double.parseDouble(adsParser.getValue(adSection, "Interval",
                        BA.NumberToString(30)));
                String startDate = adsParser.getValue(adSection, "StartDate", "");
                String endDate = adsParser.getValue(adSection, "EndDate", "");
                String startTime = adsParser.getValue(adSection, "StartTime", "");
                String endTime = adsParser.getValue(adSection, "EndTime", "");
                String weekDays = adsParser.getValue(adSection, "WeekDays", "1111111");
                // An ad with no StartDate is never queued.
                if (status == 1 && !startDate.equals("")) {
                    // The start date is inclusive, so an ad starting today is eligible today.
                    if (DateTime.DateParse(startDate) <= DateTime.DateParse(DateTime.Date(now))) {
                        if (!endDate.equals("")) {
                            // The end date is inclusive too, because only a date strictly before
                            // today skips the ad. An empty EndDate means it has no end.
                            if (DateTime.DateParse(endDate) < DateTime.DateParse(DateTime.Date(now))) {
                                continue;
                            }
                        }
                        String today = DateTime.Date(now);
                        long currentTime = DateTime.DateTimeParse(today, DateTime.Time(now));
                        // An ad with no StartTime is never queued, because the interval below is
                        // counted from it.
                        if (!startTime.equals("")) {
                            if (DateTime.DateTimeParse(DateTime.Date(now), startTime) <= currentTime) {
                                if (!endTime.equals("")) {
                                    // EndTime is inclusive, and an empty EndTime lets the ad
                                    // repeat until midnight.
                                    if (DateTime.DateTimeParse(DateTime.Date(now), endTime) < currentTime) {
                                        continue;
                                    }
                                }
                                // Due when the minutes since the start time are a multiple of the interval
                                if ((long) ((currentTime - DateTime.DateTimeParse(DateTime.Date(now), startTime)) / 1000.0 / 60.0)
                                        % interval == 0L) {
                                    int dayOfWeek = DateTime.GetDayOfWeek(now);
                                    // WeekDays holds one '0'/'1' flag per day, starting with Sunday
                                    if (weekDays.substring(dayOfWeek - 1, dayOfWeek).equals(BA.NumberToString(1))) {
                                        // Ads reuse the track record. Playtype set to
                                        // _play_type_ad is what marks the entry as an ad.
                                        _trackdata adTrack = new _trackdata();
                                        adTrack.Initialize();
                                        adTrack.CatalogID = (int) Double.parseDouble(adsParser.getValue(adSection,
                                                "ID", BA.NumberToString(0)));
                                        adTrack.StationName = "Custom Ad";
                                        adTrack.Artist = "Ad: " + BA.NumberToString(adTrack.CatalogID);
                                        adTrack.Title = adsParser.getValue(adSection, "Title", "");
                                        adTrack.Url = _stripbaseurl(adsParser.getValue(adSection, "File", ""));
                                        adTrack.StationID = activePlayer;
                                        adTrack.Playtype = _play_type_ad;
                                        // The duplicate check compares CatalogIDs, so an ad that
                                        // comes due again while still waiting in adQueue is not
                                        // queued a second time.
                                        boolean alreadyQueued = isCatalogIdQueued(BA.NumberToString(adTrack.CatalogID),
                                                adQueue);
                                        if (!alreadyQueued) {
                                            adQueue.Add(adTrack);
                                            _tracelog("Added Ad " + BA.NumberToString(adTrack.CatalogID));
                                        } else {
                                            _tracelog("Ad " + BA.NumberToString(adTrack.CatalogID)
                                                    + " already in queue");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This always returns an empty string. Its only effect is on adQueue.
        return "";
    }

    public void _adstimer_tick() throws Exception {
        // This starts the coroutine right away. It runs synchronously up to its first wait, and
        // then this call returns without waiting for it.
        new ResumableSub_AdsTimer_Tick(this).resume(ba, null);
    }

    public void _jobdone(httpjob job) throws Exception {}

    public String _authbutton_mousepressed(NodeWrapper.MouseEventWrapper eventData) throws Exception {
        authorization();
        return "";
    }

    public void authorization() throws Exception {
        new ResumableSub_Authorization(this).resume(ba, null);
    }

    public void _msgbox_result(int result) throws Exception {}

    public void _complete(String value) throws Exception {}

    /**
     * The check begins running before the wrapper is returned, so callers can Wait For it to
     * complete.
     */
    public Common.ResumableSubWrapper authorizationCheck(String deviceId, String token) throws Exception {
        ResumableSub_AuthorizationCheck check = new ResumableSub_AuthorizationCheck(this, deviceId, token);
        check.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), check);
    }

    /**
     * This returns a wrapper so the page framework can wait for the asynchronous close decision.
     */
    public Common.ResumableSubWrapper _b4xpage_closerequest() throws Exception {
        ResumableSub_B4XPage_CloseRequest request = new ResumableSub_B4XPage_CloseRequest(this);
        request.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), request);
    }

    public void _b4xpage_created(B4XViewWrapper root) throws Exception {
        new ResumableSub_B4XPage_Created(this, root).resume(ba, null);
    }

    public String _b4xpage_resize(float width, float height) throws Exception {
        return "";
    }

    /**
     * Like the other wrapper-returning subs, this is already running when it returns, and callers
     * wait on the wrapper to learn when it has finished.
     */
    public Common.ResumableSubWrapper cacheOptimization() throws Exception {
        ResumableSub_CacheOptimization optimization = new ResumableSub_CacheOptimization(this);
        optimization.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(),
                optimization);
    }

    /**
     * The button, image and label of a category all route to onCategoryClick. That sub receives
     * whichever view raised the event, taken from Common.Sender.
     */
    public String _categorybutton_mousepressed(NodeWrapper.MouseEventWrapper eventData) throws Exception {
        onCategoryClick((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(ba)));
        return "";
    }

    public String _categoryimage_mousepressed(NodeWrapper.MouseEventWrapper eventData) throws Exception {
        onCategoryClick((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(ba)));
        return "";
    }

    public void categoryImagesUpdate() throws Exception {
        new ResumableSub_CategoryImagesUpdate(this).resume(ba, null);
    }

    public String _categorylabel_mousepressed(NodeWrapper.MouseEventWrapper eventData) throws Exception {
        onCategoryClick((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(ba)));
        return "";
    }

    public void checkUpdate() throws Exception {
        new ResumableSub_CheckUpdate(this).resume(ba, null);
    }

public String  _class_globals() throws Exception{
 //BA.debugLine="Sub Class_Globals";
 //BA.debugLine="Private Host_Name As String = GetSystemProperty(\"rsplay.host\", \"http://localhost:8080\")";
_host_name = anywheresoftware.b4a.keywords.Common.GetSystemProperty("rsplay.host","http://localhost:8080");
 //BA.debugLine="Private Const VIEW_PLAYER As Int = 1, VIEW_CATEGORIES As Int = 2, VIEW_STATIONS As Int = 3";
_view_player = (int) (1);
_view_categories = (int) (2);
_view_stations = (int) (3);
 //BA.debugLine="Private Const VIEW_SETTINGS As Int = 4, VIEW_FAVORITES As Int = 5, VIEW_SEARCH As Int = 6";
_view_settings = (int) (4);
_view_favorites = (int) (5);
_view_search = (int) (6);
 //BA.debugLine="Private Const PLAYER_STATE_STOPPED As Int = 0, PLAYER_STATE_LOADING As Int = 1, PLAYER_STATE_PLAYING As Int = 2";
_player_state_stopped = (int) (0);
_player_state_loading = (int) (1);
_player_state_playing = (int) (2);
 //BA.debugLine="Private Const PLAYER_STATUS_STOPPED As Int = 0, PLAYER_STATUS_PLAYING As Int = 1";
_player_status_stopped = (int) (0);
_player_status_playing = (int) (1);
 //BA.debugLine="Private Const PLAY_MODE_MANUALLY As Int = 1, PLAY_MODE_AUTOMATICALLY As Int = 2";
_play_mode_manually = (int) (1);
_play_mode_automatically = (int) (2);
 //BA.debugLine="Private Const PLAY_TYPE_MUSIC As Int = 0, PLAY_TYPE_AD As Int = 1";
_play_type_music = (int) (0);
_play_type_ad = (int) (1);
 //BA.debugLine="Private Const FILE_TYPE_M4A_48 As Int = 1";
_file_type_m4a_48 = (int) (1);
 //BA.debugLine="Private Const UPDATE_NONE As Int = 0, UPDATE_DOWNLOADING As Int = 1, UPDATE_DOWNLOADED As Int = 2, UPDATE_ERROR As Int = 3";
_update_none = (int) (0);
_update_downloading = (int) (1);
_update_downloaded = (int) (2);
_update_error = (int) (3);
 //BA.debugLine="Private cacheOptimizePending As Boolean = True";
cacheOptimizePending = true;
 //BA.debugLine="Private accountData As AccountData, serverData As ServerData";
accountData = new com.syverel.rsplay.b4xmainpage._accountdata();
serverData = new com.syverel.rsplay.b4xmainpage._serverdata();
 //BA.debugLine="Private currentTrack, nextTrack As TrackData";
currentTrack = new com.syverel.rsplay.b4xmainpage._trackdata();
nextTrack = new com.syverel.rsplay.b4xmainpage._trackdata();
 //BA.debugLine="Private cacheHistory, suppressedTracks, adQueue, trackQueue, cachedCatalogIds, historyList, tracelogList, stationTracks, favoriteIds As List";
cacheHistory = new anywheresoftware.b4a.objects.collections.List();
suppressedTracks = new anywheresoftware.b4a.objects.collections.List();
adQueue = new anywheresoftware.b4a.objects.collections.List();
trackQueue = new anywheresoftware.b4a.objects.collections.List();
cachedCatalogIds = new anywheresoftware.b4a.objects.collections.List();
historyList = new anywheresoftware.b4a.objects.collections.List();
tracelogList = new anywheresoftware.b4a.objects.collections.List();
stationTracks = new anywheresoftware.b4a.objects.collections.List();
favoriteIds = new anywheresoftware.b4a.objects.collections.List();
 //BA.debugLine="Private stationMap, categories As B4XOrderedMap";
stationMap = new com.syverel.rsplay.b4xorderedmap();
categories = new com.syverel.rsplay.b4xorderedmap();
 //BA.debugLine="Private tracelogTimer, adsTimer, scanTimer, loadNextTimer, statusTimer, historyTimer, downloadTimer, downloadNextTimer, suppressedTimer, updateTimer As Timer";
tracelogTimer = new anywheresoftware.b4a.objects.Timer();
adsTimer = new anywheresoftware.b4a.objects.Timer();
scanTimer = new anywheresoftware.b4a.objects.Timer();
loadNextTimer = new anywheresoftware.b4a.objects.Timer();
statusTimer = new anywheresoftware.b4a.objects.Timer();
historyTimer = new anywheresoftware.b4a.objects.Timer();
downloadTimer = new anywheresoftware.b4a.objects.Timer();
downloadNextTimer = new anywheresoftware.b4a.objects.Timer();
suppressedTimer = new anywheresoftware.b4a.objects.Timer();
updateTimer = new anywheresoftware.b4a.objects.Timer();
 //BA.debugLine="Private LeftButton, SearchButton, FavoritesButton, RightButton, MusicButton, PlayButton, NextButton, AuthButton, StarterButton, PlayerFavoriteButton, PlayerSuppressButton As B4XView";
_leftbutton = new anywheresoftware.b4a.objects.B4XViewWrapper();
_searchbutton = new anywheresoftware.b4a.objects.B4XViewWrapper();
_favoritesbutton = new anywheresoftware.b4a.objects.B4XViewWrapper();
_rightbutton = new anywheresoftware.b4a.objects.B4XViewWrapper();
_musicbutton = new anywheresoftware.b4a.objects.B4XViewWrapper();
_playbutton = new anywheresoftware.b4a.objects.B4XViewWrapper();
_nextbutton = new anywheresoftware.b4a.objects.B4XViewWrapper();
_authbutton = new anywheresoftware.b4a.objects.B4XViewWrapper();
_starterbutton = new anywheresoftware.b4a.objects.B4XViewWrapper();
_playerfavoritebutton = new anywheresoftware.b4a.objects.B4XViewWrapper();
_playersuppressbutton = new anywheresoftware.b4a.objects.B4XViewWrapper();
 //BA.debugLine="Private HeaderPane, MainPane, HeaderLabel, StationNameLabel, ArtistNameLabel, TrackNameLabel, CacheLabel As B4XView";
_headerpane = new anywheresoftware.b4a.objects.B4XViewWrapper();
_mainpane = new anywheresoftware.b4a.objects.B4XViewWrapper();
_headerlabel = new anywheresoftware.b4a.objects.B4XViewWrapper();
_stationnamelabel = new anywheresoftware.b4a.objects.B4XViewWrapper();
_artistnamelabel = new anywheresoftware.b4a.objects.B4XViewWrapper();
_tracknamelabel = new anywheresoftware.b4a.objects.B4XViewWrapper();
_cachelabel = new anywheresoftware.b4a.objects.B4XViewWrapper();
 //BA.debugLine="Private StarterIcon, StarterLabel, VersionLabel, MessageLabel, DIDLabel, TOKLabel, UpdateButton, rootPanel, PlayerImage As B4XView";
_startericon = new anywheresoftware.b4a.objects.B4XViewWrapper();
_starterlabel = new anywheresoftware.b4a.objects.B4XViewWrapper();
_versionlabel = new anywheresoftware.b4a.objects.B4XViewWrapper();
_messagelabel = new anywheresoftware.b4a.objects.B4XViewWrapper();
_didlabel = new anywheresoftware.b4a.objects.B4XViewWrapper();
_toklabel = new anywheresoftware.b4a.objects.B4XViewWrapper();
_updatebutton = new anywheresoftware.b4a.objects.B4XViewWrapper();
rootPanel = new anywheresoftware.b4a.objects.B4XViewWrapper();
_playerimage = new anywheresoftware.b4a.objects.B4XViewWrapper();
 //BA.debugLine="Private StarterTextField, DIDTextField, TOKTextField As B4XView";
_startertextfield = new anywheresoftware.b4a.objects.B4XViewWrapper();
_didtextfield = new anywheresoftware.b4a.objects.B4XViewWrapper();
_toktextfield = new anywheresoftware.b4a.objects.B4XViewWrapper();
 //BA.debugLine="Private PlayerLoader, StarterLoader As LoadingIndicator";
_playerloader = new com.syverel.rsplay.loadingindicator();
_starterloader = new com.syverel.rsplay.loadingindicator();
 //BA.debugLine="Private PlayerProgress As CircularProgressBar";
_playerprogress = new com.syverel.rsplay.circularprogressbar();
 //BA.debugLine="Private CustomListView As CustomListView";
_customlistview = new b4j.example.customlistview();
 //BA.debugLine="Private keyValueStore As KeyValueStore";
keyValueStore = new com.syverel.rsplay.keyvaluestore();
 //BA.debugLine="Private Player1, Player2 As AudioPlayer";
player1 = new com.syverel.rsplay.audioplayer();
player2 = new com.syverel.rsplay.audioplayer();
 //BA.debugLine="Private adsParser As IniParser";
adsParser = new com.syverel.rsplay.iniparser();
 //BA.debugLine="Private xui As XUI";
xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
 //BA.debugLine="Private systemTray As SystemTray";
systemTray = new anywheresoftware.b4j.objects.SystemTrayWrapper();
 //BA.debugLine="Private trayIcon As TrayIcon";
trayIcon = new anywheresoftware.b4j.objects.SystemTrayWrapper.TrayIconWrapper();
 //BA.debugLine="End Sub";
return "";
}


/**
 * Order matters here. Paths are built first, then every list, map and record is initialized, and
 * only then is the store read. The stored values fall back to those empty objects.
 */
public String  _initialize(BA ba) throws Exception{
innerInitialize(ba);
String _username = "";
String _osarch = "";
String _osname = "";
String _osversion = "";
String _userdir = "";
String _computername = "";
// A zero animation duration makes page changes happen without a transition.
b4xpages._getmanager().AnimationDuration = (int) (0);
// These formats apply to every later date and time conversion in the program.
__c.DateTime.setDateFormat("MM/dd/yyyy");
__c.DateTime.setTimeFormat("HH:mm:ss");
appTitle = _main._decodedvalue;
appVersion = _main._versioncode;
// The version code is shown as a fraction with exactly two decimals and no
// grouping, so 417 becomes "4.17".
formattedVersion = __c.NumberFormat2(appVersion/(double)100,(int) (1),(int) (2),(int) (2),__c.False);
updateDir = __c.File.DirData(appTitle);
_username = __c.GetSystemProperty("user.name","");
_osarch = __c.GetSystemProperty("os.arch","");
_osname = __c.GetSystemProperty("os.name","");
_osversion = __c.GetSystemProperty("os.version","");
_userdir = __c.GetSystemProperty("user.dir","");
_computername = "";
// COMPUTERNAME is only read on Windows. If the lookup fails, it stays empty and the fingerprint is
// still built.
if (_iswindows()) { 
try {
_computername = __c.GetEnvironmentVariable("COMPUTERNAME","");
} catch (Exception e) {
this.ba.setLastException(e);
_computername = "";
}
}
// The marker file is written only once, so its modification time stays stable across launches.
// Deleting it changes ttlParam.
if (__c.File.Exists(updateDir,"Copyright.txt")==__c.False) { 
__c.File.WriteString(updateDir,"Copyright.txt","Example Broadcasting Co \u00a9 Example Region");
}
// The marker file's timestamp together with the machine details forms the install fingerprint.
ttlParam = getMD5(BA.NumberToString(__c.File.LastModified(updateDir,"Copyright.txt"))+_username+_computername+_osarch+_osname+_osversion+_userdir);
userAgent = "ExampleRadio Player (OS: "+_osname+")";
// The four subfolders below are built from this path, so it must be set first.
cacheDir = __c.File.Combine(updateDir,"Cache");
musicDir = __c.File.Combine(cacheDir,"Music");
adsDir = __c.File.Combine(cacheDir,"Ads");
categoryImagesDir = __c.File.Combine(cacheDir,"CategoryImages");
stationImagesDir = __c.File.Combine(cacheDir,"StationImages");
_createfolders();
accountData.Initialize();
serverData.Initialize();
currentTrack.Initialize();
nextTrack.Initialize();
cacheHistory.Initialize();
suppressedTracks.Initialize();
adQueue.Initialize();
trackQueue.Initialize();
cachedCatalogIds.Initialize();
tracelogList.Initialize();
historyList.Initialize();
favoriteIds.Initialize();
stationTracks.Initialize();
categories._initialize(this.ba);
stationMap._initialize(this.ba);
player1._initialize(this.ba,"Player1",this);
player2._initialize(this.ba,"Player2",this);
keyValueStore._initialize(this.ba,updateDir,"Data");
// A stored record replaces the freshly initialized one entirely.
if (keyValueStore.ContainsKey("Account")) { 
accountData = (_accountdata)(keyValueStore._get("Account"));
}else {
// Move the separately stored account values into one "Account" entry.
accountData.DeviceID = BA.ObjectToString(keyValueStore.GetOrDefault("DeviceID",(Object)("")));
accountData.Token = BA.ObjectToString(keyValueStore.GetOrDefault("Token",(Object)("")));
accountData.IsPlayDisabled = BA.ObjectToBoolean(keyValueStore.GetOrDefault("PlayDisabled",(Object)(__c.False)));
accountData.IsTraceLog = BA.ObjectToBoolean(keyValueStore.GetOrDefault("TraceLog",(Object)(__c.False)));
accountData.SubscriptionEndDate = BA.ObjectToLongNumber(keyValueStore.GetOrDefault("SubscriptionEndDate",(Object)(0)));
// A missing old value gives 10 here, whereas Initialize gives 0.
accountData.VolumeAds = (int) (BA.ObjectToNumber(keyValueStore.GetOrDefault("VolumeAds",(Object)(10))));
// The combined entry is put before the old keys are removed. After the Save below, later launches
// take the branch above.
keyValueStore._put("Account",(Object)(accountData));
if (keyValueStore.ContainsKey("DeviceID")) { 
keyValueStore.Remove("DeviceID");
}
if (keyValueStore.ContainsKey("Token")) { 
keyValueStore.Remove("Token");
}
if (keyValueStore.ContainsKey("PlayDisabled")) { 
keyValueStore.Remove("PlayDisabled");
}
if (keyValueStore.ContainsKey("TraceLog")) { 
keyValueStore.Remove("TraceLog");
}
if (keyValueStore.ContainsKey("SubscriptionEndDate")) { 
keyValueStore.Remove("SubscriptionEndDate");
}
if (keyValueStore.ContainsKey("VolumeAds")) { 
keyValueStore.Remove("VolumeAds");
}
keyValueStore.Save();
}
// A missing connection time is treated as the current moment.
serverData.ConnectionDateTime = BA.ObjectToLongNumber(keyValueStore.GetOrDefault("LastConnectionDateTime",(Object)(__c.DateTime.getNow())));
// If a key is missing, the empty list initialized above is used, so these lists are never
// uninitialized after this point.
suppressedTracks = (List) AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List)(keyValueStore.GetOrDefault("TracksSuppressedList",(Object)(suppressedTracks.getObject()))));
favoriteIds = (List) AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List)(keyValueStore.GetOrDefault("FavoritesList",(Object)(favoriteIds.getObject()))));
historyList = (List) AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List)(keyValueStore.GetOrDefault("HistoryList",(Object)(historyList.getObject()))));
tracelogList = (List) AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List)(keyValueStore.GetOrDefault("TracelogList",(Object)(tracelogList.getObject()))));
cacheHistory = (List) AbsObjectWrapper.ConvertToWrapper(new List(),(java.util.List)(keyValueStore.GetOrDefault("CacheHistoryList",(Object)(cacheHistory.getObject()))));
// Category and station both default to 1. The last category starts equal to the current one.
categoryId = (int) (BA.ObjectToNumber(keyValueStore.GetOrDefault("CurrentCategoryID",(Object)(1))));
lastCategoryID = categoryId;
stationId = (int) (BA.ObjectToNumber(keyValueStore.GetOrDefault("CurrentStationID",(Object)(1))));
// The stored VersionCode is read for the version check below. A missing value
// reads as 0.
versionCode = BA.ObjectToNumber(keyValueStore.GetOrDefault("VersionCode",(Object)(0)));
lastDownloadDateTime = BA.ObjectToLongNumber(keyValueStore.GetOrDefault("LastDownloadDataDateTime",(Object)(0)));
// Maps stored by versions before 411 are discarded.
if (versionCode<411) { 
keyValueStore.Remove("CategoriesMap");
keyValueStore.Remove("StationsMap");
 };
// AddAll runs after the version check, so discarded maps are never merged in.
categories.AddAll(keyValueStore.GetOrDefault("CategoriesMap",(Object)(categories.getMap())));
stationMap.AddAll(keyValueStore.GetOrDefault("StationsMap",(Object)(stationMap.getMap())));
// TicksPerSecond is 1000, so these intervals are 10 000 ms. The second argument is the event
// prefix, and the timer's tick handler is matched by that name.
downloadTimer.Initialize(this.ba,"DownloadTimer",(long) (10*__c.DateTime.TicksPerSecond*1L));
downloadNextTimer.Initialize(this.ba,"DownloadNextTimer",(long) (10*__c.DateTime.TicksPerSecond*1L));
tracelogTimer.Initialize(this.ba,"TracelogTimer",(long) (10*__c.DateTime.TicksPerSecond*1L));
historyTimer.Initialize(this.ba,"HistoryTimer",(long) (10*__c.DateTime.TicksPerSecond*1L));
statusTimer.Initialize(this.ba,"StatusTimer",(long) (30*__c.DateTime.TicksPerSecond*1L));
scanTimer.Initialize(this.ba,"ScanTimer",(long) (1*__c.DateTime.TicksPerSecond*1L));
loadNextTimer.Initialize(this.ba,"LoadNextTimer",(long) (1*__c.DateTime.TicksPerSecond*1L));
adsTimer.Initialize(this.ba,"AdsTimer",(long) (1*__c.DateTime.TicksPerSecond*1L));
suppressedTimer.Initialize(this.ba,"TracksSuppressedTimer",(long) (1*__c.DateTime.TicksPerSecond));
updateTimer.Initialize(this.ba,"UpdateTimer",(long) (1*__c.DateTime.TicksPerSecond*1L));
// Only these four timers start here. The other six stay disabled.
statusTimer.setEnabled(__c.True);
historyTimer.setEnabled(__c.True);
tracelogTimer.setEnabled(__c.True);
downloadTimer.setEnabled(__c.True);
return "";
}


    /**
     * Refreshes the player widgets only while the player view is current; from any other view it
     * returns without touching them.
     */
    public String updatePlayerUi() throws Exception {
        if (currentView != _view_player) {
            return "";
        }
        // Cases 0, 1 and 2 are the positions of the stopped, loading and playing constants. A
        // state matching none of them skips to the update-button block.
        switch (BA.switchObjectToInt(playerState, _player_state_stopped, _player_state_loading, _player_state_playing)) {
            case 0:
                _headerlabel.setText("");
                _setdefaultcursoronhover(_headerlabel);
                _playerloader.stopAnimation();
                B4XViewWrapper.B4XBitmapWrapper logoBitmap = loadBitmap(Common.File.getDirAssets(), "logo.jpg");
                _playerimage.SetBitmap(logoBitmap.getObject());
                _stationnamelabel.setText("");
                _artistnamelabel.setText("");
                _tracknamelabel.setText("");
                _messagelabel.setText("");
                _playerfavoritebutton.setVisible(false);
                _playersuppressbutton.setVisible(false);
                // icon-font glyph codes
                _playbutton.setText(BA.ObjectToString(Common.Chr(57399)));
                // Stopped and loading reset the progress ring to 0. Playing leaves its value
                // untouched.
                _playerprogress._setvalue((float) (0));
                break;
            case 1:
                _headerlabel.setText("");
                _setdefaultcursoronhover(_headerlabel);
                // While loading, the image is cleared and the loader spins. The other two states
                // stop it.
                _playerimage.SetBitmap((Image) (Common.Null));
                _playerloader.startAnimation();
                _stationnamelabel.setText("");
                _artistnamelabel.setText("");
                _tracknamelabel.setText("");
                _playerfavoritebutton.setVisible(false);
                _playersuppressbutton.setVisible(false);
                _playbutton.setText(BA.ObjectToString(Common.Chr(57396)));
                _playerprogress._setvalue((float) (0));
                break;
            case 2:
                // The playing state reads categoryId, currentTrack and its StationID from the maps
                // without checks, so all of them must be present before this state is shown.
                _headerlabel.setText(((_categorydata) (categories._get(categoryId))).Name);
                _sethandcursoronhover(_headerlabel);
                _stationnamelabel.setText(currentTrack.StationName);
                _stationdata stationData = (_stationdata) stationMap._get(currentTrack.StationID);
                _playerloader.stopAnimation();
                _loadimage(_playerimage, stationData.ImagePath, stationImagesDir);
                _artistnamelabel.setText(currentTrack.Artist);
                _tracknamelabel.setText(currentTrack.Title);
                if (currentTrack.IsCacheMode) {
                    _messagelabel.setText("Caching Mode");
                } else {
                    _messagelabel.setText("Streaming Mode");
                }
                if (favoriteIds.IndexOf(stationId) > -1) {
                    _playerfavoritebutton.setText(BA.ObjectToString(Common.Chr(59517)));
                } else {
                    _playerfavoritebutton.setText(BA.ObjectToString(Common.Chr(59518)));
                }
                _playerfavoritebutton.setVisible(true);
                _playersuppressbutton.setVisible(true);
                _playbutton.setText(BA.ObjectToString(Common.Chr(57396)));
                break;
        }
        // Runs in every player state. The message label and the update button are never visible
        // together.
        if (updateState == _update_downloaded) {
            _messagelabel.setVisible(false);
            _updatebutton.setVisible(true);
        } else {
            _messagelabel.setVisible(true);
            _updatebutton.setVisible(false);
        }

        return "";
    }

    public String animateBackground(B4XViewWrapper targetView) throws Exception {
        // Fades the background from accentColor to 0 (fully transparent) over 500 ms.
        targetView.SetColorAnimated((int) (500), accentColor, (int) (0));
        return "";
    }

    public String saveWindowPosition() throws Exception {
        Form jForm = null;
        JFX jFX = new JFX();
        jForm = pages._getnativeparent(this);

        // Skip saving when the form is wider than the primary screen
        if (jFX.getPrimaryScreen().getMaxX() > jForm.getWidth()) {
            keyValueStore._put("WindowTop", jForm.getWindowTop());
            keyValueStore._put("WindowLeft", jForm.getWindowLeft());
            keyValueStore._put("WindowWidth", jForm.getWindowWidth());
            keyValueStore._put("WindowHeight", jForm.getWindowHeight());
        }
        return "";
    }

    public String saveScrollOffset() throws Exception {
        // Only the categories and stations views store an offset. The search and player views keep
        // nothing.
        switch (BA.switchObjectToInt(currentView, _view_categories, _view_stations)) {
            case 0:
                categoriesScrollOffset = (int) _customlistview._sv.getScrollViewOffsetY();
                break;
            case 1:
                stationsScrollOffset = (int) _customlistview._sv.getScrollViewOffsetY();
                break;
        }
        return "";
    }

    public String saveSubscriptionData() throws Exception {
        _tracelog("Save subscription data");
        keyValueStore._put("Account", accountData);
        keyValueStore._put("LastConnectionDateTime", serverData.ConnectionDateTime);
        return "";
    }

    public String _scantimer_tick() throws Exception {
        processAdScheduling();
        return "";
    }

    public String searchStations() throws Exception {
        String searchTerms = "";
        searchTerms = _startertextfield.getText().toLowerCase().trim();
        // Needs at least 3 characters after trimming, so "ab " only shows the prompt.
        if (searchTerms.length() > 2) {
            List stationIds = new List();
            stationIds.Initialize();
            BA.IterableList values = stationMap._getvalues();
            int size = values.getSize();
            for (int i = 0; i < size; i++) {
                _stationdata stationData = (_stationdata) values.Get(i);
                // Case-insensitive substring match on the name. Results keep the iteration order
                // of stationMap.
                if (stationData.Name.toLowerCase().contains(searchTerms)) {
                    stationIds.Add(stationData.ID);
                }
            }
            if (stationIds.getSize() > 0) {
                _showstations(_view_search, "Search result", stationIds);
            } else {
                // The message box is asynchronous, so this method returns before the user
                // dismisses it.
                xui.Msgbox2Async(ba, "Not found", appTitle, "OK", "", "", (Image) (Common.Null));
            }
        } else {
            xui.Msgbox2Async(ba, "Enter 3+ characters", appTitle, "OK", "", "", (Image) (Common.Null));
        }
        return "";
    }

    public String _searchbutton_mousepressed(NodeWrapper.MouseEventWrapper mouseEvent) throws Exception {
        animateBackground((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(ba)));
        _showsearchview();
        return "";
    }

    public void showCategories() throws Exception {
        new ResumableSub_ShowCategories(this).resume(ba, null);
    }

    public String showStarterMessage(String message) throws Exception {
        // When the starter layout is already loaded, only the text is replaced, which avoids
        // reloading the layout and restarting the loader.
        if (isStarterShown) {
            _starterlabel.setText(message);
        } else {
            isStarterShown = true;
            // Must run before RemoveAllViews so the offset is read while the list view is still on
            // screen.
            saveScrollOffset();
            _mainpane.RemoveAllViews();
            _mainpane.LoadLayout("starter", ba);
            _startertextfield.setVisible(false);
            // The header stays disabled while the starter message is shown. showConnectionError
            // enables it again.
            _setviewsenabled(_headerpane, false);
            _startericon.setVisible(false);
            _starterloader.setColor(textColor);
            _starterloader.startAnimation();
            _starterlabel.setTextColor(textColor);
            _starterlabel.setText(message);
            _starterbutton.setVisible(false);
        }
        return "";
    }

    public String showConnectionError(String message) throws Exception {
        // Clearing the flag makes the next showStarterMessage reload the starter layout instead of
        // only changing its text.
        isStarterShown = false;
        saveScrollOffset();
        _updateconnectionstatus();
        setTooltip(_leftbutton, "Connection check");
        _headerlabel.setText("");
        _setdefaultcursoronhover(_headerlabel);
        _searchbutton.setVisible(false);
        _favoritesbutton.setVisible(false);
        _rightbutton.setVisible(false);
        setTooltip(_rightbutton, "Close");
        _setviewsenabled(_headerpane, true);
        _mainpane.RemoveAllViews();
        _mainpane.LoadLayout("starter", ba);
        _startericon.setColor(xui.Color_Transparent);
        _startericon.setTextColor(textColor);
        _startericon.setText(BA.ObjectToString(Common.Chr(57346)));
        _startericon.setVisible(true);
        _starterloader.stopAnimation();
        JavaObject jLabel = new JavaObject();
        jLabel.setObject(_starterlabel.getObject());
        // Centers multi-line text by calling the JavaFX label method by name through JavaObject.
        jLabel.RunMethod("setTextAlignment", new Object[]{"CENTER"});
        _starterlabel.setTextColor(textColor);
        _starterlabel.setText(message);
        _startertextfield.setVisible(false);
        _sethandcursoronhover(_starterbutton);
        _starterbutton.setTextColor(textColor);
        // Border width 0 and a corner radius of half the height give a pill shape. For example, a
        // height of 40 gives a radius of 20.
        _starterbutton.SetColorAndBorder(accentColor, (int) (0), (int) (0), _starterbutton.getHeight() / (double) 2);
        _starterbutton.setText("OK");
        _starterbutton.setVisible(true);
        return "";
    }

    public void sendStatus() throws Exception {
        new ResumableSub_SendStatus(this).resume(ba, null);
    }

    public String scheduleStatus(long millis) throws Exception {
        // Logs the requested delay before clamping, so a 0 or negative request appears as given.
        _tracelog("Send player status after " + Common.SmartStringFormatter("", formatDuration(millis)));
        // Disabling first restarts the countdown, so a new call replaces any pending send instead
        // of adding to it.
        statusTimer.setEnabled(false);
        // Zero or negative delays become 1 ms, so the status is sent almost immediately instead of
        // using a non-positive interval.
        if (millis < 1) {
            millis = 1;
        }
        statusTimer.setInterval(millis);
        statusTimer.setEnabled(true);
        return "";
    }

    /**
     * The resumable sub runs at once until its first wait. The returned wrapper lets callers wait
     * for it to finish.
     */
    public Common.ResumableSubWrapper checkServer() throws Exception {
        ResumableSub_ServerCheck check = new ResumableSub_ServerCheck(this);
        check.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), check);
    }

    public String setViewAlpha(B4XViewWrapper targetWidget, float alpha) throws Exception {
        ((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) (targetWidget.getObject()))).setAlpha((double) (alpha));
        return "";
    }

    public void playNext() throws Exception {
        new ResumableSub_PlayNext(this).resume(ba, null);
    }

    public String setTooltip(B4XViewWrapper targetView, String text) throws Exception {
        // Tooltips attach only to Control nodes. Other nodes, and wrappers holding no object, are
        // passed over without error.
        if (targetView.getObjectOrNull() instanceof Control) {
            ((NodeWrapper.ControlWrapper.ConcreteControlWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control) (targetView.getObject()))).setTooltipText(text);
        }
        return "";
    }

    public void _rightbutton_mousepressed(NodeWrapper.MouseEventWrapper mouseEvent) throws Exception {
        new ResumableSub_RightButton_MousePressed(this, mouseEvent).resume(ba, null);
    }

public String  _showplayerview() throws Exception{
isStarterShown = __c.False;
// Runs before the pane is cleared, while the outgoing view's scroll position can still be read.
saveScrollOffset();
// Only a real view change updates the return target; showing the same view again keeps the earlier
// one instead of pointing back at itself.
if (currentView!=_view_player) { 
// remember the view to return to
previousView = currentView;
currentView = _view_player;
 };
_updateconnectionstatus();
setTooltip(_leftbutton,"Connection check");
// The header carries the category name and a hand cursor only while playing; this needs an entry
// for categoryId in categories.
if (playerState==_player_state_playing) { 
_sethandcursoronhover(_headerlabel);
_headerlabel.setText(((_categorydata)(categories._get(categoryId))).Name);
 }else {
_setdefaultcursoronhover(_headerlabel);
 };
_searchbutton.setVisible(__c.True);
setTooltip(_searchbutton,"Search stations");
_favoritesbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe87e))));
_favoritesbutton.setVisible(__c.True);
setTooltip(_favoritesbutton,"Favorites");
_rightbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe5d4))));
_rightbutton.setVisible(__c.True);
setTooltip(_rightbutton,"Settings");
_setviewsenabled(_headerpane,__c.True);
// Clearing first keeps the new layout from being stacked on top of the old one.
_mainpane.RemoveAllViews();
_mainpane.LoadLayout("player",ba);
_stationnamelabel.setTextColor(textColor);
_sethandcursoronhover(_playerfavoritebutton);
_playerfavoritebutton.setTextColor(textColor);
// A corner radius of half the width rounds the button, making a circle when width equals height.
_playerfavoritebutton.SetColorAndBorder(0,(double) (0),0,(double) (_playerfavoritebutton.getWidth()/(double)2));
_sethandcursoronhover(_playersuppressbutton);
_playersuppressbutton.setTextColor(textColor);
_playersuppressbutton.SetColorAndBorder(0,(double) (0),0,(double) (_playersuppressbutton.getWidth()/(double)2));
_playersuppressbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe8db))));
_artistnamelabel.setTextColor(textColor);
_tracknamelabel.setTextColor(textColor);
_sethandcursoronhover(_musicbutton);
_musicbutton.setTextColor(textColor);
_musicbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe03d))));
_sethandcursoronhover(_playbutton);
_playbutton.setTextColor(textColor);
_sethandcursoronhover(_nextbutton);
_nextbutton.setTextColor(textColor);
_nextbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe044))));
_playerprogress._setemptycolor(accentColor);
_playerprogress._setprogresscolor(textColor);
_messagelabel.setTextColor(textColor);
_sethandcursoronhover(_updatebutton);
_updatebutton.setTextColor(xui.Color_White);
_updatebutton.SetColorAndBorder(xui.Color_ARGB((int) (255),(int) (255),(int) (63),(int) (8)),(double) (0),0,(double) (_updatebutton.getWidth()/(double)2));
_updatebutton.setText("Update Player");
_playerloader.setColor(textColor);
updatePlayerUi();
return "";
}
public String  _showsearchview() throws Exception{
isStarterShown = __c.False;
saveScrollOffset();
if (currentView!=_view_search) { 
// remember the view to return to
previousView = currentView;
currentView = _view_search;
 };
_updateconnectionstatus();
setTooltip(_leftbutton,"Connection check");
_headerlabel.setText("Search stations");
_setdefaultcursoronhover(_headerlabel);
// previousView holds the view shown before search; a back arrow appears only when that was
// categories or favorites.
switch (BA.switchObjectToInt(previousView,_view_categories,_view_favorites)) {
case 0: {
_leftbutton.setTextColor(textColor);
_leftbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe317))));
setTooltip(_leftbutton,"Back to categories");
 break; }
case 1: {
_leftbutton.setTextColor(textColor);
_leftbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe317))));
setTooltip(_leftbutton,"Back to favorites");
 break; }
default: {
_updateconnectionstatus();
setTooltip(_leftbutton,"Connection check");
 break; }
}
;
_searchbutton.setVisible(__c.True);
setTooltip(_searchbutton,"Search stations");
_favoritesbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe87e))));
_favoritesbutton.setVisible(__c.True);
setTooltip(_favoritesbutton,"Favorites");
_rightbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe5cd))));
_rightbutton.setVisible(__c.True);
setTooltip(_rightbutton,"Close");
_setviewsenabled(_headerpane,__c.True);
_mainpane.RemoveAllViews();
_mainpane.LoadLayout("starter",ba);
_startericon.setColor(xui.Color_Transparent);
_startericon.setTextColor(textColor);
_startericon.setText(BA.ObjectToString(__c.Chr(((int)0xe8b6))));
_startericon.setVisible(__c.True);
_starterloader.stopAnimation();
_startertextfield.SetColorAndBorder(0,__c.DipToCurrent((int) (1)),textColor,__c.DipToCurrent((int) (2)));
_startertextfield.setTextColor(textColor);
_startertextfield.RequestFocus();
_starterlabel.setText("");
_sethandcursoronhover(_starterbutton);
_starterbutton.setTextColor(textColor);
// Radius of half the height gives pill-shaped ends.
_starterbutton.SetColorAndBorder(accentColor,(double) (0),0,(double) (_starterbutton.getHeight()/(double)2));
_starterbutton.setText("Search");
_starterbutton.setVisible(__c.True);
return "";
}
public String  _showsettingsview() throws Exception{
isStarterShown = __c.False;
saveScrollOffset();
if (currentView!=_view_settings) { 
// remember the view to return to
previousView = currentView;
currentView = _view_settings;
 };
// Here the pane is cleared before the header is rebuilt; LoadLayout still comes after
// RemoveAllViews.
_mainpane.RemoveAllViews();
_updateconnectionstatus();
setTooltip(_leftbutton,"Connection check");
_headerlabel.setText("Settings");
_setdefaultcursoronhover(_headerlabel);
_searchbutton.setVisible(__c.False);
_favoritesbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe8ba))));
_favoritesbutton.setVisible(__c.True);
setTooltip(_favoritesbutton,"Reset");
_rightbutton.setText(BA.ObjectToString(__c.Chr(((int)0xe5cd))));
_rightbutton.setVisible(__c.True);
setTooltip(_rightbutton,"Close");
_setviewsenabled(_headerpane,__c.True);
_mainpane.LoadLayout("settings",ba);
_didlabel.setTextColor(textColor);
_toklabel.setTextColor(textColor);
_didtextfield.SetColorAndBorder(0,__c.DipToCurrent((int) (1)),textColor,__c.DipToCurrent((int) (2)));
_didtextfield.setTextColor(textColor);
_toktextfield.SetColorAndBorder(0,__c.DipToCurrent((int) (1)),textColor,__c.DipToCurrent((int) (2)));
_toktextfield.setTextColor(textColor);
_didtextfield.setText(accountData.DeviceID);
// When signed in, the credentials are read-only and Logout is enabled only if AppSettingsEnabled.
if (_issignedin()) { 
_didtextfield.setEnabled(__c.False);
_toktextfield.setEnabled(__c.False);
_toktextfield.setText(accountData.Token);
_authbutton.setText("Logout");
_authbutton.setEnabled(accountData.AppSettingsEnabled);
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
_versionlabel.setTextColor(textColor);
// formattedVersion is shown after the app title in the version label.
_versionlabel.setText(appTitle+" "+formattedVersion);
_sethandcursoronhover(_authbutton);
_authbutton.setTextColor(textColor);
_authbutton.SetColorAndBorder(accentColor,(double) (0),0,(double) (_authbutton.getHeight()/(double)2));
_cachelabel.setTextColor(textColor);
// Sizes come in MB and are shown in GB with exactly one decimal and no grouping, e.g. 1536 MB
// gives "1.5" and 20480 MB gives "20.0".
_cachelabel.setText("Cache size: "+__c.NumberFormat2(getCacheSizeMb()/(double)1024,(int) (1),(int) (1),(int) (1),__c.False)+" / "+__c.NumberFormat2(_getfreediskspacemb()/(double)1024,(int) (1),(int) (1),(int) (1),__c.False)+" GB");
return "";
}
public void  _showstations(int _view,String _title,anywheresoftware.b4a.objects.collections.List _stations) throws Exception{
// resume runs the sub up to its first wait, then returns to the caller.
ResumableSub_ShowStations rsub = new ResumableSub_ShowStations(this,_view,_title,_stations);
rsub.resume(ba, null);
}
// Appends the file type and, unless already present, the device credentials.
public String  _buildurl(String _baseurl) throws Exception{
String url = _baseurl+"/filetype."+BA.NumberToString(_file_type_m4a_48);
// The test looks at the whole URL, so "did." anywhere in the base also skips the credentials.
if (url.indexOf("did.")==-1) { 
url = url+"/did."+accountData.DeviceID+"/tok."+accountData.Token;
 };
return url;
}
public String  _starterbutton_mousepressed(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
// Search view runs a search, categories opens the player; every other view opens the player when
// signed in and settings when not.
switch (BA.switchObjectToInt(currentView,_view_search,_view_categories)) {
case 0: {
searchStations();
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
searchStations();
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
// All station buttons share this handler; Sender identifies the button that was clicked.
_onstationclick((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), __c.Sender(ba)));
return "";
}

public String  _stationimage_mousepressed(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
int _i = 0;
Object _clickedstationid = null;
b4xmainpage._stationdata _station = null;
int _totalseconds = 0;
anywheresoftware.b4a.objects.collections.List _cachedtracks = null;
anywheresoftware.b4a.BA.IterableList group10;
int index10;
int groupLen10;
anywheresoftware.b4a.objects.collections.List _stationtracks = null;
b4xmainpage._trackdata _t = null;
int _cachedcount = 0;
String _infomessage = "";
_i = _customlistview._getitemfromview((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), __c.Sender(ba)));
_clickedstationid = (Object)(_customlistview._getvalue(_i));
_station = (b4xmainpage._stationdata)(stationMap._get(_clickedstationid));
_totalseconds = (int) (0);
_cachedtracks = new anywheresoftware.b4a.objects.collections.List();
_cachedtracks.Initialize();
// Station tracks are stored under a key built from the station ID, e.g. ID 12 gives
// "StationTracks12_Data". With no such key, duration and cached count stay 0.
if (keyValueStore.ContainsKey("StationTracks"+BA.NumberToString(_station.ID)+"_Data")) {
_stationtracks = new anywheresoftware.b4a.objects.collections.List();
_stationtracks.setObject((java.util.List)(keyValueStore._get("StationTracks"+BA.NumberToString(_station.ID)+"_Data")));
group10 = _stationtracks;
index10 = 0;
groupLen10 = group10.getSize();
while (index10 < groupLen10) {
_t = (b4xmainpage._trackdata)(group10.Get(index10));
index10 = index10 + 1;
// Length is in seconds, because the sum goes to _formatduration2.
_totalseconds = (int) (_totalseconds+_t.Length);
// A track counts as cached when the cache folder holds a file named after its CatalogID.
if (__c.File.Exists(musicDir,BA.NumberToString(_t.CatalogID))==__c.True) {
_cachedtracks.Add((Object)(_t.CatalogID));
};
 }
;
};
_cachedcount = _cachedtracks.getSize();
// Lines are separated with CR LF.
_infomessage = "ID: "+BA.NumberToString(_station.ID)+BA.ObjectToString(__c.Chr((int) (13)))+BA.ObjectToString(__c.Chr((int) (10)))+"Name: "+_station.Name+BA.ObjectToString(__c.Chr((int) (13)))+BA.ObjectToString(__c.Chr((int) (10)))+"Category: "+_station.Category+BA.ObjectToString(__c.Chr((int) (13)))+BA.ObjectToString(__c.Chr((int) (10)));
if (_totalseconds>0) {
_infomessage = _infomessage+"Duration: "+_formatduration2(_totalseconds)+BA.ObjectToString(__c.Chr((int) (13)))+BA.ObjectToString(__c.Chr((int) (10)));
};
// Total comes from the station's NumberOfTracks, not from the stored track list.
_infomessage = _infomessage+"Total: "+BA.NumberToString(_station.NumberOfTracks)+" tracks"+BA.ObjectToString(__c.Chr((int) (13)))+BA.ObjectToString(__c.Chr((int) (10)))+"Cached: "+BA.NumberToString(_cachedcount)+" tracks";
xui.Msgbox2Async(ba,_infomessage,"STATION INFO","OK","","",(Image)(__c.Null));
return "";
}
public String  _stationlabel_mousepressed(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _mousedata) throws Exception{
_onstationclick((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), __c.Sender(ba)));
return "";
}
public String  _statustimer_tick() throws Exception{
// The timer is turned off on its first tick, so each scheduling sends the status only once.
statusTimer.setEnabled(__c.False);
sendStatus();
return "";
}
public String  _stopplayback() throws Exception{
// The state is set to stopped before the UI refresh, so _updateprogress returns early from then
// on.
playerState = _player_state_stopped;
updatePlayerUi();
_updateconnectionstatus();
// Whichever player is still playing fades out over 2000 ms and the other stops at once. When neither
// plays, both stop at once.
if (player1._isplaying()) {
player1._stopafter((int) (2000));
player2._stopafter((int) (0));
}else if(player2._isplaying()) {
player1._stopafter((int) (0));
player2._stopafter((int) (2000));
}else {
player1._stopafter((int) (0));
player2._stopafter((int) (0));
};
nextTrack.Initialize();
currentTrack.Initialize();
adsTimer.setEnabled(__c.False);
scanTimer.setEnabled(__c.False);
adQueue.Clear();
trackQueue.Clear();
// Cleared so the next playback can schedule loading its next track again.
isLoadNextScheduled = __c.False;
playerStatus = _player_status_stopped;
scheduleStatus((long) (0));
_tracelog("Stop");
return "";
}
public Common.ResumableSubWrapper  _subscriptioncheck() throws Exception{
ResumableSub_SubscriptionCheck rsub = new ResumableSub_SubscriptionCheck(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
// Formats a number of seconds as hh:mm:ss.
public String  _formatduration2(long _totalseconds) throws Exception{
int _hours = 0;
int _minutes = 0;
int _seconds = 0;
int _totalminutes = 0;
// Hours are not wrapped at 24, e.g. 3725 gives 01:02:05 and 90000 gives 25:00:00.
_hours = (int) (__c.Floor(_totalseconds/(double)3600));
_totalminutes = (int) (__c.Floor(_totalseconds/(double)60));
_seconds = (int) (_totalseconds%60);
_minutes = (int) (_totalminutes%60);
return __c.NumberFormat(_hours,(int) (2),(int) (0))+":"+__c.NumberFormat(_minutes,(int) (2),(int) (0))+":"+__c.NumberFormat(_seconds,(int) (2),(int) (0));
}
public String  _updateprogress(audioplayer _player) throws Exception{
if (playerState!=_player_state_playing) {
return "";
};
if (_player._getduration()>40000L) {
// Long tracks reach 100% three seconds before the end and short ones 0.3 seconds before, e.g.
// 57000 ms into a 60000 ms track gives 57000 / 57000 * 100 = 100.
_playerprogress._setvalue((float) ((double) _player._getposition()/(_player._getduration()-3000L)*100.0));
}else {
_playerprogress._setvalue((float) ((double) _player._getposition()/(_player._getduration()-300L)*100.0));
};
// Within the last 20 seconds of the track, schedule loading the next one once.
if ((_player._getduration()-_player._getposition())/(double)1000<=20) {
// isLoadNextScheduled works as a one-shot latch, so the next track is scheduled only once per track, not
// on every progress update in the last 20 seconds. _stopplayback clears it again.
if (isLoadNextScheduled==__c.False) {
isLoadNextScheduled = __c.True;
_scheduleloadnext((long) (0));
};
};
return "";
}
public String  _toktextfield_action() throws Exception{
authorization();
return "";
}
// Returns the part of the url after the base host, or the url itself if the host is not in it.
public String  _stripbaseurl(String _url) throws Exception{
String _baseurl = "";
_baseurl = "audiostream.example";
if (_url.indexOf(_baseurl)>-1) {
return _url.substring(_url.lastIndexOf(_baseurl)+_baseurl.length());
};
return _url;
}
public void  _tracelog(String _msg) throws Exception{
ResumableSub_TraceLog rsub = new ResumableSub_TraceLog(this,_msg);
rsub.resume(ba, null);
}
public void  _tracelogtimer_tick() throws Exception{
ResumableSub_TracelogTimer_Tick rsub = new ResumableSub_TracelogTimer_Tick(this);
rsub.resume(ba, null);
}
// Decides whether a track has to be (re)downloaded into the cache.
public boolean  _needsdownload(com.syverel.rsplay.b4xmainpage._trackdata _t) throws Exception{
String _datepart = "";
String _timepart = "";
long _encodingtime = 0L;
long _modified = 0L;
// The existence check comes first, so the suppression and size checks below only ever see a file
// that is present.
if (__c.File.Exists(musicDir,BA.NumberToString(_t.CatalogID))==__c.False) {
return __c.True;
};
// A suppressed track's cached file is deleted, and a failed delete is only logged. Either way the
// track is not downloaded.
if (suppressedTracks.IndexOf((Object)(_t.CatalogID))!=-1) {
try {
__c.File.Delete(musicDir,BA.NumberToString(_t.CatalogID));
} 
       catch (Exception e11) {
			ba.setLastException(e11);
__c.LogImpl("71638410",BA.ObjectToString(__c.LastException(ba)),0);
 };
return __c.False;
};
// Files under 1000 bytes count as broken and are fetched again.
if (__c.File.Size(musicDir,BA.NumberToString(_t.CatalogID))<1000) {
_tracelog("Small track "+BA.NumberToString(_t.CatalogID)+" was detected. The file will be updated");
return __c.True;
};
if (_t.EncodingDateTime.trim().equals("")==__c.False) {
// EncodingDateTime must hold a date and a time separated by a space. Without the space, index 1 is
// out of range. Both parts are parsed with the current DateTime formats.
_datepart = __c.Regex.Split(" ",_t.EncodingDateTime)[(int) (0)].trim();
_timepart = __c.Regex.Split(" ",_t.EncodingDateTime)[(int) (1)].trim();
_encodingtime = __c.DateTime.DateTimeParse(_datepart,_timepart);
_modified = __c.File.LastModified(musicDir,BA.NumberToString(_t.CatalogID));
// A cached file older than the track's encoding time is outdated.
if (_modified<_encodingtime) {
_tracelog("New track "+BA.NumberToString(_t.CatalogID)+" was detected. The track will be replaced");
return __c.True;
};
};
return __c.False;
}
public String  _trackssuppressedtimer_tick() throws Exception{
// The timer is turned off on its first tick, so each tick fetches the suppressed list once.
suppressedTimer.setEnabled(__c.False);
_gettrackssuppressed();
return "";
}
public String  _trayicon_click() throws Exception{
b4xpages._getnativeparent(this).Show();
// The tray icon is only shown while the window is hidden, so it is removed once the window is
// back.
systemTray.RemoveTrayIcon(trayIcon);
return "";
}
public void  _updatebutton_mousepressed(anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _mousedata) throws Exception{
ResumableSub_UpdateButton_MousePressed rsub = new ResumableSub_UpdateButton_MousePressed(this,_mousedata);
rsub.resume(ba, null);
}
public String  _scheduleupdatecheck(long _timems) throws Exception{
_tracelog("Check for update after "+__c.SmartStringFormatter("",(Object)(formatDuration(_timems))));
// Disabling first restarts the countdown when a check is already pending.
updateTimer.setEnabled(__c.False);
// Delays below 1 ms are raised to 1, so a zero or negative delay fires almost at once.
if (_timems<1) {
_timems = (long) (1);};
updateTimer.setInterval(_timems);
updateTimer.setEnabled(__c.True);
return "";
}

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
_category = (com.syverel.rsplay.b4xmainpage._categorydata)(categories._get(_customlistview._getvalue(_i)));
_imgcategory = new anywheresoftware.b4a.objects.B4XViewWrapper();
// GetView indexes follow the view order in the "category" layout: image, label, play button.
_imgcategory = _panel.GetView((int) (0));
_lblcategory = new anywheresoftware.b4a.objects.B4XViewWrapper();
_lblcategory = _panel.GetView((int) (1));
_btnplay = new anywheresoftware.b4a.objects.B4XViewWrapper();
_btnplay = _panel.GetView((int) (2));
_loadimage(_imgcategory,_category.ImagePath,categoryImagesDir);
_sethandcursoronhover(_imgcategory);
_sethandcursoronhover(_lblcategory);
_lblcategory.setTextColor(textColor);
_lblcategory.setText(_category.Name);
_sethandcursoronhover(_btnplay);
// A corner radius of half the height rounds the button's ends.
_btnplay.SetColorAndBorder(accentColor,0,(int) (0),(double) (_btnplay.getHeight()/(double)2));
_btnplay.setText(BA.ObjectToString(__c.Chr((int) (0xe241))));
_btnplay.setTextColor(textColor);
};
 }else {
// Station panels are refreshed on every pass because the favorite and play glyphs depend on
// current state.
_station = (com.syverel.rsplay.b4xmainpage._stationdata)(stationMap._get(_customlistview._getvalue(_i)));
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
_label.setTextColor(textColor);
_label.setText(_station.Name);
_btnfavorite = new anywheresoftware.b4a.objects.B4XViewWrapper();
_btnfavorite = _panel.GetView((int) (2));
_sethandcursoronhover(_btnfavorite);
_btnfavorite.SetColorAndBorder((int) (0),(double) (0),(int) (0),(double) (_btnfavorite.getWidth()/(double)2));
if (favoriteIds.IndexOf((Object)(_station.ID))>-1) { 
// A favorite shows a different glyph in the favorites view than in other views.
if (currentView==_view_favorites) { 
_btnfavorite.setText(BA.ObjectToString(__c.Chr((int) (0xe15d))));
 }else {
_btnfavorite.setText(BA.ObjectToString(__c.Chr((int) (0xe87d))));
 };
 }else {
_btnfavorite.setText(BA.ObjectToString(__c.Chr((int) (0xe87e))));
 };
_btnfavorite.setTextColor(textColor);
_btnplay = new anywheresoftware.b4a.objects.B4XViewWrapper();
_btnplay = _panel.GetView((int) (3));
_sethandcursoronhover(_btnplay);
_btnplay.SetColorAndBorder(accentColor,0,(int) (0),(double) (_btnplay.getHeight()/(double)2));
_btnplay.setTextColor(textColor);
// Only the selected station gets the alternate play glyph, and only while the player is not
// stopped.
if (playerState!=_player_state_stopped && _station.ID==stationId) { 
_btnplay.setText(BA.ObjectToString(__c.Chr((int) (0xe034))));
 }else {
_btnplay.setText(BA.ObjectToString(__c.Chr((int) (0xe037))));
 };
if (_isnew) { 
_imageview = new anywheresoftware.b4a.objects.B4XViewWrapper();
_imageview = _panel.GetView((int) (0));
_loadimage(_imageview,_station.ImagePath,stationImagesDir);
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
updateTimer.setEnabled(__c.False);
checkUpdate();
return "";
}
// Applies the gain (in dB) to the input level; a gain of 0 means "not set" and falls back to -4 dB.
public double  _computeoutputlevel(int _inputlevel,double _gain) throws Exception{
long _outputvolume = 0;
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
_md.update(_data.getBytes());
return bytes2Hex(_md.digest());
}
public Common.ResumableSubWrapper  checkConnection() throws Exception{
ResumableSub_ConnectionCheck rsub = new ResumableSub_ConnectionCheck(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public void  _updateconnectionstatus() throws Exception{
ResumableSub_ConnectionStatusUpdate rsub = new ResumableSub_ConnectionStatusUpdate(this);
rsub.resume(ba, null);
}
public void  _createdownloadlist() throws Exception{
ResumableSub_CreateDownloadList rsub = new ResumableSub_CreateDownloadList(this);
rsub.resume(ba, null);
}
public void  _updatecustomimages() throws Exception{
ResumableSub_CustomImagesUpdate rsub = new ResumableSub_CustomImagesUpdate(this);
rsub.resume(ba, null);
}
public Common.ResumableSubWrapper  _decryptfile(String _dirsource,String _filesource,String _dirtarget,String _filetarget,String _pass) throws Exception{
ResumableSub_DecryptFile rsub = new ResumableSub_DecryptFile(this,_dirsource,_filesource,_dirtarget,_filetarget,_pass);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public Common.ResumableSubWrapper  downloadCategories() throws Exception{
ResumableSub_DownloadCategories rsub = new ResumableSub_DownloadCategories(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public Common.ResumableSubWrapper  downloadStations() throws Exception{
ResumableSub_DownloadStations rsub = new ResumableSub_DownloadStations(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public Common.ResumableSubWrapper  _downloadstationtracks(int _stationid) throws Exception{
ResumableSub_DownloadStationTracks rsub = new ResumableSub_DownloadStationTracks(this,_stationid);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public void  _downloadtimer_tick() throws Exception{
ResumableSub_DownloadTimer_Tick rsub = new ResumableSub_DownloadTimer_Tick(this);
rsub.resume(ba, null);
}
public Common.ResumableSubWrapper  _downloadupdate() throws Exception{
ResumableSub_DownloadUpdate rsub = new ResumableSub_DownloadUpdate(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public Common.ResumableSubWrapper  encryptFile(String _dirsource,String _filesource,String _dirtarget,String _filetarget,String _pass) throws Exception{
ResumableSub_EncryptFile rsub = new ResumableSub_EncryptFile(this,_dirsource,_filesource,_dirtarget,_filetarget,_pass);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public void  _favoritesbutton_mousepressed(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
ResumableSub_FavoritesButton_MousePressed rsub = new ResumableSub_FavoritesButton_MousePressed(this,_eventdata);
rsub.resume(ba, null);
}
public Common.ResumableSubWrapper  getNext(int _stationid,boolean _random) throws Exception{
ResumableSub_GetNext rsub = new ResumableSub_GetNext(this,_stationid,_random);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public void  _gettrackssuppressed() throws Exception{
ResumableSub_GetTracksSuppressed rsub = new ResumableSub_GetTracksSuppressed(this);
rsub.resume(ba, null);
}
public void  _headerlabel_mousepressed(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
ResumableSub_HeaderLabel_MousePressed rsub = new ResumableSub_HeaderLabel_MousePressed(this,_eventdata);
rsub.resume(ba, null);
}
public void  _historytimer_tick() throws Exception{
ResumableSub_HistoryTimer_Tick rsub = new ResumableSub_HistoryTimer_Tick(this);
rsub.resume(ba, null);
}
public void  _leftbutton_mousepressed(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
ResumableSub_LeftButton_MousePressed rsub = new ResumableSub_LeftButton_MousePressed(this,_eventdata);
rsub.resume(ba, null);
}
public void  _loadimage(B4XViewWrapper _imageview,String _url,String _dir) throws Exception{
ResumableSub_LoadImage rsub = new ResumableSub_LoadImage(this,_imageview,_url,_dir);
rsub.resume(ba, null);
}
public void  loadNext(int _stationid) throws Exception{
ResumableSub_LoadNext rsub = new ResumableSub_LoadNext(this,_stationid);
rsub.resume(ba, null);
}
public void  _musicbutton_mousepressed(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
ResumableSub_MusicButton_MousePressed rsub = new ResumableSub_MusicButton_MousePressed(this,_eventdata);
rsub.resume(ba, null);
}
public Common.ResumableSubWrapper  checkNetwork() throws Exception{
ResumableSub_NetworkCheck rsub = new ResumableSub_NetworkCheck(this);
rsub.resume(ba, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public void  _play(String _categoryid,int _stationid) throws Exception{
ResumableSub_Play rsub = new ResumableSub_Play(this,_categoryid,_stationid);
rsub.resume(ba, null);
}
public void  _playersuppressbutton_mousepressed(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
ResumableSub_PlayerSuppressButton_MousePressed rsub = new ResumableSub_PlayerSuppressButton_MousePressed(this,_eventdata);
rsub.resume(ba, null);
}
public String  _downloadnexttimer_tick() throws Exception{
 //BA.debugLine="Private Sub DownloadNextTimer_Tick";
 //BA.debugLine="downloadNextTimer.Enabled = False";
downloadNextTimer.setEnabled(__c.False);
 //BA.debugLine="CreateDownloadList";
_createdownloadlist();
 //BA.debugLine="End Sub";
return "";
}
public String  _loadnexttimer_tick() throws Exception{
 //BA.debugLine="Private Sub LoadNextTimer_Tick";
 //BA.debugLine="loadNextTimer.Enabled = False";
loadNextTimer.setEnabled(__c.False);
 //BA.debugLine="LoadNext(stationId)";
loadNext(stationId);
 //BA.debugLine="End Sub";
return "";
}
public String  _customlistview_scrollchanged(int _offset) throws Exception{
 //BA.debugLine="Private Sub CustomListView_ScrollChanged (Offset As Int)";
 //BA.debugLine="UpdateListViews";
_updatelistviews();
 //BA.debugLine="End Sub";
return "";
}
public String  _player1_started() throws Exception{
 //BA.debugLine="Private Sub Player1_Started";
 //BA.debugLine="activePlayer = 1";
activePlayer = (int) (1);
 //BA.debugLine="StartPlaying";
_startplaying();
 //BA.debugLine="End Sub";
return "";
}
public String  _player2_started() throws Exception{
 //BA.debugLine="Private Sub Player2_Started";
 //BA.debugLine="activePlayer = 2";
activePlayer = (int) (2);
 //BA.debugLine="StartPlaying";
_startplaying();
 //BA.debugLine="End Sub";
return "";
}
// Only the active player drives the progress ring; the other one may still be sounding the end of the
// previous track, and its last seconds must not schedule another LoadNext.
public String  _player1_progress() throws Exception{
 //BA.debugLine="Private Sub Player1_Progress";
 //BA.debugLine="If activePlayer = 1 Then UpdateProgress(player1)";
if (activePlayer==1) {
_updateprogress(player1);};
 //BA.debugLine="End Sub";
return "";
}
public String  _player2_progress() throws Exception{
 //BA.debugLine="Private Sub Player2_Progress";
 //BA.debugLine="If activePlayer = 2 Then UpdateProgress(player2)";
if (activePlayer==2) {
_updateprogress(player2);};
 //BA.debugLine="End Sub";
return "";
}
public String  _playbutton_mousepressed(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
 //BA.debugLine="Private Sub PlayButton_MousePressed (EventData As MouseEvent)";
 //BA.debugLine="If playerState = PLAYER_STATE_STOPPED Then";
if (playerState==_player_state_stopped) {
 //BA.debugLine="Play(categoryId, stationId)";
_play(BA.NumberToString(categoryId),stationId);
 //BA.debugLine="Else";
}else {
 //BA.debugLine="StopPlayback";
_stopplayback();
 //BA.debugLine="End If";
};
 //BA.debugLine="End Sub";
return "";
}
// The playing track fades out, as Play and LoadNext do before a track of their own; the next one is loaded now.
public String  _nextbutton_mousepressed(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
 //BA.debugLine="Private Sub NextButton_MousePressed (EventData As MouseEvent)";
 //BA.debugLine="If playerState <> PLAYER_STATE_PLAYING Then Return";
if (playerState!=_player_state_playing) {
if (true) return "";};
 //BA.debugLine="If player1.IsPlaying Then player1.StopAfter(2000)";
if (player1._isplaying()) {
player1._stopafter((int) (2000));};
 //BA.debugLine="If player2.IsPlaying Then player2.StopAfter(2000)";
if (player2._isplaying()) {
player2._stopafter((int) (2000));};
 //BA.debugLine="playerState = PLAYER_STATE_LOADING";
playerState = _player_state_loading;
 //BA.debugLine="UpdatePlayerUi";
updatePlayerUi();
 //BA.debugLine="LoadNext(stationId)";
loadNext(stationId);
 //BA.debugLine="End Sub";
return "";
}
public String  _playerfavoritebutton_mousepressed(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
 //BA.debugLine="Private Sub PlayerFavoriteButton_MousePressed (EventData As MouseEvent)";
 //BA.debugLine="ToggleFavorite(stationId)";
_togglefavorite((Object)(stationId));
 //BA.debugLine="UpdatePlayerUi";
updatePlayerUi();
 //BA.debugLine="End Sub";
return "";
}
public String  _stationfavoritebutton_mousepressed(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
 //BA.debugLine="Private Sub StationFavoriteButton_MousePressed (EventData As MouseEvent)";
 //BA.debugLine="ToggleFavorite(CustomListView.GetValue(CustomListView.GetItemFromView(Sender)))";
_togglefavorite(_customlistview._getvalue(_customlistview._getitemfromview((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), __c.Sender(ba)))));
 //BA.debugLine="UpdateListViews";
_updatelistviews();
 //BA.debugLine="End Sub";
return "";
}
// Adds the station to the favorites or removes it, and stores the list.
public String  _togglefavorite(Object _id) throws Exception{
int _index = 0;
 //BA.debugLine="Private Sub ToggleFavorite (id As Object)";
 //BA.debugLine="Dim index As Int = favoriteIds.IndexOf(id)";
_index = favoriteIds.IndexOf(_id);
 //BA.debugLine="If index > -1 Then favoriteIds.RemoveAt(index) Else favoriteIds.Add(id)";
if (_index>-1) {
favoriteIds.RemoveAt(_index);}
else {
favoriteIds.Add(_id);};
 //BA.debugLine="SaveFavorites";
saveFavorites();
 //BA.debugLine="End Sub";
return "";
}
public String  _mainform_closed() throws Exception{
 //BA.debugLine="Public Sub MainForm_Closed";
 //BA.debugLine="SaveWindowPosition";
saveWindowPosition();
 //BA.debugLine="End Sub";
return "";
}
// B4XPagesManager already runs B4XPage_CloseRequest for this request; the page only logs it.
public String  _mainform_closerequest(NodeWrapper.ConcreteEventWrapper _eventdata) throws Exception{
 //BA.debugLine="Public Sub MainForm_CloseRequest (EventData As Event)";
 //BA.debugLine="Log(\"Close request\")";
__c.LogImpl("74390913","Close request",0);
 //BA.debugLine="End Sub";
return "";
}
public String  _mainform_focuschanged(boolean _focused) throws Exception{
 //BA.debugLine="Public Sub MainForm_FocusChanged (Focused As Boolean)";
 //BA.debugLine="Log(\"Focused: \" & Focused)";
__c.LogImpl("74456449","Focused: "+BA.ObjectToString(_focused),0);
 //BA.debugLine="End Sub";
return "";
}
public String  _mainform_iconifiedchanged(boolean _oldval) throws Exception{
 //BA.debugLine="Public Sub MainForm_IconifiedChanged (Oldval As Boolean)";
 //BA.debugLine="Log(\"Iconified: \" & Oldval)";
__c.LogImpl("74521985","Iconified: "+BA.ObjectToString(_oldval),0);
 //BA.debugLine="End Sub";
return "";
}
// A taller window shows more rows, and UpdateListViews fills only the visible ones.
public String  _mainform_resize(double _width,double _height) throws Exception{
 //BA.debugLine="Public Sub MainForm_Resize (Width As Double, Height As Double)";
 //BA.debugLine="UpdateListViews";
_updatelistviews();
 //BA.debugLine="End Sub";
return "";
}
// Signed in means both credentials are stored; sign-out and a refused sign-in clear only the token.
public boolean  _issignedin() throws Exception{
 //BA.debugLine="Private Sub IsSignedIn As Boolean";
 //BA.debugLine="Return accountData.DeviceID <> \"\" And accountData.Token <> \"\"";
 //BA.debugLine="End Sub";
return (accountData.DeviceID).equals("")==false && (accountData.Token).equals("")==false;
}
// Only a signed-in account has data to synchronise at startup.
public boolean  _needsdatasync() throws Exception{
 //BA.debugLine="Private Sub NeedsDataSync As Boolean";
 //BA.debugLine="Return IsSignedIn";
 //BA.debugLine="End Sub";
return _issignedin();
}
public boolean  _canloaddata() throws Exception{
 //BA.debugLine="Private Sub CanLoadData As Boolean";
 //BA.debugLine="Return IsSignedIn";
 //BA.debugLine="End Sub";
return _issignedin();
}
// A field-by-field copy of a track record, so later changes to the original do not reach the copy.
public Object  _cloneobject(Object _o) throws Exception{
b4xmainpage._trackdata _source = null;
b4xmainpage._trackdata _copy = null;
 //BA.debugLine="Private Sub CloneObject (o As Object) As Object";
 //BA.debugLine="Dim source As TrackData = o";
_source = (b4xmainpage._trackdata)(_o);
 //BA.debugLine="Dim copy As TrackData";
_copy = new b4xmainpage._trackdata();
 //BA.debugLine="copy.IsInitialized = source.IsInitialized";
_copy.IsInitialized = _source.IsInitialized;
 //BA.debugLine="copy.CatalogID = source.CatalogID";
_copy.CatalogID = _source.CatalogID;
 //BA.debugLine="copy.StationID = source.StationID";
_copy.StationID = _source.StationID;
 //BA.debugLine="copy.StationName = source.StationName";
_copy.StationName = _source.StationName;
 //BA.debugLine="copy.Url = source.Url";
_copy.Url = _source.Url;
 //BA.debugLine="copy.Artist = source.Artist";
_copy.Artist = _source.Artist;
 //BA.debugLine="copy.Playtype = source.Playtype";
_copy.Playtype = _source.Playtype;
 //BA.debugLine="copy.Title = source.Title";
_copy.Title = _source.Title;
 //BA.debugLine="copy.Length = source.Length";
_copy.Length = _source.Length;
 //BA.debugLine="copy.Volume = source.Volume";
_copy.Volume = _source.Volume;
 //BA.debugLine="copy.Gain = source.Gain";
_copy.Gain = _source.Gain;
 //BA.debugLine="copy.ArtistFile = source.ArtistFile";
_copy.ArtistFile = _source.ArtistFile;
 //BA.debugLine="copy.IsCacheMode = source.IsCacheMode";
_copy.IsCacheMode = _source.IsCacheMode;
 //BA.debugLine="copy.EncodingDateTime = source.EncodingDateTime";
_copy.EncodingDateTime = _source.EncodingDateTime;
 //BA.debugLine="Return copy";
 //BA.debugLine="End Sub";
return (Object)(_copy);
}
// The last step of startup and of a sign-in: the normal UI replaces the starter messages.
public String  _setappearance() throws Exception{
 //BA.debugLine="Private Sub SetAppearance";
 //BA.debugLine="ShowPlayerView";
_showplayerview();
 //BA.debugLine="End Sub";
return "";
}
// Startup without an account to synchronise goes to the sign-in form.
public String  _continuestartup() throws Exception{
 //BA.debugLine="Private Sub ContinueStartup";
 //BA.debugLine="ShowSettingsView";
_showsettingsview();
 //BA.debugLine="End Sub";
return "";
}
public String  _createfolders() throws Exception{
 //BA.debugLine="Private Sub CreateFolders";
 //BA.debugLine="File.MakeDir(updateDir, \"Cache\")";
__c.File.MakeDir(updateDir,"Cache");
 //BA.debugLine="File.MakeDir(cacheDir, \"Music\")";
__c.File.MakeDir(cacheDir,"Music");
 //BA.debugLine="File.MakeDir(cacheDir, \"Ads\")";
__c.File.MakeDir(cacheDir,"Ads");
 //BA.debugLine="File.MakeDir(cacheDir, \"CategoryImages\")";
__c.File.MakeDir(cacheDir,"CategoryImages");
 //BA.debugLine="File.MakeDir(cacheDir, \"StationImages\")";
__c.File.MakeDir(cacheDir,"StationImages");
 //BA.debugLine="End Sub";
return "";
}
// Deletes every installer (appTitle & version & ".exe") kept in the update folder.
public String  deleteOutdatedUpdates() throws Exception{
String _f = "";
 //BA.debugLine="Private Sub DeleteOutdatedUpdates";
 //BA.debugLine="For Each f As String In File.ListFiles(updateDir)";
{
final anywheresoftware.b4a.BA.IterableList group1 = __c.File.ListFiles(updateDir);
final int groupLen1 = group1.getSize()
;int index1 = 0;
;
for (; index1 < groupLen1;index1++){
_f = BA.ObjectToString(group1.Get(index1));
 //BA.debugLine="If f.StartsWith(appTitle) And f.ToLowerCase.EndsWith(\".exe\") Then";
if (_f.startsWith(appTitle) && _f.toLowerCase().endsWith(".exe")) {
 //BA.debugLine="Try";
try {
 //BA.debugLine="File.Delete(updateDir, f)";
__c.File.Delete(updateDir,_f);
 //BA.debugLine="traceLog(\"Update file \" & f & \" deleted\")";
_tracelog("Update file "+_f+" deleted");
 } 
       catch (Exception e9) {
			ba.setLastException(e9);
 //BA.debugLine="Log(LastException)";
__c.LogImpl("74587530",BA.ObjectToString(__c.LastException(ba)),0);
 };
 };
 }
};
 //BA.debugLine="End Sub";
return "";
}
// Milliseconds, shown like the seconds of FormatDuration2 (hh:mm:ss).
public String  formatDuration(long _ms) throws Exception{
 //BA.debugLine="Private Sub FormatDuration (ms As Long) As String";
 //BA.debugLine="Return FormatDuration2(ms / DateTime.TicksPerSecond)";
 //BA.debugLine="End Sub";
return _formatduration2((long) (_ms/(double)__c.DateTime.TicksPerSecond));
}
// Size of the track cache in MB.
public long  getCacheSizeMb() throws Exception{
long _size = 0L;
String _f = "";
 //BA.debugLine="Private Sub GetCacheSizeMb As Long";
 //BA.debugLine="Dim size As Long = 0";
_size = (long) (0);
 //BA.debugLine="For Each f As String In File.ListFiles(musicDir)";
{
final anywheresoftware.b4a.BA.IterableList group2 = __c.File.ListFiles(musicDir);
final int groupLen2 = group2.getSize()
;int index2 = 0;
;
for (; index2 < groupLen2;index2++){
_f = BA.ObjectToString(group2.Get(index2));
 //BA.debugLine="size = size + File.Size(musicDir, f)";
_size = (long) (_size+__c.File.Size(musicDir,_f));
 }
};
 //BA.debugLine="Return size / 1024 / 1024";
 //BA.debugLine="End Sub";
return (long) (_size/(double)1024/(double)1024);
}
// The size the server declares in the Content-Length header (-1 when it sends none). Header names are
// compared without case, as HTTP defines them.
public long  getContentLength(httpjob _job) throws Exception{
java.util.Map<String,java.util.List<String>> _headers = null;
 //BA.debugLine="Private Sub GetContentLength (job As HttpJob) As Long";
 //BA.debugLine="Dim headers As Map = job.Response.GetHeaders";
_headers = _job._response.getHeaders();
 //BA.debugLine="For Each key As String In headers.Keys";
for (String _key : _headers.keySet()) {
 //BA.debugLine="If key.EqualsIgnoreCase(\"Content-Length\") Then Return headers.Get(key).As(List).Get(0)";
if (_key.equalsIgnoreCase("Content-Length")) {
if (true) return BA.ObjectToLongNumber(_headers.get(_key).get(0));};
 }
;
 //BA.debugLine="Return -1";
 //BA.debugLine="End Sub";
return (long) (-1);
}
// The cache file name of a server image path is its last path segment.
public String  _getfilename(String _path) throws Exception{
 //BA.debugLine="Private Sub GetFileName (Path As String) As String";
 //BA.debugLine="Return Path.SubString(Path.LastIndexOf(\"/\") + 1)";
 //BA.debugLine="End Sub";
return _path.substring((int) (_path.lastIndexOf("/")+1));
}
// Free space in MB on the disk that holds the track cache.
public long  _getfreediskspacemb() throws Exception{
 //BA.debugLine="Private Sub GetFreeDiskSpaceMb As Long";
 //BA.debugLine="Dim folder As JavaObject";
 //BA.debugLine="folder.InitializeNewInstance(\"java.io.File\", Array(musicDir))";
 //BA.debugLine="Return folder.RunMethod(\"getUsableSpace\", Null) / 1024 / 1024";
 //BA.debugLine="End Sub";
return (long) (new java.io.File(musicDir).getUsableSpace()/(double)1024/(double)1024);
}
// A refusal (status 427) carries an INI body: [ERROR] Subcode=<int> Message=<text>.
public String  getStatusDescription(httpjob _job) throws Exception{
iniparser _ini = null;
String _message = "";
 //BA.debugLine="Private Sub GetStatusDescription (job As HttpJob) As String";
 //BA.debugLine="Dim ini As IniParser";
_ini = new iniparser();
 //BA.debugLine="ini.Initialize(job.ErrorMessage)";
_ini._initialize(ba,_job._errormessage);
 //BA.debugLine="Dim message As String = ini.GetValue(\"ERROR\", \"Message\", \"\")";
_message = _ini.getValue("ERROR","Message","");
 //BA.debugLine="If message = \"\" Then Return job.ErrorMessage";
if ((_message).equals("")) {
if (true) return _job._errormessage;};
 //BA.debugLine="Return message";
 //BA.debugLine="End Sub";
return _message;
}
public int  getSubcode(httpjob _job) throws Exception{
iniparser _ini = null;
String _subcode = "";
 //BA.debugLine="Private Sub GetSubcode (job As HttpJob) As Int";
 //BA.debugLine="Dim ini As IniParser";
_ini = new iniparser();
 //BA.debugLine="ini.Initialize(job.ErrorMessage)";
_ini._initialize(ba,_job._errormessage);
 //BA.debugLine="Dim subcode As String = ini.GetValue(\"ERROR\", \"Subcode\", \"0\")";
_subcode = _ini.getValue("ERROR","Subcode",BA.NumberToString(0));
 //BA.debugLine="If IsNumber(subcode) = False Then Return 0";
if (__c.IsNumber(_subcode)==__c.False) {
if (true) return (int) (0);};
 //BA.debugLine="Return subcode";
 //BA.debugLine="End Sub";
return (int) (Double.parseDouble(_subcode));
}
// Empties the track cache and the lists that refer to cached tracks.
public String  initializeData() throws Exception{
String _f = "";
 //BA.debugLine="Private Sub InitializeData";
 //BA.debugLine="For Each f As String In File.ListFiles(musicDir)";
{
final anywheresoftware.b4a.BA.IterableList group1 = __c.File.ListFiles(musicDir);
final int groupLen1 = group1.getSize()
;int index1 = 0;
;
for (; index1 < groupLen1;index1++){
_f = BA.ObjectToString(group1.Get(index1));
 //BA.debugLine="Try";
try {
 //BA.debugLine="File.Delete(musicDir, f)";
__c.File.Delete(musicDir,_f);
 } 
       catch (Exception e5) {
			ba.setLastException(e5);
 //BA.debugLine="Log(LastException)";
__c.LogImpl("74653063",BA.ObjectToString(__c.LastException(ba)),0);
 };
 }
};
 //BA.debugLine="cacheHistory.Clear";
cacheHistory.Clear();
 //BA.debugLine="keyValueStore.Put(\"CacheHistoryList\", cacheHistory)";
keyValueStore._put("CacheHistoryList",(Object)(cacheHistory.getObject()));
 //BA.debugLine="cachedCatalogIds.Clear";
cachedCatalogIds.Clear();
 //BA.debugLine="End Sub";
return "";
}
public boolean  isCatalogIdQueued(String _catalogid,anywheresoftware.b4a.objects.collections.List _queue) throws Exception{
b4xmainpage._trackdata _td = null;
 //BA.debugLine="Private Sub IsCatalogIdQueued (CatalogID As String, Queue As List) As Boolean";
 //BA.debugLine="For Each td As TrackData In Queue";
{
final anywheresoftware.b4a.BA.IterableList group1 = _queue;
final int groupLen1 = group1.getSize()
;int index1 = 0;
;
for (; index1 < groupLen1;index1++){
_td = (b4xmainpage._trackdata)(group1.Get(index1));
 //BA.debugLine="If td.CatalogID = CatalogID Then Return True";
if ((BA.NumberToString(_td.CatalogID)).equals(_catalogid)) {
if (true) return __c.True;};
 }
};
 //BA.debugLine="Return False";
 //BA.debugLine="End Sub";
return __c.False;
}
public boolean  _iswindows() throws Exception{
 //BA.debugLine="Private Sub IsWindows As Boolean";
 //BA.debugLine="Return GetSystemProperty(\"os.name\", \"\").ToLowerCase.StartsWith(\"windows\")";
 //BA.debugLine="End Sub";
return __c.GetSystemProperty("os.name","").toLowerCase().startsWith("windows");
}
public B4XViewWrapper.B4XBitmapWrapper  loadBitmap(String _dir,String _filename) throws Exception{
 //BA.debugLine="Private Sub LoadBitmap (Dir As String, FileName As String) As B4XBitmap";
 //BA.debugLine="Return xui.LoadBitmap(Dir, FileName)";
 //BA.debugLine="End Sub";
return xui.LoadBitmap(_dir,_filename);
}
// The row's value is the category ID; its stations open as the header label and the music button open them.
public String  onCategoryClick(B4XViewWrapper _view) throws Exception{
b4xmainpage._categorydata _category = null;
 //BA.debugLine="Private Sub OnCategoryClick (View As B4XView)";
 //BA.debugLine="Dim category As CategoryData = categories.Get(CustomListView.GetValue(CustomListView.GetItemFromView(View)))";
_category = (b4xmainpage._categorydata)(categories._get(_customlistview._getvalue(_customlistview._getitemfromview(_view))));
 //BA.debugLine="If lastCategoryID <> category.ID Then stationsScrollOffset = 0";
if (lastCategoryID!=_category.ID) {
stationsScrollOffset = (int) (0);};
 //BA.debugLine="lastCategoryID = category.ID";
lastCategoryID = _category.ID;
 //BA.debugLine="ShowStations(VIEW_STATIONS, category.Name, ArrayToList(Regex.Split(\",\", category.Stations)))";
_showstations(_view_stations,_category.Name,__c.ArrayToList(__c.Regex.Split(",",_category.Stations)));
 //BA.debugLine="End Sub";
return "";
}
// The row's play button shows pause for the station that is playing: it stops that one and plays any other.
public String  _onstationclick(B4XViewWrapper _view) throws Exception{
int _id = 0;
 //BA.debugLine="Private Sub OnStationClick (View As B4XView)";
 //BA.debugLine="Dim id As Int = CustomListView.GetValue(CustomListView.GetItemFromView(View))";
_id = (int) (BA.ObjectToNumber(_customlistview._getvalue(_customlistview._getitemfromview(_view))));
 //BA.debugLine="If playerState <> PLAYER_STATE_STOPPED And id = stationId Then";
if (playerState!=_player_state_stopped && _id==stationId) {
 //BA.debugLine="StopPlayback";
_stopplayback();
 //BA.debugLine="Else";
}else {
 //BA.debugLine="Play(lastCategoryID, id)";
_play(BA.NumberToString(lastCategoryID),_id);
 //BA.debugLine="End If";
};
 //BA.debugLine="UpdateListViews";
_updatelistviews();
 //BA.debugLine="End Sub";
return "";
}
// Play shows the starter messages while it downloads the catalog; the player view takes their place again.
public String  refreshStationData() throws Exception{
 //BA.debugLine="Private Sub RefreshStationData";
 //BA.debugLine="ShowPlayerView";
_showplayerview();
 //BA.debugLine="End Sub";
return "";
}
public String  resetSignInForm() throws Exception{
 //BA.debugLine="Private Sub ResetSignInForm";
 //BA.debugLine="ShowSettingsView";
_showsettingsview();
 //BA.debugLine="End Sub";
return "";
}
public String  showSignIn() throws Exception{
 //BA.debugLine="Private Sub ShowSignIn";
 //BA.debugLine="ShowSettingsView";
_showsettingsview();
 //BA.debugLine="End Sub";
return "";
}
public String  saveFavorites() throws Exception{
 //BA.debugLine="Private Sub SaveFavorites";
 //BA.debugLine="keyValueStore.Put(\"FavoritesList\", favoriteIds)";
keyValueStore._put("FavoritesList",(Object)(favoriteIds.getObject()));
 //BA.debugLine="End Sub";
return "";
}
// Drops the station data of the account (catalog maps and the stored track lists), so the next sign-in or
// Play downloads them again.
public String  resetStationData() throws Exception{
b4xmainpage._stationdata _station = null;
 //BA.debugLine="Private Sub ResetStationData";
 //BA.debugLine="For Each station As StationData In stationMap.Values";
{
final anywheresoftware.b4a.BA.IterableList group1 = stationMap._getvalues();
final int groupLen1 = group1.getSize()
;int index1 = 0;
;
for (; index1 < groupLen1;index1++){
_station = (b4xmainpage._stationdata)(group1.Get(index1));
 //BA.debugLine="keyValueStore.Remove(\"StationTracks\" & station.ID & \"_Data\")";
keyValueStore.Remove("StationTracks"+BA.NumberToString(_station.ID)+"_Data");
 //BA.debugLine="keyValueStore.Remove(\"StationTracks\" & station.ID & \"_Date\")";
keyValueStore.Remove("StationTracks"+BA.NumberToString(_station.ID)+"_Date");
 //BA.debugLine="keyValueStore.Remove(\"StationTracks\" & station.ID & \"_PlayIndex\")";
keyValueStore.Remove("StationTracks"+BA.NumberToString(_station.ID)+"_PlayIndex");
 }
};
 //BA.debugLine="stationTracks.Clear";
stationTracks.Clear();
 //BA.debugLine="categories.Clear";
categories._clear();
 //BA.debugLine="stationMap.Clear";
stationMap._clear();
 //BA.debugLine="keyValueStore.Remove(\"CategoriesMap\")";
keyValueStore.Remove("CategoriesMap");
 //BA.debugLine="keyValueStore.Remove(\"StationsMap\")";
keyValueStore.Remove("StationsMap");
 //BA.debugLine="End Sub";
return "";
}
public String  _scheduleloadnext(long _ms) throws Exception{
 //BA.debugLine="Private Sub ScheduleLoadNext (ms As Long)";
 //BA.debugLine="loadNextTimer.Enabled = False";
loadNextTimer.setEnabled(__c.False);
 //BA.debugLine="If ms < 1 Then ms = 1";
if (_ms<1) {
_ms = (long) (1);};
 //BA.debugLine="loadNextTimer.Interval = ms";
loadNextTimer.setInterval(_ms);
 //BA.debugLine="loadNextTimer.Enabled = True";
loadNextTimer.setEnabled(__c.True);
 //BA.debugLine="End Sub";
return "";
}
public String  scheduleNextDownload(long _ms) throws Exception{
 //BA.debugLine="Private Sub ScheduleNextDownload (ms As Long)";
 //BA.debugLine="downloadNextTimer.Enabled = False";
downloadNextTimer.setEnabled(__c.False);
 //BA.debugLine="If ms < 1 Then ms = 1";
if (_ms<1) {
_ms = (long) (1);};
 //BA.debugLine="downloadNextTimer.Interval = ms";
downloadNextTimer.setInterval(_ms);
 //BA.debugLine="downloadNextTimer.Enabled = True";
downloadNextTimer.setEnabled(__c.True);
 //BA.debugLine="End Sub";
return "";
}
public String  _schedulesuppressedtracks(long _ms) throws Exception{
 //BA.debugLine="Private Sub ScheduleSuppressedTracks (ms As Long)";
 //BA.debugLine="suppressedTimer.Enabled = False";
suppressedTimer.setEnabled(__c.False);
 //BA.debugLine="If ms < 1 Then ms = 1";
if (_ms<1) {
_ms = (long) (1);};
 //BA.debugLine="suppressedTimer.Interval = ms";
suppressedTimer.setInterval(_ms);
 //BA.debugLine="suppressedTimer.Enabled = True";
suppressedTimer.setEnabled(__c.True);
 //BA.debugLine="End Sub";
return "";
}
public String  _setdefaultcursoronhover(B4XViewWrapper _view) throws Exception{
 //BA.debugLine="Private Sub SetDefaultCursorOnHover (View As B4XView)";
 //BA.debugLine="View.As(Node).MouseCursor = fx.Cursors.DEFAULT";
((javafx.scene.Node) _view.getObject()).setCursor(javafx.scene.Cursor.DEFAULT);
 //BA.debugLine="End Sub";
return "";
}
public String  _sethandcursoronhover(B4XViewWrapper _view) throws Exception{
 //BA.debugLine="Private Sub SetHandCursorOnHover (View As B4XView)";
 //BA.debugLine="View.As(Node).MouseCursor = fx.Cursors.HAND";
((javafx.scene.Node) _view.getObject()).setCursor(javafx.scene.Cursor.HAND);
 //BA.debugLine="End Sub";
return "";
}
public String  _setviewsenabled(B4XViewWrapper _pane,boolean _enabled) throws Exception{
int _i = 0;
 //BA.debugLine="Private Sub SetViewsEnabled (Pane As B4XView, Enabled As Boolean)";
 //BA.debugLine="For i = 0 To Pane.NumberOfViews - 1";
{
final int step1 = 1;
final int limit1 = (int) (_pane.getNumberOfViews()-1);
_i = (int) (0) ;
for (;_i <= limit1 ;_i = _i + step1 ) {
 //BA.debugLine="Pane.GetView(i).Enabled = Enabled";
_pane.GetView(_i).setEnabled(_enabled);
 }
};
 //BA.debugLine="End Sub";
return "";
}
// Play is blocked while the server's last answer to play.cfm or rsPlay.cfm was a refusal (IsPlayDisabled).
public boolean  updatePlayDisabled() throws Exception{
 //BA.debugLine="Private Sub UpdatePlayDisabled As Boolean";
 //BA.debugLine="Return accountData.IsPlayDisabled";
 //BA.debugLine="End Sub";
return accountData.IsPlayDisabled;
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
parent.adsTimer.setEnabled(parent.__c.False);
if (true) break;

case 1:
state = 4;
// ads are only refreshed while signed in and the player is not stopped
if (parent.__c.Not(parent._issignedin()) || parent.playerState==parent._player_state_stopped) { 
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
_url = parent._host_name+"/str/adsini.cfm/did."+parent.accountData.DeviceID+"/tok."+parent.accountData.Token;
_j = new com.syverel.rsplay.httpjob();
_j._initialize(ba,"",parent);
_j._download(_url);
_j._getrequest().SetHeader("User-Agent",parent.userAgent);
_j._getrequest().SetHeader("TTLParam",parent.ttlParam);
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
parent.adsParser._initialize(ba,_text);
// After a successful refresh, the next one is due in 5 minutes (300000 ms).
parent.adsTimer.setInterval((long) (5*60*1000));
parent.adsTimer.setEnabled(parent.__c.True);
 if (true) break;

case 9:
this.state = 10;
parent._tracelog("Ads not updated");
// After a failure, the retry comes sooner, after 1 minute (60000 ms).
parent.adsTimer.setInterval((long) (1*60*1000));
parent.adsTimer.setEnabled(parent.__c.True);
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


    /**
     * Each WaitFor stores the next state and returns. When the awaited event fires, resume
     * continues at a state that copies result[0] and then jumps back into the main flow.
     */
    public static class ResumableSub_Authorization extends BA.ResumableSub {
        public ResumableSub_Authorization(b4xmainpage parent) {
            this.parent = parent;
        }
        b4xmainpage parent;
        int _result = 0;
        String _did = "";
        String _tok = "";
        String _authorizationcheckmessage = "";
        boolean _cacheoptimizationresult = false;
        String _subscriptioncheckmessage = "";
        String _downloadcategoriesmessage = "";
        String _downloadstationsmessage = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        break;
                    case 1:
                        // 36 is the default end state; every branch below returns there unless it
                        // exits early.
                        state = 36;
                        if (parent._issignedin()) {
                            state = 3;
                        }
                        else if (parent._didtextfield.getText().trim().equals("")) {
                            state = 9;
                        }
                        else if (parent._toktextfield.getText().trim().equals("")) {
                            state = 11;
                        }
                        else {
                            state = 13;
                        }
                        break;
                    case 3:
                        state = 4;
                        parent.xui.Msgbox2Async(ba, "Sign out of the player account?", parent.appTitle, "Yes", "", "No", (Image)(parent.__c.Null));
                        parent.__c.WaitFor("msgbox_result", ba, this, null);
                        this.state = 37;
                        return;
                    case 4:
                        state = 7;
                        Object switchValue = _result;
                        Object[] switchCases = new Object[1];
                        switchCases[0] = parent.xui.DialogResponse_Positive;
                        // Only the positive answer signs out; any other dialog result goes
                        // straight to the end.
                        switch (BA.switchObjectToInt(switchValue,switchCases)) {
                            case 0:
                                state = 6;
                                break;
                        }
                        break;
                    case 6:
                        state = 7;
                        parent._stopplayback();
                        parent._authbutton.setText(BA.ObjectToString(parent.__c.Chr((int) (0xe899))));
                        parent._didtextfield.setEnabled(true);
                        parent._toktextfield.setEnabled(true);
                        parent._toktextfield.setText("");
                        parent._toktextfield.RequestFocus();
                        // Only the token is cleared before the account is stored, so the device ID
                        // stays filled in for the next sign-in.
                        parent.accountData.Token = "";
                        parent.keyValueStore._put("Account", (Object)(parent.accountData));
                        parent.resetSignInForm();
                        if (true) break;
                    case 7:
                        state = 36;
                        if (true) break;

                    case 9:
                        state = 36;
                        parent._didtextfield.RequestFocus();
                        if (true) break;

                    case 11:
                        state = 36;
                        parent._toktextfield.RequestFocus();
                        if (true) break;

                    case 13:
                        state = 14;
                        parent.showStarterMessage("");
                        _did = parent._didtextfield.getText().trim();
                        _tok = parent._toktextfield.getText().trim();
                        parent.__c.WaitFor("complete", ba, this, parent.authorizationCheck(_did,_tok));
                        this.state = 38;
                        return;
                    case 14:
                        state = 35;
                        // An empty message means authorization succeeded; any text is the failure
                        // reason. On failure the token is cleared only in memory, and the flow
                        // still reaches saveSubscriptionData.
                        if (_authorizationcheckmessage.equals("") == false ) {
                            state = 16;
                        }
                        else {
                            state = 18;
                        }
                        break;
                    case 16:
                        state = 35;
                        parent.accountData.Token = "";
                        parent.showConnectionError(_authorizationcheckmessage);
                        if (true) break;
                    case 18:
                        state = 19;
                        if (true) break;
                    case 19:
                        state = 22;
                        if ((_did.equals(parent.accountData.DeviceID) == false)) {
                            state = 21;
                        }
                        if (true) break;
                    case 21:
                        state = 22;
                        // resetStationData runs before DeviceID and Token are copied into accountData
                        // just below, so at this point accountData still holds the previous device
                        // ID.
                        parent.resetStationData();
                        if (true) break;
                    case 22:
                        state = 23;
                        parent.accountData.DeviceID = _did;
                        parent.accountData.Token = _tok;
                        // 1000*20 = 20000 ms and 1000*10 = 10000 ms delays.
                        parent._schedulesuppressedtracks((long) (1000*20));
                        parent._scheduleupdatecheck((long) (1000*10));
                        parent.showStarterMessage("Cache optimization...");
                        // The result comes back at state 39, which then starts the subscription
                        // check. Its message returns at state 40 before the download decision at
                        // state 23.
                        parent.__c.WaitFor("complete", ba, this, parent.cacheOptimization());
                        this.state = 39;
                        return;
                    case 23:
                        state = 34;
                        // Categories and stations are downloaded only when at least one of the
                        // maps is empty; otherwise the flow goes straight to _setappearance.
                        if (parent.categories._getsize()==0 || parent.stationMap._getsize()==0) {
                            state = 25;
                        }
                        if (true) break;
                    case 25:
                        state = 26;
                        parent.showStarterMessage("Categories update...");
                        parent.__c.WaitFor("complete", ba, this, parent.downloadCategories());
                        this.state = 41;
                        return;
                    case 26:
                        state = 29;
                        if (_downloadcategoriesmessage.equals("") == false ) {
                            state = 28;
                        }
                        if (true) break;
                    case 28:
                        state = 29;
                        parent.showConnectionError(_downloadcategoriesmessage);
                        // A failed categories download leaves the sub here, so stations are not
                        // downloaded and _setappearance, the download timestamp and
                        // saveSubscriptionData are all skipped.
                        return;
                    case 29:
                        state = 30;
                        parent.showStarterMessage("Stations update...");
                        parent.__c.WaitFor("complete", ba, this, parent.downloadStations());
                        this.state = 42;
                        return;
                    case 30:
                        state = 33;
                        if (_downloadstationsmessage.equals("") == false ) {
                            state = 32;
                        }
                        if (true) break;
                    case 32:
                        state = 33;
                        parent.showConnectionError(_downloadstationsmessage);
                        // A failed stations download also ends the sub here, skipping
                        // _setappearance and saveSubscriptionData; categories already downloaded
                        // stay as they are.
                        return;
                    case 33:
                        state = 34;
                        // The timestamp is taken and persisted only after both downloads returned
                        // an empty message.
                        parent.lastDownloadDateTime = parent.__c.DateTime.getNow();
                        parent.keyValueStore._put("LastDownloadDataDateTime", (Object)(parent.lastDownloadDateTime));
                        if (true) break;

                    case 34:
                        state = 35;
                        parent._setappearance();
                        if (true) break;

                    case 35:
                        state = 36;
                        // Reached after both a successful sign-in and a rejected authorization,
                        // but not after a failed download.
                        parent.saveSubscriptionData();
                        if (true) break;

                    case 36:
                        state = -1;
                        if (true) break;

                    case 37:
                        state = 4;
                        _result = (int) result[0];
                        if (true) break;

                    case 38:
                        state = 14;
                        _authorizationcheckmessage = (String) result[0];
                        if (true) break;

                    case 39:
                        state = 23;
                        _cacheoptimizationresult = (boolean) result[0];
                        parent.showStarterMessage("Player initialization...");
                        parent.__c.WaitFor("complete", ba, this, parent._subscriptioncheck());
                        this.state = 40;
                        return;
                    case 40:
                        state = 23;
                        _subscriptioncheckmessage = (String) result[0];
                        if (true) break;

                    case 41:
                        state = 26;
                        _downloadcategoriesmessage = (String) result[0];
                        if (true) break;

                    case 42:
                        state = 30;
                        _downloadstationsmessage = (String) result[0];
                        if (true) break;
                }
            }
        }
    }
    /**
     * Returns an error message through "complete". An empty string means the credentials were
     * accepted and accountData and serverData were updated from the AuthCheck section.
     */
    public static class ResumableSub_AuthorizationCheck extends BA.ResumableSub {
        public ResumableSub_AuthorizationCheck(b4xmainpage parent,
            String _did, String _tok) {
            this.parent = parent;
            this._did = _did;
            this._tok = _tok;
        }
        b4xmainpage parent;
        String _did;
        String _tok;
        String _errormessage = "";
        String _url = "";
        httpjob _j = null;
        String _text = "";
        iniparser _ini = null;
        String _sectionname = "";
        String _connectionmessage = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        parent.__c.ReturnFromResumableSub(this,null);return;
                    case 0:
                        state = 1;
                        _errormessage = "";
                        parent._tracelog("Authorization check...");
                        if (true) break;
                    case 1:
                        state = 20;
                        // Both values must be non-empty. Otherwise no request is made, the job is
                        // never created or released, and the result is "Please sign in".
                        if (_did.equals("") == false  && _tok.equals("")==(false)) {
                            state = 5;
                        }
                        else {
                            state = 3;
                        }
                        if (true) break;
                    case 3:
                        state = 20;
                        _errormessage = "Please sign in";
                        if (true) break;
                    case 5:
                        state = 6;
                        // With device ID "abc" and token "xyz" this gives _host_name +
                        // "/str/authCheck.cfm/did.abc/tok.xyz".
                        _url = parent._host_name+"/str/authCheck.cfm/did."+_did+"/tok."+_tok;
                        _j = new httpjob();
                        _j._initialize(ba,"",parent);
                        _j._download(_url);
                        // Headers and the timeout are set after _download, which prepares the
                        // request they apply to.
                        _j._getrequest().SetHeader("User-Agent",parent.userAgent);
                        _j._getrequest().SetHeader("TTLParam",parent.ttlParam);
                        // 5*1000 = 5000 ms request timeout.
                        _j._getrequest().setTimeout((int) (5*1000));
                        // request start time, used to log the connection time
                        _j._tag = parent.__c.DateTime.getNow();
                        parent.__c.WaitFor("jobdone", ba, this, _j);
                        this.state = 21;
                        return;
                    case 6: {
                        state = 19;
                        // 200 is success, 427 is a server-reported error carrying a subcode, and
                        // any other status is handed to checkConnection to produce the message.
                        Object switchValue = (Object)(_j._response.getStatusCode());
                        Object[] switchCases = new Object[2];
                        switchCases[0] = (Object)(200);
                        switchCases[1] = (Object)(427);
                        switch (BA.switchObjectToInt(switchValue,switchCases)) {
                            case 0:
                                state = 8;
                                break;
                            case 1:
                                state = 10;
                                break;
                            default:
                                state = 18;
                                break;
                        }
                        if (true) break;
                    }
                    case 8:
                        state = 19;
                        _text = _j._getstring();
                        _ini = new iniparser();
                        _ini._initialize(ba,_text);
                        _sectionname = "AuthCheck";
                        parent.accountData.IsTraceLog = _ini.getValue(_sectionname,"TraceLog",BA.NumberToString(0)) .equals(BA.NumberToString(1));
                        // The date string is parsed with DateTime.DateParse, and the fixed default
                        // applies only when the key is absent.
                        parent.accountData.SubscriptionEndDate = parent.__c.DateTime.DateParse(_ini.getValue("AuthCheck","SubscriptionEndDate","1/1/2023"));
                        // The value is parsed as a double and truncated, so "7.9" gives 7. A
                        // missing key gives 10, and a non-numeric value throws
                        // NumberFormatException.
                        parent.accountData.VolumeAds = (int) Double.parseDouble(_ini.getValue(_sectionname,"VolumeAds",BA.NumberToString(10)));
                        // Any value other than "0" enables app settings, so "yes" gives true.
                        // TraceLog above needs exactly "1".
                        parent.accountData.AppSettingsEnabled = !(_ini.getValue(_sectionname,"AppSettingsEnabled",BA.NumberToString(0))  .equals(BA.NumberToString(0)));
                        parent.serverData.IsAvailable = true;
                        parent.serverData.ConnectionDateTime = parent.__c.DateTime.getNow();
                        if (true) break;
                    case 10:
                        state = 11;
                        if (true) break;

                    case 11: {
                        state = 16;
                        // Subcodes 500, 501, 502 and 504 mark the server unavailable; any other
                        // 427 subcode means the server answered, so it stays available. Both cases
                        // return the status description as the error.
                        Object switchValue = (Object)(parent.getSubcode(_j));
                        Object[] switchCases = new Object[4];
                        switchCases[0] = (Object)(500);
                        switchCases[1] = (Object)(501);
                        switchCases[2] = (Object)(502);
                        switchCases[3] = (Object)(504);
                        switch (BA.switchObjectToInt(switchValue,switchCases)) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                state = 13;
                                break;
                            default:
                                state = 15;
                                break;
                        }
                        if (true) break;
                    }
                    case 13:
                        state = 16;
                        parent.serverData.IsAvailable = false;
                        if (true) break;
                    case 15:
                        state = 16;
                        parent.serverData.IsAvailable = true;
                        if (true) break;
                    case 16:
                        state = 19;
                        parent.serverData.ConnectionDateTime = parent.__c.DateTime.getNow();
                        _errormessage = parent.getStatusDescription(_j);
                        if (true) break;
                    case 18:
                        state = 19;
                        parent.__c.WaitFor("complete", ba, this, parent.checkConnection());
                        this.state = 22;
                        return;
                    case 19:
                        state = 20;
                        // Every path that created a job passes here, so the job is released once
                        // whatever the status was.
                        _j._release();
                        if (true) break;
                    case 20:
                        state = -1;
                        // The connection status is refreshed on every path, including the
                        // no-credentials one, before the message is returned.
                        parent._updateconnectionstatus();
                        parent.__c.ReturnFromResumableSub(this,_errormessage);return;
                    case 21:
                        state = 6;
                        _j = (httpjob) result[0];
                        // The elapsed time is in milliseconds: a tag of 1000 with now at 1350 logs
                        // 350.
                        parent._tracelog("Connection time: "+BA.NumberToString((parent.__c.DateTime.getNow()-BA.ObjectToLongNumber( _j._tag)))+". Data processing...");
                        if (true) break;

                    case 22:
                        state = 19;
                        _connectionmessage = (String) result[0];
                        _errormessage = _connectionmessage;
                        if (true) break;
                }
            }
        }
    }
    /**
     * Follows the B4XPages close-request convention: returning true lets the close go ahead, and
     * false cancels it.
     */
    public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
        public ResumableSub_B4XPage_CloseRequest(b4xmainpage parent) {
            this.parent = parent;
        }
        b4xmainpage parent;
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        parent.__c.ReturnFromResumableSub(this,null);return;
                    case 0:
                        state = 1;
                        break;
                    case 1:
                        state = 14;
                        // While the player is not stopped the user is asked first. A stopped
                        // player exits at once after saving the window position.
                        if (parent.playerState!=parent._player_state_stopped) {
                            state = 3;
                        }
                        else {
                            state = 13;
                        }
                        break;
                    case 3:
                        state = 4;
                        // Button mapping: "Hide" is the positive answer, "Exit" the negative, and
                        // "Cancel" falls to the default branch, which returns false and keeps the
                        // window open.
                        parent.xui.Msgbox2Async(ba, "What do you prefer?", parent.appTitle, "Hide", "Cancel", "Exit", (Image)(parent.__c.Null));
                        parent.__c.WaitFor("msgbox_result", ba, this, null);
                        this.state = 15;
                        return;
                    case 4:
                        state = 11;
                        Object switchValue = _result;
                        Object[] switchCases = new Object[2];
                        switchCases[0] = parent.xui.DialogResponse_Positive;
                        switchCases[1] = parent.xui.DialogResponse_Negative;
                        switch (BA.switchObjectToInt(switchValue,switchCases)) {
                            case 0:
                                state = 6;
                                break;
                            case 1:
                                state = 8;
                                break;
                            default:
                                state = 10;
                                break;
                        }
                        break;
                    case 6:
                        state = 11;
                        // Hiding adds the tray icon and allows the close without stopping
                        // playback.
                        parent.systemTray.AddTrayIcon(parent.trayIcon);
                        parent.__c.ReturnFromResumableSub(this,true);
                        return;
                    case 8:
                        state = 11;
                        parent._stopplayback();
                        parent.saveWindowPosition();
                        // The 3000 ms sleep comes between stopping playback and saving the
                        // position and the call to ExitApplication, so those steps get that time
                        // before the process ends.
                        parent.__c.Sleep(ba, this, 3000);
                        this.state = 16;
                        return;
                    case 10:
                        state = 11;
                        parent.__c.ReturnFromResumableSub(this,false);
                        return;
                    case 11:
                        state = 14;
                        if (true) break;

                    case 13:
                        state = 14;
                        parent.saveWindowPosition();
                        parent.__c.ExitApplication();
                        parent.__c.ReturnFromResumableSub(this,true);
                        return;
                    case 14:
                        state = -1;
                        if (true) break;

                    case 15:
                        state = 4;
                        // Stores the dialog result, then resumes the choice at state 4.
                        _result = (int) result[0];
                        if (true) break;

                    case 16:
                        state = 11;
                        parent.__c.ExitApplication();
                        parent.__c.ReturnFromResumableSub(this,true);
                        return;
                }
            }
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
        anywheresoftware.b4j.objects.JFX _fx = new anywheresoftware.b4j.objects.JFX();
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
parent.rootPanel = _root;
parent.pages._settitle(parent,parent.appTitle+" "+parent.formattedVersion);
parent.rootPanel.LoadLayout("main",ba);
parent.textColor = parent.xui.Color_DarkGray;
parent.accentColor = parent.xui.Color_ARGB((int) (20),(int) (0),(int) (0),(int) (0));
parent.backgroundColor = parent.xui.Color_White;
parent.rootPanel.setColor(parent.backgroundColor);
parent._headerlabel.setTextColor(parent.textColor);
parent._sethandcursoronhover(parent._leftbutton);
// A corner radius of half the width draws the button as a circle.
parent._leftbutton.SetColorAndBorder(parent.xui.Color_Transparent,(int) (0),(int) (0),parent._leftbutton.getWidth()/2);
parent._leftbutton.setTextColor(parent.textColor);
parent._leftbutton.setText(BA.ObjectToString(parent.__c.Chr((int) (58050))));
parent._sethandcursoronhover(parent._searchbutton);
parent._searchbutton.SetColorAndBorder(parent.xui.Color_Transparent,(int) (0),(int) (0),parent._favoritesbutton.getWidth()/2);
parent._searchbutton.setTextColor(parent.textColor);
parent._searchbutton.setText(BA.ObjectToString(parent.__c.Chr((int) (59574))));
parent._searchbutton.setVisible(parent.__c.False);
parent._sethandcursoronhover(parent._favoritesbutton);
parent._favoritesbutton.SetColorAndBorder(parent.xui.Color_Transparent,(int) (0),(int) (0),parent._favoritesbutton.getWidth()/2);
parent._favoritesbutton.setTextColor(parent.textColor);
parent._favoritesbutton.setText(BA.ObjectToString(parent.__c.Chr((int) (59518))));
parent._favoritesbutton.setVisible(parent.__c.False);
parent._sethandcursoronhover(parent._rightbutton);
parent._rightbutton.SetColorAndBorder(parent.xui.Color_Transparent,(int) (0),(int) (0),parent._rightbutton.getWidth()/2);
parent._rightbutton.setTextColor(parent.textColor);
parent._rightbutton.setVisible(parent.__c.False);
// Restore the saved window geometry; -1 means no value was stored
_windowtop = BA.ObjectToNumber(parent.keyValueStore.GetOrDefault("WindowTop",(Object)(-1)));
_windowleft = BA.ObjectToNumber(parent.keyValueStore.GetOrDefault("WindowLeft",(Object)(-1)));
_windowwidth = BA.ObjectToNumber(parent.keyValueStore.GetOrDefault("WindowWidth",(Object)(-1)));
_windowheight = BA.ObjectToNumber(parent.keyValueStore.GetOrDefault("WindowHeight",(Object)(-1)));
_form = parent.pages._getnativeparent(parent);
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
parent.trayIcon.Initialize(ba,"TrayIcon",_form.getIcon().getObject(),(List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(parent.__c.Null)));
parent.trayIcon.setToolTip(parent.appTitle);
parent.systemTray.Initialize();
if (true) break;

case 25:
this.state = 34;
// The stored version code decides the upgrade path. Values from 1 to 392 show the starter message,
// fill the device id, save settings and initialize data. Values of 0 or below, or from 393 to 406,
// only save settings. Values of 407 and above skip both.
if (parent.versionCode>0 && parent.versionCode<393) { 
this.state = 27;
}else if(parent.versionCode<407) { 
this.state = 33;
}if (true) break;

case 27:
this.state = 28;
parent.showStarterMessage("");
if (true) break;

case 28:
this.state = 31;
// Only an empty device id is replaced by the stored one, which also defaults to empty.
if (parent.accountData.DeviceID.equals("")) { 
this.state = 30;
}if (true) break;

case 30:
this.state = 31;
parent.accountData.DeviceID = BA.ObjectToString(parent.keyValueStore.GetOrDefault("DeviceId",(Object)("")));
 if (true) break;

case 31:
this.state = 34;
parent.resetStationData();
parent.initializeData();
 if (true) break;

case 33:
this.state = 34;
parent.resetStationData();
 if (true) break;

case 34:
this.state = 37;
// Storing the current version makes the upgrade branch run once per version change.
if (parent.appVersion!=parent.versionCode) { 
this.state = 36;
}if (true) break;

case 36:
this.state = 37;
parent.versionCode = parent.appVersion;
parent.keyValueStore._put("VersionCode",parent.appVersion);
 if (true) break;

case 37:
this.state = 56;
// When no sync is needed, the server is marked available and startup continues without calling
// _setappearance here. A pending cache optimization takes the long path, and otherwise only the
// appearance is set.
if (!parent._needsdatasync()) { 
this.state = 39;
}else if(parent.cacheOptimizePending) { 
this.state = 41;
}else { 
this.state = 55;
}if (true) break;

case 39:
this.state = 56;
parent.serverData.IsAvailable = parent.__c.True;
parent._continuestartup();
 if (true) break;

case 41:
this.state = 42;
// The flag is cleared before waiting so a resumed or repeated start does not optimize again.
parent.cacheOptimizePending = parent.__c.False;
// The suppressed-track timer gets 20000 ms and the update-check timer 10000 ms.
parent._schedulesuppressedtracks(20L * 1000L);
parent._scheduleupdatecheck(10L * 1000L);
parent.showStarterMessage("Cache optimization...");
parent.__c.WaitFor("complete", ba, this, parent.cacheOptimization());
// The result of cacheOptimization is handled in state 57, which then waits on the subscription check
// in state 58 before returning to the empty-collection check in state 42.
this.state = 57;
return;

case 42:
this.state = 53;
// Download again when either collection is empty
if (parent.stationMap._getsize()==0 || parent.categories._getsize()==0) { 
this.state = 44;
}if (true) break;

case 44:
this.state = 45;
parent.showStarterMessage("Categories update...");
parent.__c.WaitFor("complete", ba, this, parent.downloadCategories());
this.state = 59;
return;

case 45:
this.state = 48;
if (_downloadcategoriesmessage.equals("") == false) { 
this.state = 47;
}if (true) break;

case 47:
this.state = 48;
parent.showConnectionError(_downloadcategoriesmessage);
// Startup stops here: the download time is not recorded and the appearance is not set.
return;

case 48:
this.state = 49;
parent.showStarterMessage("Stations update...");
parent.__c.WaitFor("complete", ba, this, parent.downloadStations());
this.state = 60;
return;

case 49:
this.state = 52;
if (_downloadstationsmessage.equals("") == false) { 
this.state = 51;
}if (true) break;

case 51:
this.state = 52;
parent.showConnectionError(_downloadstationsmessage);
// Same early stop as above, after the categories have already been downloaded.
return;

case 52:
this.state = 53;
// The download time is stored only after both downloads return an empty message.
parent.lastDownloadDateTime = DateTime.getNow();
parent.keyValueStore._put("LastDownloadDataDateTime",parent.lastDownloadDateTime);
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
parent.showStarterMessage("Player initialization...");
parent.__c.WaitFor("complete", ba, this, parent._subscriptioncheck());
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


/**
 * Frees cache space and completes with True once the cache holds at most 5000 files and at least
 * 500 MB are free, or with False if it never gets there.
 */
public static class ResumableSub_CacheOptimization extends BA.ResumableSub {
public ResumableSub_CacheOptimization(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
List _listfiles = null;
long _freespace = 0L;
String _catalogid = "";
int _count = 0;
int _i = 0;
BA.IterableList filesGroup;
int filesIndex;
int filesCount;
int historyStep;
int historyLimit;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
parent.__c.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
// File names in the cache directory are catalog IDs, so they are compared below with CatalogID
// turned into a string.
_listfiles = new List();
_listfiles = File.ListFiles(parent.musicDir);
_freespace = parent._getfreediskspacemb();
if (true) break;

case 1:
this.state = 4;
// nothing to do while the cache is small enough and the disk has room
if ((_listfiles.getSize()<=5000 && _freespace>=500)) {
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

case 4:
this.state = 5;
parent._tracelog("Total "+BA.NumberToString(_listfiles.getSize())+" tracks in cache");
parent._tracelog(BA.NumberToString(_freespace)+" MB available");
parent._tracelog("Start cache optimization");
if (true) break;

case 5:
// first pass: every cached file
this.state = 18;
filesGroup = _listfiles;
filesIndex = 0;
// The count is taken once, so the loop walks the listing made in state 0 even while files are
// deleted from disk.
filesCount = filesGroup.getSize();
this.state = 44;
if (true) break;

case 7:
this.state = 8;
if (true) break;

case 8:
this.state = 17;
// delete files that are not in the history and are not the current or next track
if (parent.cacheHistory.IndexOf(parent.__c.IsNumber(_catalogid) ? (Object)(int) Double.parseDouble(_catalogid) : (Object)(_catalogid))==-1 && !_catalogid.equals(BA.NumberToString(parent.currentTrack.CatalogID)) && !_catalogid.equals(BA.NumberToString(parent.nextTrack.CatalogID))) {
this.state = 10;
}if (true) break;

case 10:
this.state = 11;
if (true) break;

case 11:
this.state = 16;
// While catchState is 15, an exception from File.Delete is stored and logged in state 15, and the
// loop moves on to the next file.
this.catchState = 15;
this.state = 13;
if (true) break;

case 13:
this.state = 16;
this.catchState = 15;
File.Delete(parent.musicDir,_catalogid);
if (true) break;

case 15:
this.state = 16;
this.catchState = 0;
// A file that cannot be deleted only costs a log line; the pass carries on.
parent.__c.LogImpl("71769487",BA.ObjectToString(parent.__c.LastException(ba)),0);
if (true) break;

case 16:
this.state = 17;
this.catchState = 0;
if (true) break;

case 17:
this.state = 45;
if (true) break;

case 18:
this.state = 19;
// The cache is listed again to see whether the first pass alone was enough.
_listfiles = new List();
_listfiles = File.ListFiles(parent.musicDir);
_freespace = parent._getfreediskspacemb();
parent._tracelog("Total "+BA.NumberToString(_listfiles.getSize())+" tracks in cache");
parent._tracelog(BA.NumberToString(_freespace)+" MB available");
if (true) break;

case 19:
this.state = 22;
if ((_listfiles.getSize()<=5000 && _freespace>=500)) {
this.state = 21;
}if (true) break;

case 21:
this.state = 22;
parent._tracelog("Cache optimized");
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

case 22:
this.state = 23;
parent._tracelog("Start cache optimization");
_count = 0;
if (true) break;

case 23:
// second pass: history from the oldest entry down to index 10
this.state = 43;
this.historyStep = -1;
this.historyLimit = 10;
// With 25 history entries, _i runs 24, 23, … 10, which is 15 files; entries 0 to 9 are never
// deleted here. With 10 entries or fewer the loop body never runs, and the sub goes straight to
// "failed".
_i = parent.cacheHistory.getSize()-1;
this.state = 46;
if (true) break;

case 25:
this.state = 26;
// Only the file is deleted; the entry stays in the history list.
_catalogid = BA.ObjectToString(parent.cacheHistory.Get(_i));
if (true) break;

case 26:
this.state = 42;
if (!_catalogid.equals(BA.NumberToString(parent.currentTrack.CatalogID)) && !_catalogid.equals(BA.NumberToString(parent.nextTrack.CatalogID))) {
this.state = 28;
}if (true) break;

case 28:
this.state = 29;
if (true) break;

case 29:
this.state = 34;
this.catchState = 33;
this.state = 31;
if (true) break;

case 31:
this.state = 34;
this.catchState = 33;
File.Delete(parent.musicDir,_catalogid);
// Only deletions that did not throw are counted, so the 10-deletion re-check counts actual
// removals.
_count++;
if (true) break;

case 33:
this.state = 34;
this.catchState = 0;
parent.__c.LogImpl("71769509",BA.ObjectToString(parent.__c.LastException(ba)),0);
if (true) break;

case 34:
this.state = 41;
this.catchState = 0;
// re-check the cache after every 10 deletions
if (_count==10) {
this.state = 36;
}if (true) break;

case 36:
this.state = 37;
_listfiles = File.ListFiles(parent.musicDir);
_freespace = parent._getfreediskspacemb();
if (true) break;

case 37:
this.state = 40;
if ((_listfiles.getSize()<=5000 && _freespace>=500)) {
this.state = 39;
}if (true) break;

case 39:
this.state = 40;
parent._tracelog("Cache optimized");
parent.__c.ReturnFromResumableSub(this,parent.__c.True);
return;

case 40:
this.state = 41;
// The counter restarts so that the next re-check comes 10 deletions later.
_count = 0;
if (true) break;

case 41:
this.state = 42;
if (true) break;

case 42:
this.state = 47;
if (true) break;

case 43:
// Reached only when the second pass runs out of history without meeting both limits.
this.state = -1;
_listfiles = new List();
_listfiles = File.ListFiles(parent.musicDir);
_freespace = parent._getfreediskspacemb();
parent._tracelog("Cache optimization failed");
parent._tracelog("Total "+BA.NumberToString(_listfiles.getSize())+" tracks in cache");
parent._tracelog(BA.NumberToString(_freespace)+" MB available");
parent.__c.ReturnFromResumableSub(this,parent.__c.False);
return;

case 44:
this.state = 18;
if (filesIndex < filesCount) {
this.state = 7;
_catalogid = BA.ObjectToString(filesGroup.Get(filesIndex));
}if (true) break;

case 45:
this.state = 44;
filesIndex++;
if (true) break;

case 46:
this.state = 43;
// This test covers both step directions; with historyStep at -1 only the second half applies, so
// the loop ends once _i drops below 10.
if ((historyStep > 0 && _i <= historyLimit) || (historyStep < 0 && _i >= historyLimit)) this.state = 25;
if (true) break;

case 47:
this.state = 46;
_i = ((int)(0 + _i + historyStep)) ;
if (true) break;
}
        } catch (Exception e) {
            // A catchState of 0 means no catch block is active, so the exception leaves the sub.
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
}
}
}
/**
 * For each category whose image is already on disk, asks the server for the same image and deletes
 * the local copy if the sizes differ.
 */
public static class ResumableSub_CategoryImagesUpdate extends BA.ResumableSub {
public ResumableSub_CategoryImagesUpdate(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
_categorydata _category = null;
String _filename = "";
httpjob _j = null;
BA.IterableList categoryGroup;
int categoryIndex;
int categoryCount;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 22;
categoryGroup = parent.categories._getvalues();
categoryIndex = 0;
categoryCount = categoryGroup.getSize();
this.state = 23;
if (true) break;

case 3:
this.state = 4;
// The local file name is derived from the image path on the server, so one path always maps to the
// same file.
_filename = parent._getfilename(_category.ImagePath);
if (true) break;

case 4:
this.state = 21;
// only images already in the folder are checked against the server
if (File.Exists(parent.categoryImagesDir,_filename)) {
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_j = new httpjob();
_j._initialize(ba,"",parent);
_j._download(parent._host_name+_category.ImagePath);
// A 3 second timeout keeps one slow image from holding up the remaining categories.
_j._getrequest().setTimeout(3000);
parent.__c.WaitFor("jobdone", ba, this, _j);
this.state = 25;
return;

case 25:
this.state = 7;
_j = (httpjob) result[0];
if (true) break;

case 7:
this.state = 20;
// A failed request leaves the local image untouched.
if (_j._success) {
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = 19;
// a size different from the server's means the image changed
if (parent.getContentLength(_j)!=File.Size(parent.categoryImagesDir,_filename)) {
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
if (true) break;

case 13:
this.state = 18;
this.catchState = 17;
this.state = 15;
if (true) break;

case 15:
this.state = 18;
this.catchState = 17;
File.Delete(parent.categoryImagesDir,_filename);
if (true) break;

case 17:
this.state = 18;
this.catchState = 0;
parent.__c.LogImpl("71245199",BA.ObjectToString(parent.__c.LastException(ba)),0);
if (true) break;

case 18:
this.state = 19;
this.catchState = 0;
if (true) break;

case 19:
this.state = 20;
if (true) break;

case 20:
this.state = 21;
// The job is released whether or not the download succeeded.
_j._release();
if (true) break;

case 21:
this.state = 24;
if (true) break;

case 22:
this.state = -1;
if (true) break;

case 23:
this.state = 22;
if (categoryIndex < categoryCount) {
this.state = 3;
_category = (_categorydata) categoryGroup.Get(categoryIndex);
}if (true) break;

case 24:
this.state = 23;
categoryIndex++;
if (true) break;
}
        } catch (Exception e) {
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            ba.setLastException(e);
        }
}
}
}
/**
 * Downloads the installer for a newer version once, or reports that the running version was just
 * installed. After every check that starts from update_none it schedules the next one.
 */
public static class ResumableSub_CheckUpdate extends BA.ResumableSub {
public ResumableSub_CheckUpdate(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
String _updatedir = "";
String _ext = "";
String _updatename = "";
String _errormessage = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// On platforms without update support the state is reset and no further check is scheduled.
if (!parent._iswindows()) {
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.updateState = parent._update_none;
return;

case 4:
this.state = 5;
_updatedir = parent.updateDir;
_ext = ".exe";
parent._tracelog("Update check...");
// The installer name joins the app title, the server's version number and ".exe".
_updatename = parent.appTitle+BA.NumberToString(parent.accountData.ActualVersion);
if (true) break;

case 5:
this.state = 46;
// Only a state of update_none starts a check; downloading, downloaded and error states end the sub
// without scheduling another check.
switch (BA.switchObjectToInt(parent.updateState,parent._update_none)) {
case 0: {
this.state = 7;
break; }
}
if (true) break;

case 7:
this.state = 8;
if (true) break;

case 8:
this.state = 45;
if (parent.accountData.ActualVersion>parent.appVersion) {
this.state = 10;
}else {
this.state = 38;
}if (true) break;

case 10:
// a newer version is available
this.state = 11;
if (true) break;

case 11:
this.state = 36;
// An installer already on disk is not downloaded again.
if (File.Exists(_updatedir,_updatename+_ext)) {
this.state = 13;
}else {
this.state = 22;
}if (true) break;

case 13:
this.state = 14;
parent.updateState = parent._update_downloaded;
if (true) break;

case 14:
this.state = 17;
// The views may not be loaded yet, so each one is checked before use.
if (parent._messagelabel.IsInitialized()) {
this.state = 16;
}if (true) break;

case 16:
this.state = 17;
parent._messagelabel.setVisible(parent.__c.False);
if (true) break;

case 17:
this.state = 20;
if (parent._updatebutton.IsInitialized()) {
this.state = 19;
}if (true) break;

case 19:
this.state = 20;
parent._updatebutton.setVisible(parent.__c.True);
if (true) break;

case 20:
this.state = 36;
if (true) break;

case 22:
this.state = 23;
parent.updateState = parent._update_downloading;
parent._tracelog("Downloading the update...");
parent.__c.WaitFor("complete", ba, this, parent._downloadupdate());
this.state = 47;
return;

case 47:
this.state = 23;
// The download reports an empty string on success and an error message otherwise.
_errormessage = (String) result[0];
if (true) break;

case 23:
this.state = 35;
if (!_errormessage.equals("")) {
this.state = 25;
}else {
this.state = 27;
}if (true) break;

case 25:
this.state = 35;
// After an error the state is no longer update_none, so later scheduled checks do nothing.
parent.updateState = parent._update_error;
parent._tracelog(_errormessage);
if (true) break;

case 27:
this.state = 28;
parent.updateState = parent._update_downloaded;
if (true) break;

case 28:
this.state = 31;
if (parent._messagelabel.IsInitialized()) {
this.state = 30;
}if (true) break;

case 30:
this.state = 31;
parent._messagelabel.setVisible(parent.__c.False);
if (true) break;

case 31:
this.state = 34;
if (parent._updatebutton.IsInitialized()) {
this.state = 33;
}if (true) break;

case 33:
this.state = 34;
parent._updatebutton.setVisible(parent.__c.True);
if (true) break;

case 34:
this.state = 35;
if (true) break;

case 35:
this.state = 36;
if (true) break;

case 36:
this.state = 45;
if (true) break;

case 38:
this.state = 39;
if (true) break;

case 39:
this.state = 44;
// the installer of the running version is still there: the update was just installed
if (File.Exists(_updatedir,_updatename+_ext)) {
this.state = 41;
}else {
this.state = 43;
}if (true) break;

case 41:
this.state = 44;
parent._tracelog("App version "+BA.NumberToString(parent.appVersion)+" successfully installed");
// Older installers are removed only after the new version has been confirmed as installed.
parent.deleteOutdatedUpdates();
parent.xui.Msgbox2Async(ba,"App version "+BA.NumberToString(parent.appVersion)+" successfully installed",parent.appTitle,"OK","","",(Image)(parent.__c.Null));
if (true) break;

case 43:
this.state = 44;
parent._tracelog("The last version of the player is used");
if (true) break;

case 44:
this.state = 45;
if (true) break;

case 45:
this.state = 46;
// next check in five minutes
parent._scheduleupdatecheck(5L * 60000L);
if (true) break;

case 46:
this.state = -1;
if (true) break;
}
}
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
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        {
                            Common.ReturnFromResumableSub(this, null);
                            return;
                        }
                    case 0:
                        {
                            state = 1;
                            _errormessage = "";
                            Common.WaitFor("complete", ba, this, parent.checkServer());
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
                            parent.serverData.IsAvailable = false;
                            Common.WaitFor("complete", ba, this, parent.checkNetwork());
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
                            parent.serverData.IsAvailable = true;
                            // ConnectionDateTime changes only on a successful check. After a
                            // failure it still holds the time, in DateTime ticks, of the last
                            // success.
                            parent.serverData.ConnectionDateTime = DateTime.getNow();
                            continue;
                        }
                    case 12:
                        {
                            state = -1;
                            Common.ReturnFromResumableSub(this, _errormessage);
                            return;
                        }
                    case 13:
                        state = 1;
                        // The awaited check resumes this sub with its message as the first
                        // argument.
                        _servererrormessage = (String) result[0];
                        continue;
                    case 14:
                        state = 4;
                        _networkerrormessage = (String) result[0];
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
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        {
                            state = 1;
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
                        switch (BA.switchObjectToInt(parent.currentView, parent._view_stations,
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
                        if (parent.serverData.IsAvailable) {
                            state = 8;
                            continue;
                        }
                        state = 10;
                        continue;
                    case 8:
                        {
                            // icon glyph shown while the server is available
                            state = 11;
                            parent._leftbutton.setText(BA.ObjectToString(Common.Chr(58050)));
                            continue;
                        }
                    case 10:
                        {
                            // icon glyph shown while the server is unavailable
                            state = 11;
                            parent._leftbutton.setText(BA.ObjectToString(Common.Chr(58049)));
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
    public static class ResumableSub_CreateDownloadList extends BA.ResumableSub {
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

        public ResumableSub_CreateDownloadList(b4xmainpage parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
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
                            // No list is built while the server is marked unavailable; the sub
                            // ends immediately.
                            if (!parent.serverData.IsAvailable) {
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
                        if (parent.stationTracks.getSize() == 0) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        {
                            state = 7;
                            Common.WaitFor("complete", ba, this, parent._downloadstationtracks(parent.stationId));
                            state = 55;
                            return;
                        }
                    case 7:
                        state = 14;
                        step7 = 1;
                        limit7 = parent.stationTracks.getSize() - 1;
                        _i = 0;
                        state = 56;
                        continue;
                    case 9:
                        state = 10;
                        _td = (_trackdata) parent.stationTracks.Get(_i);
                        continue;
                    case 10:
                        state = 13;
                        // currentTrack must be set whenever the list has just been fetched,
                        // because its CatalogID is read here. The first match wins, since the loop
                        // ends as soon as one is found.
                        if (_td.CatalogID == parent.currentTrack.CatalogID) {
                            state = 12;
                        }
                        continue;
                    case 12:
                        {
                            // remember the position of the current track in the freshly loaded list
                            state = 13;
                            parent.playIndex = _i;
                            // The position is saved per station. Example: station 12 stores it
                            // under "StationTracks12_PlayIndex".
                            parent.keyValueStore._put("StationTracks"
                                    + BA.NumberToString(parent.stationId) + "_PlayIndex",
                                    parent.playIndex);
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
                        _startindex = parent.playIndex + 1;
                        continue;
                    case 16:
                        state = 19;
                        // Past the end the scan wraps to the start. Example: with 10 tracks and
                        // play index 9, the start index is 10, which is beyond index 9, so it
                        // becomes 0. A play index of -1 gives 0 directly.
                        if (_startindex > parent.stationTracks.getSize() - 1) {
                            state = 18;
                        }
                        continue;
                    case 18:
                        state = 19;
                        _startindex = 0;
                        continue;
                    case 19:
                        state = 20;
                        parent._tracelog("Start download position " + BA.NumberToString(_startindex));
                        _maxcount = 0;
                        continue;
                    case 20:
                        state = 25;
                        // IndexOf compares by equality, so the station ID is boxed as an Integer
                        // to match the stored favorite IDs. A result of -1 means the station is
                        // not a favorite.
                        if (parent.favoriteIds.IndexOf(Integer.valueOf(parent.stationId)) == -1) {
                            state = 22;
                            continue;
                        }
                        state = 24;
                        continue;
                    case 22:
                        state = 25;
                        // Non-favorite stations look only three tracks ahead, or as many as the list holds.
                        _maxcount = (int) Common.Min(3, parent.stationTracks.getSize());
                        parent._tracelog("Max " + BA.NumberToString(_maxcount) + " tracks to download");
                        continue;
                    case 24:
                        {
                            state = 25;
                            // Favorite stations look ahead up to 50 tracks, but never more than
                            // the list holds, so the two passes together can always reach the cap.
                            // Example: 20 tracks gives 20, and 80 tracks gives 50.
                            _maxcount = (int) Common.Min(50, parent.stationTracks.getSize());
                            parent._tracelog("Favorite station. Max " + BA.NumberToString(_maxcount)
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
                        limit32 = parent.stationTracks.getSize() - 1;
                        _index = _startindex;
                        state = 58;
                        continue;
                    case 28:
                        state = 29;
                        _count++;
                        _td = (_trackdata) parent.stationTracks.Get(_index);
                        continue;
                    case 29:
                        state = 32;
                        if (parent._needsdownload(_td)) {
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
                        parent.trackQueue.InsertAt(0, _list.Get(_i));
                        continue;
                    case 38:
                        state = 39;
                        parent._tracelog("Added for download " + BA.NumberToString(_list.getSize()) + " of "
                                + BA.NumberToString(parent.stationTracks.getSize()) + " tracks");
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
                        _td = (_trackdata) parent.stationTracks.Get(_index);
                        continue;
                    case 43:
                        state = 46;
                        if (parent._needsdownload(_td)) {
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
                        parent.trackQueue.InsertAt(0, _list.Get(_i));
                        continue;
                    case 52:
                        state = 53;
                        parent._tracelog("Added for download " + BA.NumberToString(_list.getSize()) + " of "
                                + BA.NumberToString(parent.stationTracks.getSize()) + " tracks");
                        return;
                    case 53:
                        state = 63;
                        continue;
                    case 54:
                        state = -1;
                        continue;
                    case 55:
                        state = 7;
                        _downloadstationtracksmessage = (String) result[0];
                        // A freshly fetched list makes the old play index meaningless. It stays -1
                        // if the current track is not found in the new list, and the scan then
                        // starts at index 0.
                        parent.playIndex = -1;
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
                                state = 22;
                                group1 = parent.stationMap._getvalues();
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
                                    // Both conditions must hold. A station without a cached file
                                    // triggers no request at all.
                                    if (File.Exists(parent.stationImagesDir, _filename)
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
                                    // Any size difference, larger or smaller, counts as stale.
                                    if (parent.getContentLength(_j) != File.Size(parent.stationImagesDir, _filename)) {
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
                                    File.Delete(parent.stationImagesDir, _filename);
                                    continue;
                                }
                            case 17:
                                {
                                    state = 18;
                                    catchState = 0;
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
                                _j = (httpjob) result[0];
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


    /**
     * Decrypts a file made of length-prefixed encrypted blocks into the target file, as a
     * resumable state machine. Each resume call runs states until one suspends; catchState names
     * the state an exception jumps to.
     */
    public static class ResumableSub_DecryptFile extends BA.ResumableSub {
        b4xmainpage parent;
        String _dirsource;
        String _filesource;
        String _dirtarget;
        String _filetarget;
        String _pass;
        long _size = 0L;
        RandomAccessFile _input = null;
        RandomAccessFile _output = null;
        byte[] _block = null;
        B4XEncryption _cipher = null;
        int _blocklength = 0;
        byte[] _decrypted = null;

        public ResumableSub_DecryptFile(b4xmainpage parent,
                                        String _dirsource,
                                        String _filesource,
                                        String _dirtarget,
                                        String _filetarget,
                                        String _pass) {
            this.parent = parent;
            this._dirsource = _dirsource;
            this._filesource = _filesource;
            this._dirtarget = _dirtarget;
            this._filetarget = _filetarget;
            this._pass = _pass;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1: {
                            Common.ReturnFromResumableSub(this, null);
                            return;
                        }
                        case 0: {
                            state = 1;
                            break;
                        }
                        case 1: {
                            // The state 14 set here is overwritten at once. Setting catchState to
                            // 13 sends any exception from opening, reading or decrypting to case
                            // 13, which returns the exception's text instead of "".
                            state = 14;
                            catchState = 13;
                            state = 3;
                            break;
                        }
                        case 3: {
                            state = 4;
                            catchState = 13;
                            // The size is read once, so the loop stops at the length the file had
                            // when decryption began.
                            _size = File.Size(_dirsource, _filesource);
                            _input = new RandomAccessFile();
                            _output = new RandomAccessFile();
                            // The third argument opens the source read-only and the target
                            // writable. An old target is deleted first, as opening does not
                            // shorten it.
                            _input.Initialize(_dirsource, _filesource, Common.True);
                            File.Delete(_dirtarget, _filetarget);
                            _output.Initialize(_dirtarget, _filetarget, Common.False);
                            // Starting with an empty buffer means the first non-empty block always
                            // allocates in case 9.
                            _block = new byte[0];
                            _cipher = new B4XEncryption();
                            break;
                        }
                        case 4: {
                            state = 11;
                            // An empty source runs no blocks and leaves an empty target file.
                            if (_input.CurrentPosition < _size) {
                                state = 6;
                            }
                            break;
                        }
                        case 6: {
                            // each encrypted block is preceded by its length
                            state = 7;
                            // ReadInt moves CurrentPosition past the 4-byte length, so the check
                            // below compares against the bytes still left after the prefix.
                            _blocklength = _input.ReadInt(_input.CurrentPosition);
                            // This rejects lengths that would allocate a huge array or read past
                            // the end. For example, with size 100 and position 4 after the prefix,
                            // 97 throws but 96 is accepted. Zero passes and decrypts an empty
                            // block.
                            if (_blocklength < 0 || _blocklength > _size - _input.CurrentPosition) {
                                throw new IOException("Invalid block length: " + _blocklength);
                            }
                            break;
                        }
                        case 7: {
                            state = 10;
                            // The buffer is reused while consecutive blocks have the same length,
                            // so only a change in length allocates.
                            if (_block.length != _blocklength) {
                                state = 9;
                            }
                            break;
                        }
                        case 9: {
                            state = 10;
                            _block = new byte[_blocklength];
                            break;
                        }
                        case 10: {
                            state = 4;
                            _input.ReadBytes(_block, 0, _block.length, _input.CurrentPosition);
                            _decrypted = _cipher.Decrypt(_block, _pass);
                            // Output is written at its current position, so decrypted blocks are
                            // appended in source order.
                            _output.WriteBytes(_decrypted, 0, _decrypted.length, _output.CurrentPosition);
                            // The 30 ms sleep yields to the message loop between blocks.
                            // Resumption goes through state 15, which loops back to state 4.
                            parent.__c.Sleep(ba, this, 30);
                            state = 15;
                            return;
                        }
                        case 11: {
                            state = 14;
                            _input.Close();
                            _output.Close();
                            // An empty string means success. On failure the caller gets the
                            // exception's text from case 13 instead.
                            parent.__c.ReturnFromResumableSub(this,"");
                            return;
                        }
                        case 13: {
                            state = 14;
                            catchState = 0;
                            // Closes the files that were opened; one that never opened throws here.
                            try { _input.Close(); _output.Close(); } catch (Exception e) { }
                            parent.__c.ReturnFromResumableSub(this,(Object)(BA.ObjectToString(parent.__c.LastException(ba))));
                            return;
                        }
                        case 14: {
                            state = -1;
                            catchState = 0;
                            break;
                        }
                        case 15: {
                            state = 4;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // A catchState of 0 means no handler is active, so the exception leaves
                    // resume.
                    if (catchState == 0)
                        throw e;
                    else {
                        state = catchState;
                        ba.setLastException(e);
                    }
                }
            }
        }
    }

    /**
     * Downloads the category list, rebuilds the categories map, and prunes unused cached images.
     * It returns "" on success or an error message.
     */
    public static class ResumableSub_DownloadCategories extends BA.ResumableSub {
        b4xmainpage parent;

        String _connectionmessage = "";
        String _errormessage = "";
        String _url = "";
        httpjob _job = null;
        iniparser _ini = null;
        List _imagelist = null;
        int _numberofcategories = 0;
        int _categoryNumber = 0;
        String _sectionname = "";
        _categorydata _category = null;
        List _imagesfromcache = null;
        String _filename = "";
        String _networkerrormessage = "";
        int _loopStep;
        int _loopLimit;
        BA.IterableList _cacheFiles;
        int _cacheIndex;
        int _cacheCount;

        public ResumableSub_DownloadCategories(b4xmainpage parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1: {
                            Common.ReturnFromResumableSub(this, null);
                            return;
                        }

                        case 0: {
                            state = 1;
                            parent._tracelog("Download category list");
                            break;
                        }

                        case 1: {
                            state = 8;
                            // The connection is checked only when the server was last marked
                            // unavailable.
                            if (parent.serverData.IsAvailable == Common.False) {
                                state = 3;
                            }
                            break;
                        }

                        case 3: {
                            state = 4;
                            Common.WaitFor("complete", ba, this,
                                    parent.checkConnection());
                            state = 49;
                            return;
                        }

                        case 49:
                            state = 4;
                            _connectionmessage = (String) result[0];
                            break;

                        case 4: {
                            state = 7;
                            // A non-empty message from checkConnection is returned directly and
                            // nothing is downloaded.
                            if (_connectionmessage.equals("") == Common.False) {
                                state = 6;
                            }
                            break;
                        }

                        case 6: {
                            state = 7;
                            Common.ReturnFromResumableSub(this, _connectionmessage);
                            return;
                        }

                        case 7: {
                            state = 8;
                            break;
                        }

                        case 8: {
                            state = 9;
                            _errormessage = "";
                            _url = parent._host_name + "/str/stations/categoryList.cfm";
                            break;
                        }

                        case 9: {
                            state = 12;
                            if (parent._issignedin() == Common.True) {
                                state = 11;
                            }
                            break;
                        }

                        case 11: {
                            state = 12;
                            // When signed in, the device ID and token are added as extra path
                            // segments.
                            _url = _url + "/did."
                                    + parent.accountData.DeviceID
                                    + "/tok."
                                    + parent.accountData.Token;
                            break;
                        }

                        case 12: {
                            state = 13;
                            _job = new httpjob();
                            _job._initialize(ba, "", parent);

                            _job._download(_url);
                            _job._getrequest().SetHeader("User-Agent", parent.userAgent);
                            _job._getrequest().SetHeader("TTLParam", parent.ttlParam);


                            // The start time is kept on the job so the connection time can be
                            // logged once it completes.
                            _job._tag = DateTime.getNow();
                            Common.WaitFor("jobdone", ba, this, _job);
                            state = 50;
                            return;
                        }

                        case 50:
                            state = 13;
                            _job = (httpjob) result[0];
                            parent._tracelog("Connection time: "
                                    + BA.NumberToString(DateTime.getNow()
                                    - BA.ObjectToLongNumber(_job._tag))
                                    + ". Data processing...");
                            break;

                        case 13: {
                            state = 48;
                            if (_job._success == Common.True) {
                                state = 15;
                            } else {
                                state = 41;
                            }
                            break;
                        }

                        case 15: {
                            state = 16;
                            _ini = new iniparser();
                            _ini._initialize(ba, _job._getstring());
                            _imagelist = new List();
                            _imagelist.Initialize();
                            // The map is cleared before parsing, so afterwards it holds only the
                            // categories that parsed.
                            parent.categories._clear();
                            // The count is parsed as a double and truncated. A missing key gives
                            // 0, so no sections are read.
                            _numberofcategories = (int) Double.parseDouble(_ini
                                    .getValue("CATEGORIES",
                                            "NumberOfCategories",
                                            BA.NumberToString(0)));
                            break;
                        }

                        case 16: {
                            state = 25;
                            // Sections CATEGORY_1 through CATEGORY_N are read inclusive, stepping
                            // by 1.
                            _loopStep = 1;
                            _loopLimit = _numberofcategories;
                            _categoryNumber = 1;
                            state = 51;
                            break;
                        }

                        case 51:
                            state = 25;
                            if (_loopStep > 0 && _categoryNumber <= _loopLimit
                                    || _loopStep < 0
                                    && _categoryNumber >= _loopLimit) {
                                state = 18;
                            }
                            break;

                        case 18: {
                            state = 19;
                            break;
                        }

                        case 19: {
                            state = 24;
                            // Each category has its own handler. A section that fails to parse is
                            // logged in case 23, and the loop moves on to the next number.
                            catchState = 23;
                            state = 21;
                            break;
                        }

                        case 21: {
                            state = 24;
                            catchState = 23;
                            _sectionname = "CATEGORY_" + BA.NumberToString(_categoryNumber);
                            _category = new _categorydata();
                            _category.Initialize();
                            // IDs are truncated from doubles, and a missing ID becomes 0. Sections
                            // sharing an ID overwrite each other in the map, and the last one
                            // wins.
                            _category.ID = (int) Double.parseDouble(_ini
                                    .getValue(_sectionname, "ID",
                                            BA.NumberToString(0)));
                            _category.Name = _ini.getValue(_sectionname, "Name",
                                    "");
                            _category.ShortName = _ini.getValue(_sectionname,
                                    "ShortName", "");
                            _category.Stations = _ini.getValue(_sectionname,
                                    "StationsPrimary", "");
                            _category.ImagePath = parent._stripbaseurl(_ini
                                    .getValue(_sectionname, "FilepathL", ""));
                            parent.categories._put(_category.ID, _category);
                            // Only the file name is kept, because cache pruning compares bare
                            // names from ListFiles.
                            _imagelist.Add(parent._getfilename(_category.ImagePath));
                            break;
                        }

                        case 23: {
                            state = 24;
                            catchState = 0;
                            Common.LogImpl("71179690",
                                    BA.ObjectToString(parent.__c.LastException(ba)), 0);
                            break;
                        }

                        case 24: {
                            state = 52;
                            catchState = 0;
                            break;
                        }

                        case 52:
                            state = 51;
                            _categoryNumber = 0 + _categoryNumber + _loopStep;
                            break;

                        case 25: {
                            state = 26;
                            // The map is persisted after the whole loop, including any sections
                            // that were skipped.
                            parent.keyValueStore._put("CategoriesMap", parent.categories.getMap());
                            parent._tracelog("Processed category list");
                            _imagesfromcache = new List();
                            _imagesfromcache = File.ListFiles(parent.categoryImagesDir);
                            break;
                        }

                        case 26: {
                            // delete cached images that no category refers to any more
                            state = 39;
                            // Iteration runs over the listing taken before any deletion, so
                            // deleting does not shift the indexes.
                            _cacheFiles = _imagesfromcache;
                            _cacheIndex = 0;
                            _cacheCount = _cacheFiles.getSize();
                            state = 53;
                            break;
                        }

                        case 53:
                            state = 39;
                            if (_cacheIndex < _cacheCount) {
                                state = 28;
                                _filename = BA.ObjectToString(_cacheFiles.Get(_cacheIndex));
                            }
                            break;

                        case 28: {
                            state = 29;
                            break;
                        }

                        case 29: {
                            state = 38;
                            // Only cached files that no parsed category names are deleted. If
                            // every section failed, the whole cache is removed.
                            if (_imagelist.IndexOf(_filename) == -1) {
                                state = 31;
                            }
                            break;
                        }

                        case 31: {
                            state = 32;
                            break;
                        }

                        case 32: {
                            state = 37;
                            // A file that cannot be deleted is logged and skipped, and the loop
                            // continues.
                            catchState = 36;
                            state = 34;
                            break;
                        }

                        case 34: {
                            state = 37;
                            catchState = 36;
                            File.Delete(parent.categoryImagesDir, _filename);
                            break;
                        }

                        case 36: {
                            state = 37;
                            catchState = 0;
                            Common.LogImpl("71179703",
                                    BA.ObjectToString(parent.__c.LastException(ba)), 0);
                            break;
                        }

                        case 37: {
                            state = 38;
                            catchState = 0;
                            break;
                        }

                        case 38:
                            state = 53;
                            _cacheIndex++;
                            break;

                        case 39: {
                            state = 48;
                            parent.categoryImagesUpdate();
                            // The server is marked available only after the list has been
                            // processed.
                            parent.serverData.IsAvailable = Common.True;
                            break;
                        }

                        case 41: {
                            state = 42;
                            // checkNetwork separates a missing network (a non-empty message) from
                            // a server-side failure (an empty message).
                            parent.serverData.IsAvailable = Common.False;
                            Common.WaitFor("complete", ba, this,
                                    parent.checkNetwork());
                            state = 55;
                            return;
                        }

                        case 55:
                            state = 42;
                            _networkerrormessage = (String) result[0];
                            break;

                        case 42: {
                            state = 47;
                            if (_networkerrormessage.equals("") == Common.False) {
                                state = 44;
                            } else {
                                state = 46;
                            }
                            break;
                        }

                        case 44: {
                            state = 47;
                            _errormessage = "No connection";
                            break;
                        }

                        case 46: {
                            state = 47;
                            _errormessage = "Service temporarily unavailable";
                            break;
                        }

                        case 47: {
                            state = 48;
                            break;
                        }

                        case 48: {
                            state = -1;
                            // Both the success and failure paths release the job here. The early
                            // return in case 6 happens before any job exists.
                            _job._release();
                            parent._updateconnectionstatus();
                            Common.ReturnFromResumableSub(this, _errormessage);
                            return;
                        }
                    }
                } catch (Exception e) {
                    if (catchState == 0)
                        throw e;
                    else {
                        state = catchState;
                        ba.setLastException(e);
                    }
                }
            }
        }
    }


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
if (parent.serverData.IsAvailable==anywheresoftware.b4a.keywords.Common.Not(parent.__c.True)) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.__c.WaitFor("complete", ba, this, parent.checkConnection());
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
_url = _url+"/did."+parent.accountData.DeviceID+"/tok."+parent.accountData.Token;
 if (true) break;

case 12:
this.state = 13;
_j = new httpjob();
_j._initialize(ba, "", parent);
_j._download(_url);
_j._getrequest().SetHeader("User-Agent",parent.userAgent);
_j._getrequest().SetHeader("TTLParam",parent.ttlParam);
_j._tag = DateTime.getNow();
// Execution resumes in state 58 when the job completes.
parent.__c.WaitFor("jobdone", ba, this, _j);
this.state = 58;
return;
case 58:
this.state = 13;
_j = (httpjob) result[0];
parent._tracelog("Connection time: "+BA.NumberToString((DateTime.getNow()-(long)(BA.ObjectToLongNumber(_j._tag))))+". Data processing...");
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
parent.stationMap._clear();
// A missing key gives 0, so the loop runs no times. A non-numeric value throws before the
// per-station try and ends the sub with that exception.
_numberofstations = (int)(Double.parseDouble(_ini.getValue("STATIONS","NumberOfStations",BA.NumberToString(0))));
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
_station.Category = _ini.getValue(_sectionname,"Category","");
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
_station.ID = (int)(Double.parseDouble(_ini.getValue(_sectionname,"ID",BA.NumberToString(0))));
_station.Name = _ini.getValue(_sectionname,"Name","");
_station.ImagePath = parent._stripbaseurl(_ini.getValue(_sectionname,"Filepath2",""));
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
_station.ImagePath = parent._stripbaseurl(_ini.getValue(_sectionname,"Filepath",""));
 if (true) break;

case 28:
this.state = 29;
_station.NumberOfTracks = (int)(Double.parseDouble(_ini.getValue(_sectionname,"QtyTracks",BA.NumberToString(0))));
// Keyed by ID, so a later entry with the same ID replaces an earlier one.
parent.stationMap._put(_station.ID,_station);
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
parent.keyValueStore._put("StationsMap",parent.stationMap.getMap());
parent._tracelog("Processed station list");
_imagesfromcache = new List();
_imagesfromcache = File.ListFiles(parent.stationImagesDir);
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
File.Delete(parent.stationImagesDir,_filename);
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
parent.serverData.IsAvailable = parent.__c.True;
 if (true) break;

case 49:
this.state = 50;
parent.serverData.IsAvailable = parent.__c.False;
// The network check decides which of the two messages is returned.
parent.__c.WaitFor("complete", ba, this, parent.checkNetwork());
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
_url = parent._host_name+"/str/stationTracks.cfm/station."+BA.NumberToString(_stationid)+"/did."+parent.accountData.DeviceID+"/tok."+parent.accountData.Token;
_j = new httpjob();
_j._initialize(ba,"",parent);
_j._download(_url);
_j._getrequest().SetHeader("User-Agent",parent.userAgent);
_j._getrequest().SetHeader("TTLParam",parent.ttlParam);
_j._tag = DateTime.getNow();
// Suspends until this job raises "jobdone"; resume then re-enters at state 17 with the finished
// job in result[0].
parent.__c.WaitFor("jobdone", ba, this, _j);
this.state = 17;
return;
case 17:
this.state = 1;
_j = (httpjob) result[0];
// Elapsed milliseconds between starting the request and receiving the result.
parent._tracelog("Connection time: "+BA.NumberToString(DateTime.getNow()-BA.ObjectToLongNumber(_j._tag))+". Data processing...");
break;

case 1:
this.state = 16;
if (_j._success) { 
this.state = 3;
}else {
this.state = 15;
}
break;

case 3:
this.state = 4;
_text = _j._getstring();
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
parent.stationTracks.Initialize();
_ini = new iniparser();
_ini._initialize(ba,_text);
_sectionname = "STATION";
_stationname = _ini.getValue(_sectionname,"Name","");
// Parsed as a double and then truncated, so a value such as "12.0" yields 12. A missing key gives
// 0.
_numberoftracks = (int) (Double.parseDouble(_ini.getValue(_sectionname,"NumberOfTracks",BA.NumberToString(0))));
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
_track.CatalogID = (int) (Double.parseDouble(_ini.getValue(_sectionname,"CatalogId",BA.NumberToString(0))));
_track.Title = _ini.getValue(_sectionname,"Title","");
_track.Artist = _ini.getValue(_sectionname,"Artist","");
_track.ArtistFile = parent._stripbaseurl(_ini.getValue(_sectionname,"ArtistFile",""));
_track.Url = parent._stripbaseurl(_ini.getValue(_sectionname,"File",""));
_track.EncodingDateTime = _ini.getValue(_sectionname,"EncodingDateTime","");
_track.Length = (int) (Double.parseDouble(_ini.getValue(_sectionname,"Length",BA.NumberToString(0))));
// A track without a Gain key defaults to -3.
_track.Gain = Double.parseDouble(_ini.getValue(_sectionname,"Gain",BA.NumberToString(-3)));
parent.stationTracks.Add(_track);
break;

case 10:
this.state = 13;
// Cache keys embed the station id, for example station 7 gives "StationTracks7_Data" and
// "StationTracks7_Date".
parent.keyValueStore._put("StationTracks"+BA.NumberToString(_stationid)+"_Data",parent.stationTracks.getObject());
parent.keyValueStore._put("StationTracks"+BA.NumberToString(_stationid)+"_Date",DateTime.getNow());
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
parent.serverData.IsAvailable = true;
break;

case 15:
this.state = 16;
parent.serverData.IsAvailable = false;
_errormessage = _j._errormessage;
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


	// Takes the next track from the queue, downloads it into the cache directory and encrypts it.
	public static class ResumableSub_DownloadTimer_Tick extends BA.ResumableSub {
		public ResumableSub_DownloadTimer_Tick(b4xmainpage parent) {
			this.parent = parent;
		}
		b4xmainpage parent;
		boolean _cacheoptimizationresult = false;
		_trackdata _td = null;
		String _url = "";
		httpjob _j = null;
		String _tempfile = "";
		File.OutputStreamWrapper _out = null;
		String _errormessage = "";

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				try {
					switch (state) {
						case -1:
							return;

						case 0:
							this.state = 1;
							break;

						case 1:
							this.state = 4;
							if (parent.isDownloading) {
								this.state = 3;
							}
							break;

						case 3:
							this.state = 4;
							return;

						case 4:
							this.state = 7;
							if (parent.trackQueue.getSize()==0) {
								this.state = 6;
							}
							break;

						case 6:
							this.state = 7;
							parent.downloadTimer.setEnabled(parent.__c.False);
							parent.downloadTimer.setInterval((long) (10000));
							parent.downloadTimer.setEnabled(parent.__c.True);
							return;

						case 7:
							this.state = 10;
							if (parent.serverData.IsAvailable==parent.__c.False) {
								this.state = 9;
							}
							break;

						case 9:
							this.state = 10;
							parent.trackQueue.Clear();
							parent.downloadTimer.setEnabled(parent.__c.False);
							parent.downloadTimer.setInterval((long) (30000));
							parent.downloadTimer.setEnabled(parent.__c.True);
							return;

						case 10:
							this.state = 11;
							parent.__c.WaitFor("complete", ba, this, parent.cacheOptimization());
							this.state = 74;
							return;

						case 74:
							this.state = 11;
							_cacheoptimizationresult = (Boolean) result[0];
							break;

						case 11:
							this.state = 14;
							if (_cacheoptimizationresult==parent.__c.False) {
								this.state = 13;
							}
							break;

						case 13:
							this.state = 14;
							parent.downloadTimer.setEnabled(parent.__c.False);
							parent.downloadTimer.setInterval((long) (60000));
							parent.downloadTimer.setEnabled(parent.__c.True);
							return;

						case 14:
							this.state = 15;
							parent.downloadTimer.setEnabled(parent.__c.False);
							parent.downloadTimer.setInterval((long) (1000));
							parent.downloadTimer.setEnabled(parent.__c.True);
							parent.isDownloading = parent.__c.True;
							_td = (_trackdata)(parent._cloneobject(parent.trackQueue.Get((int) (0))));
							parent.trackQueue.RemoveAt((int) (0));
							break;

						case 15:
							this.state = 18;
							if (parent.__c.File.Exists(parent.musicDir,BA.NumberToString(_td.CatalogID))) {
								this.state = 17;
							}
							break;

						case 17:
							this.state = 18;
							parent.isDownloading = parent.__c.False;
							parent._tracelog("Track "+BA.NumberToString(_td.CatalogID)+" already exists");
							return;

						case 18:
							this.state = 19;
							_url = parent._host_name+_td.Url+"/filetype."+BA.NumberToString(parent._file_type_m4a_48)+"/method.4";
							_j = new httpjob();
							_j._initialize(ba,"",parent);
							_j._download(_url);
							_j._getrequest().SetHeader("User-Agent",parent.userAgent);
							_j._getrequest().SetHeader("TTLParam",parent.ttlParam);
							parent.__c.WaitFor("jobdone", ba, this, _j);
							this.state = 75;
							return;

						case 75:
							this.state = 19;
							_j = (httpjob) result[0];
							break;

						case 19:
							this.state = 73;
							if (_j._success) {
								this.state = 21;
							}else {
								this.state = 72;
							}
							break;

						case 21:
							this.state = 22;
							break;

						case 22:
							this.state = 70;
							if (_j._response.getContentLength()==parent.getContentLength(_j)) {
								this.state = 24;
							}else {
								this.state = 69;
							}
							break;

						case 24:
							this.state = 25;
							_tempfile = "_tmp";
							break;

						case 25:
							this.state = 34;
							if (parent.__c.File.Exists(parent.musicDir,_tempfile)) {
								this.state = 27;
							}
							break;

						case 27:
							this.state = 28;
							break;

						case 28:
							this.state = 33;
							this.catchState = 32;
							this.state = 30;
							break;

						case 30:
							this.state = 33;
							this.catchState = 32;
							parent.__c.File.Delete(parent.musicDir,_tempfile);
							break;

						case 32:
							this.state = 33;
							this.catchState = 0;
							parent.__c.LogImpl("71703990",BA.ObjectToString(parent.__c.LastException(ba)),0);
							break;

						case 33:
							this.state = 34;
							this.catchState = 0;
							break;

						case 34:
							this.state = 35;
							this.catchState = 77;
							_out = new File.OutputStreamWrapper();
							_out = parent.__c.File.OpenOutput(parent.musicDir,_tempfile,parent.__c.False);
							parent.__c.File.Copy2(_j._getinputstream().getObject(),_out.getObject());
							_out.Close();
							this.catchState = 0;
							parent.__c.WaitFor("complete", ba, this, parent.encryptFile(parent.musicDir,_tempfile,parent.musicDir,BA.NumberToString(_td.CatalogID),parent.encryptionKey));
							this.state = 76;
							return;

						case 76:
							this.state = 35;
							_errormessage = (String) result[0];
							break;

						case 35:
							this.state = 58;
							if (!(_errormessage).equals("")) {
								this.state = 37;
							}else if (parent.__c.File.Exists(parent.musicDir,BA.NumberToString(_td.CatalogID)) && parent.__c.File.Size(parent.musicDir,BA.NumberToString(_td.CatalogID))<parent.__c.File.Size(parent.musicDir,_tempfile)) {
								this.state = 49;
							}else {
								this.state = 57;
							}
							break;

						case 37:
							this.state = 38;
							parent._tracelog("Track "+BA.NumberToString(_td.CatalogID)+" is not encrypted and deleted. Error: "+_errormessage);
							break;

						case 38:
							this.state = 47;
							if (parent.__c.File.Exists(parent.musicDir,BA.NumberToString(_td.CatalogID))) {
								this.state = 40;
							}
							break;

						case 40:
							this.state = 41;
							break;

						case 41:
							this.state = 46;
							this.catchState = 45;
							this.state = 43;
							break;

						case 43:
							this.state = 46;
							this.catchState = 45;
							parent.__c.File.Delete(parent.musicDir,BA.NumberToString(_td.CatalogID));
							break;

						case 45:
							this.state = 46;
							this.catchState = 0;
							parent.__c.LogImpl("71704006",BA.ObjectToString(parent.__c.LastException(ba)),0);
							break;

						case 46:
							this.state = 47;
							this.catchState = 0;
							break;

						case 47:
							this.state = 58;
							break;

						case 49:
							this.state = 50;
							parent._tracelog("Partially downloaded track "+BA.NumberToString(_td.CatalogID));
							break;

						case 50:
							this.state = 55;
							this.catchState = 54;
							this.state = 52;
							break;

						case 52:
							this.state = 55;
							this.catchState = 54;
							parent.__c.File.Delete(parent.musicDir,BA.NumberToString(_td.CatalogID));
							break;

						case 54:
							this.state = 55;
							this.catchState = 0;
							parent.__c.LogImpl("71704015",BA.ObjectToString(parent.__c.LastException(ba)),0);
							break;

						case 55:
							this.state = 58;
							this.catchState = 0;
							break;

						case 57:
							this.state = 58;
							parent._tracelog("Track "+BA.NumberToString(_td.CatalogID)+" downloaded");
							break;

						case 58:
							this.state = 67;
							if (parent.__c.File.Exists(parent.musicDir,_tempfile)) {
								this.state = 60;
							}
							break;

						case 60:
							this.state = 61;
							break;

						case 61:
							this.state = 66;
							this.catchState = 65;
							this.state = 63;
							break;

						case 63:
							this.state = 66;
							this.catchState = 65;
							parent.__c.File.Delete(parent.musicDir,_tempfile);
							break;

						case 65:
							this.state = 66;
							this.catchState = 0;
							parent.__c.LogImpl("71704025",BA.ObjectToString(parent.__c.LastException(ba)),0);
							break;

						case 66:
							this.state = 67;
							this.catchState = 0;
							break;

						case 67:
							this.state = 70;
							parent.isDownloading = parent.__c.False;
							break;

						case 69:
							this.state = 70;
							parent._tracelog("Partially downloaded track "+BA.NumberToString(_td.CatalogID));
							parent.isDownloading = parent.__c.False;
							break;

						case 70:
							this.state = 73;
							break;

						case 72:
							this.state = 73;
							parent._tracelog("DownloadTrack: "+BA.NumberToString(_j._response.getStatusCode())+" "+parent.getStatusDescription(_j)+" "+_url);
							parent.downloadTimer.setEnabled(parent.__c.False);
							parent.downloadTimer.setInterval((long) (10000));
							parent.downloadTimer.setEnabled(parent.__c.True);
							parent.isDownloading = parent.__c.False;
							break;

						case 73:
							this.state = -1;
							_j._release();
							break;

						case 77:
							// A temp file that cannot be written goes the way of a failed track: the temp file
							// is deleted, isDownloading is cleared and the job released.
							this.state = 58;
							this.catchState = 0;
							parent.__c.LogImpl("71703995",BA.ObjectToString(parent.__c.LastException(ba)),0);
							if (_out.IsInitialized()) _out.Close();
							break;

						default:
							break;
					}
				}
				catch (Exception e) {
					if (catchState == 0)
						throw e;
					state = catchState;
					ba.setLastException(e);
				}
			}
		}
	}

	// Downloads the application update into the update directory; returns an error message or "".
	public static class ResumableSub_DownloadUpdate extends BA.ResumableSub {
		public ResumableSub_DownloadUpdate(b4xmainpage parent) {
			this.parent = parent;
		}
		b4xmainpage parent;
		String _updatedir = "";
		String _ext = "";
		String _updatename = "";
		String _errormessage = "";
		String _url = "";
		httpjob _j = null;
		File.OutputStreamWrapper _out = null;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				switch (state) {
					case -1:
						parent.__c.ReturnFromResumableSub(this,null);
						return;

					case 0:
						this.state = 1;
						break;

					case 1:
						this.state = 4;
						if (parent._iswindows()==parent.__c.False) {
							this.state = 3;
						}
						break;

					case 3:
						this.state = 4;
						parent.__c.ReturnFromResumableSub(this,"Update not supported");
						return;

					case 4:
						this.state = 5;
						_updatedir = parent.updateDir;
						_ext = ".exe";
						_updatename = parent.appTitle+BA.NumberToString(parent.accountData.ActualVersion);
						_errormessage = "";
						_url = parent._host_name+"/str/app/rsplay"+_ext;
						_j = new httpjob();
						_j._initialize(ba,"",parent);
						_j._download(_url);
						_j._tag = parent.__c.DateTime.getNow();
						parent.__c.WaitFor("jobdone", ba, this, _j);
						this.state = 15;
						return;

					case 15:
						this.state = 5;
						_j = (httpjob) result[0];
						parent._tracelog("Connection time: "+BA.NumberToString(parent.__c.DateTime.getNow()-BA.ObjectToLongNumber(_j._tag))+". Data processing...");
						break;

					case 5:
						this.state = 14;
						if (_j._success) {
							this.state = 7;
						}else {
							this.state = 13;
						}
						break;

					case 7:
						this.state = 8;
						_out = new File.OutputStreamWrapper();
						// A failed write leaves a short file, which the size check below deletes with its message.
						try {
						_out = parent.__c.File.OpenOutput(_updatedir,_updatename+_ext,parent.__c.False);
						parent.__c.File.Copy2(_j._getinputstream().getObject(),_out.getObject());
						} catch (Exception e) {
						parent.__c.LogImpl("72293387",BA.ObjectToString(e),0);
						}
						if (_out.IsInitialized()) _out.Close();
						break;

					case 8:
						this.state = 11;
						if (parent.__c.File.Size(_updatedir,_updatename+_ext)!=parent.getContentLength(_j)) {
							this.state = 10;
						}
						break;

					case 10:
						this.state = 11;
						parent.deleteOutdatedUpdates();
						_errormessage = "The update file was not completely downloaded and will be deleted";
						break;

					case 11:
						this.state = 14;
						break;

					case 13:
						this.state = 14;
						_errormessage = _j._errormessage;
						break;

					case 14:
						this.state = -1;
						_j._release();
						parent.__c.ReturnFromResumableSub(this,_errormessage);
						return;

					default:
						break;
				}
			}
		}
	}


    /**
     * Resumable encryption of one file into another, one chunk at a time. It completes with "" on
     * success, or with the caught exception's text if any step from opening the files to writing a chunk
     * throws.
     */
    public static class ResumableSub_EncryptFile extends BA.ResumableSub {
        public ResumableSub_EncryptFile(b4xmainpage parent, String _dirsource, String _filesource, String _dirtarget, String _filetarget, String _pass) {
            this.parent = parent;
            this._dirsource = _dirsource;
            this._filesource = _filesource;
            this._dirtarget = _dirtarget;
            this._filetarget = _filetarget;
            this._pass = _pass;
        }
        b4xmainpage parent;
        String _dirsource;
        String _filesource;
        String _dirtarget;
        String _filetarget;
        String _pass;
        long _size = 0L;
        RandomAccessFile _input = null;
        RandomAccessFile _output = null;
        B4XEncryption _cipher = null;
        byte[] _buffer = null;
        int _count = 0;
        byte[] _chunk = null;
        byte[] _encryptedchunk = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                try {
                    switch (state) {
                        case -1:
                            Common.ReturnFromResumableSub(this, null);
                            return;
                        case 0:
                            state = 1;
                            break;
                        case 1:
                            state = 16;
                            // Exceptions raised in states 3 to 12 jump to state 15 instead of
                            // propagating.
                            catchState = 15;
                            state = 3;
                            break;
                        case 3:
                            state = 4;
                            catchState = 15;
                            _size = Common.File.Size(_dirsource, _filesource);
                            _input = new RandomAccessFile();
                            _output = new RandomAccessFile();
                            _input.Initialize(_dirsource, _filesource, true);
                            _output.Initialize(_dirtarget, _filetarget, false);
                            _cipher = new B4XEncryption();
                            _buffer = new byte[2072576];
                            break;
                        case 4:
                            state = 13;
                            // An empty source file writes no chunks. The target is still opened
                            // for writing and the sub still completes with "".
                            if (_input.CurrentPosition < _size) {
                                state = 6;
                            }
                            break;
                        case 6:
                            state = 7;
                            // The loop ends only because ReadBytes moves CurrentPosition forward.
                            // Reads are capped at the bytes left, so a 5,000,000 byte file gives
                            // chunks of 2,072,576, 2,072,576 and 854,848 bytes.
                            _count = _input.ReadBytes(_buffer, (int) (0), (int) (Common.Min(_buffer.length, _size - _input.CurrentPosition)), _input.CurrentPosition);
                            _chunk = new byte[(int) 0];
                            break;
                        case 7:
                            state = 12;
                            // Only a short final read needs a trimmed copy. Encrypting the whole
                            // buffer would add stale bytes past _count.
                            if (_count == _buffer.length) {
                                state = 9;
                            } else {
                                state = 11;
                            }
                            break;
                        case 9:
                            state = 12;
                            _chunk = _buffer;
                            break;
                        case 11:
                            state = 12;
                            _chunk = new byte[_count];
                            Common.Bit.ArrayCopy(_buffer, (int) (0), _chunk, (int) (0), _count);
                            break;
                        case 12:
                            state = 4;
                            // each encrypted chunk is written as its length followed by its bytes
                            _encryptedchunk = _cipher.Encrypt(_chunk, _pass);
                            // Lengths are written as a 4-byte int before each chunk. A reader must
                            // take the length first to know where the next chunk starts.
                            _output.WriteInt(_encryptedchunk.length, _output.CurrentPosition);
                            _output.WriteBytes(_encryptedchunk, (int) (0), _encryptedchunk.length, _output.CurrentPosition);
                            // The pause between chunks lets other events run. Resuming goes
                            // through state 17 back to the loop test in state 4.
                            Common.Sleep(ba, this, 30);
                            state = 17;
                            return;
                        case 13:
                            state = 16;
                            _input.Close();
                            _output.Close();
                            Common.ReturnFromResumableSub(this, "");
                            return;
                        case 15:
                            state = 16;
                            catchState = 0;
                            // Closes the files that were opened; one that never opened throws here.
                            try { _input.Close(); _output.Close(); } catch (Exception e) { }
                            Common.ReturnFromResumableSub(this, BA.ObjectToString(Common.LastException(ba)));
                            return;
                        case 16:
                            state = -1;
                            catchState = 0;
                            break;
                        case 17:
                            state = 4;
                            break;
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

    /**
     * What the favorites button does depends on the current view. In favorites it clears the list,
     * in categories it refreshes the data, and in settings it offers a reset and a cache clear. In
     * any other case, including favorites with an empty list, it shows the favorites list.
     */
    public static class ResumableSub_FavoritesButton_MousePressed extends BA.ResumableSub {
        public ResumableSub_FavoritesButton_MousePressed(b4xmainpage parent, anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _eventdata) {
            this.parent = parent;
            this._eventdata = _eventdata;
        }

        b4xmainpage parent;
        anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _eventdata;
        int _result = 0;
        String _errormessage = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {

            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;

                        // The pressed node is animated before any branch, so every press gets
                        // visual feedback.
                        parent.animateBackground((B4XViewWrapper) (AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(ba))));
                        break;
                    case 1:
                        state = 33;
                        if (parent.currentView == parent._view_favorites && parent.favoriteIds.getSize() > 0) {
                            state = 3;
                        } else if (parent.currentView == parent._view_categories) {
                            state = 9;
                        } else if (parent.currentView == parent._view_settings) {
                            state = 22;
                        } else {
                            state = 32;
                        }
                        break;
                    case 3:
                        state = 4;

                        parent.xui.Msgbox2Async(ba, "Delete all favorite stations?", parent.appTitle,
                                "Yes", "", "No",
                                (Image) Common.Null);
                        Common.WaitFor("msgbox_result", ba, this, null);
                        this.state = 34;
                        return;
                    case 34:
                        this.state = 4;
                        // msgbox_result passes the chosen response as an Integer in result[0].
                        this._result = (Integer) result[0];
                        ;
                        break;
                    case 4:
                        state = 7;

                        if (_result == parent.xui.DialogResponse_Positive) {
                            state = 6;
                        }
                        break;
                    case 6:
                        state = 7;

                        // The in-memory list, the list view, the store entry and the saved
                        // favorites are all emptied together. This keeps them in step. The pending
                        // queue is then cleared and the next download is scheduled 1000 ms later.
                        parent.favoriteIds.Clear();
                        parent._customlistview._clear();
                        parent.keyValueStore._put("FavoritesList", parent.favoriteIds.getObject());
                        parent.saveFavorites();
                        parent.trackQueue.Clear();
                        parent.scheduleNextDownload(1000);
                        break;
                    case 7:
                        state = 33;
                        break;
                    case 9:
                        state = 10;

                        parent.showStarterMessage("Updating stations...");
                        Common.WaitFor("complete", ba, this, parent.downloadCategories());
                        this.state = 35;
                        return;
                    case 35:
                        this.state = 10;
                        this._errormessage = (String) result[0];
                        ;
                        break;
                    case 10:
                        state = 13;

                        // An empty error message means the download succeeded. Any other text
                        // stops the sequence here.
                        if (!_errormessage.equals("")) {
                            state = 12;
                        }
                        break;
                    case 12:
                        state = 13;

                        parent.showConnectionError(_errormessage);
                        // Returning straight from the sub ends it at once. Stations are not
                        // downloaded after a failed category download.
                        if (true) {
                            return;
                        }
                        break;
                    case 13:
                        state = 14;
                        // Stations are fetched only after categories have finished without error.
                        Common.WaitFor("complete", ba, this, parent.downloadStations());
                        this.state = 36;
                        return;
                    case 36:
                        this.state = 14;
                        this._errormessage = (String) result[0];
                        ;
                        break;
                    case 14:
                        state = 17;
                        if (!_errormessage.equals("")) {
                            state = 16;
                        }
                        break;
                    case 16:
                        state = 17;

                        parent.showConnectionError(_errormessage);
                        if (true) {
                            return;
                        }
                        break;
                    case 17:
                        state = 20;

                        // The view is tested again because the user may have switched views while
                        // the downloads were awaited.
                        if (parent.currentView == parent._view_categories) {
                            state = 19;
                        }
                        break;
                    case 19:
                        state = 20;

                        parent.showCategories();
                        break;
                    case 20:
                        state = 33;
                        break;
                    case 22:
                        state = 23;

                        parent.xui.Msgbox2Async(ba, "Reset settings?", parent.appTitle,
                                "Yes", "", "No",
                                (Image) Common.Null);
                        Common.WaitFor("msgbox_result", ba, this, null);
                        this.state = 37;
                        return;
                    case 37:
                        this.state = 23;
                        this._result = (Integer) result[0];
                        ;
                        break;
                    case 23:
                        state = 26;

                        if (_result == parent.xui.DialogResponse_Positive) {
                            state = 25;
                        }
                        break;
                    case 25:
                        state = 26;

                        parent._stopplayback();
                        parent.resetStationData();
                        break;
                    case 26:
                        state = 27;

                        // The cache prompt is shown whatever the answer to the reset prompt was.
                        parent.xui.Msgbox2Async(ba, "Clear cache?", parent.appTitle,
                                "Yes", "", "No",
                                (Image) Common.Null);
                        Common.WaitFor("msgbox_result", ba, this, null);
                        this.state = 38;
                        return;
                    case 38:
                        this.state = 27;
                        this._result = (Integer) result[0];
                        ;
                        break;
                    case 27:
                        state = 30;

                        if (_result == parent.xui.DialogResponse_Positive) {
                            state = 29;
                        }
                        break;
                    case 29:
                        state = 30;

                        // Playback is stopped before the data is reinitialized.
                        parent._stopplayback();
                        parent.initializeData();
                        break;
                    case 30:
                        state = 33;
                        break;
                    case 32:
                        state = 33;

                        // This branch also covers the favorites view when it has no favorites.
                        parent._showstations(parent._view_favorites, "Favorite stations", parent.favoriteIds);
                        break;
                    case 33:
                        state = -1;
                        ;
                        break;
                }
            }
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
                                + "/random.1/did." + parent.accountData.DeviceID + "/tok." + parent.accountData.Token;
                        continue;
                    case 5:
                        state = 6;
                        _url = parent._host_name + "/str/play.cfm/pl." + BA.NumberToString(_stationid)
                                + "/did." + parent.accountData.DeviceID + "/tok." + parent.accountData.Token;
                        continue;
                    case 6:
                        state = 7;
                        _j = new httpjob();
                        _j._initialize(ba, "", parent);
                        _j._download(_url);
                        // Headers go on the request that _download prepared, so they must come
                        // after that call.
                        _j._getrequest().SetHeader("User-Agent", parent.userAgent);
                        _j._getrequest().SetHeader("TTLParam", parent.ttlParam);
                        _j._tag = DateTime.getNow();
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
                        parent.accountData.IsTraceLog = _ini.getValue(_sectionname, "TraceLog",
                                BA.NumberToString(0)).equals(BA.NumberToString(1));
                        parent.accountData.SubscriptionEndDate = DateTime.DateParse(_ini.getValue(_sectionname,
                                "SubscriptionEndDate", "1/1/2023"));
                        // Numbers are parsed as double and truncated toward zero. For example,
                        // "10.7" becomes 10.
                        parent.accountData.VolumeAds = (int) Double.parseDouble(_ini.getValue(_sectionname,
                                "VolumeAds", BA.NumberToString(10)));
                        parent.accountData.AppSettingsEnabled = !_ini.getValue(_sectionname,
                                "AppSettingsEnabled", BA.NumberToString(0)).equals(BA.NumberToString(0));
                        parent.accountData.ActualVersion = (int) Double.parseDouble(_ini.getValue(_sectionname,
                                "RSPLAYWindowsVersion", BA.NumberToString(0)));
                        // Initialize is not called, so IsInitialized stays false and ArtistFile
                        // and EncodingDateTime stay null.
                        _track = new _trackdata();
                        _track.Artist = _ini.getValue(_sectionname, "Artist1", "");
                        _track.CatalogID = (int) Double.parseDouble(_ini.getValue(_sectionname, "CatalogId1", ""));
                        _track.Length = (int) Double.parseDouble(_ini.getValue(_sectionname, "Length1", ""));
                        _track.Playtype = (int) Double.parseDouble(_ini.getValue(_sectionname, "Playtype", ""));
                        _track.Title = _ini.getValue(_sectionname, "Title1", "");
                        _track.Url = parent._stripbaseurl(_ini.getValue(_sectionname, "File1", ""));
                        _track.StationName = _ini.getValue(_sectionname, "StationName", "");
                        _track.StationID = _stationid;
                        // Volume is fixed at 100 rather than read from the reply. Gain defaults to
                        // -3 when the key is absent.
                        _track.Volume = 100;
                        _track.Gain = Double.parseDouble(_ini.getValue(_sectionname, "Gain",
                                BA.NumberToString(-3)));
                        // The next track is set only on a successful parse. The 427 and error
                        // branches leave the previous nextTrack in place.
                        parent.nextTrack = (_trackdata) parent._cloneobject(_track);
                        // A good reply clears any earlier play block and message.
                        parent.accountData.IsPlayDisabled = false;
                        parent.accountData.Message = "";
                        parent.serverData.IsAvailable = true;
                        parent.serverData.ConnectionDateTime = DateTime.getNow();
                        continue;
                    case 11:
                        state = 12;
                        continue;
                    case 12:
                        state = 17;
                        // Subcodes 500, 501, 502 and 504 count as the server being down. Any other
                        // 427 subcode means the server answered but refused play, so its status
                        // description becomes the account message.
                        switch (BA.switchObjectToInt(parent.getSubcode(_j), 500, 501, 502, 504)) {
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
                        parent.serverData.IsAvailable = false;
                        parent.accountData.Message = "";
                        continue;
                    case 16:
                        state = 17;
                        parent.serverData.IsAvailable = true;
                        parent.accountData.IsPlayDisabled = true;
                        parent.accountData.Message = parent.getStatusDescription(_j);
                        continue;
                    case 17:
                        state = 20;
                        parent.serverData.ConnectionDateTime = DateTime.getNow();
                        _errormessage = _j._errormessage;
                        continue;
                    case 19:
                        state = 20;
                        parent.serverData.IsAvailable = false;
                        _errormessage = _j._errormessage;
                        continue;
                    // Every branch ends here, so the job is always released and the connection
                    // status and subscription data are always saved. The returned error message is
                    // empty after a successful 200 parse.
                    case 20:
                        state = -1;
                        _j._release();
                        parent._updateconnectionstatus();
                        parent.saveSubscriptionData();
                        parent._tracelog(_errormessage);
                        Common.ReturnFromResumableSub(this, _errormessage);
                        return;
                    case 21:
                        state = 7;
                        _j = (httpjob) result[0];
                        // Elapsed milliseconds since the start time kept in the job's tag. For example, 1,000,250 -
                        // 1,000,000 gives "Connection time: 250".
                        parent._tracelog("Connection time: " + BA.NumberToString(DateTime.getNow()
                                - BA.ObjectToLongNumber(_j._tag)) + ". Data processing...");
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
        Map _data = null;
        List _soundids = null;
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
                                if (parent._issignedin() && parent.playerState != parent._player_state_stopped) {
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
                                        + parent.accountData.DeviceID + "/did." + parent.accountData.DeviceID
                                        + "/tok." + parent.accountData.Token;
                                _j = new httpjob();
                                _j._initialize(ba, "", parent);
                                _j._download(_url);
                                _j._getrequest().SetHeader("User-Agent", parent.userAgent);
                                _j._getrequest().SetHeader("TTLParam", parent.ttlParam);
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
                                _data = new Map();
                                _data = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                        (java.util.Map) _json.NextObject().Get("DATA"));
                                _soundids = new List();
                                _soundids = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                        (java.util.List) _data.Get("SOUND_IID"));
                                // The old list is cleared only after the JSON and its DATA and
                                // SOUND_IID entries have been read. If an exception comes before
                                // this point, the previous list is kept. If an exception comes
                                // during the loop, a partial list is left in memory but not
                                // stored.
                                parent.suppressedTracks.Clear();
                                continue;
                            case 11:
                                state = 18;
                                group = _soundids;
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
                                parent.suppressedTracks.Add((int) Double.parseDouble(_value.trim()));
                                continue;
                            case 17:
                                state = 27;
                                continue;
                            case 18:
                                state = 21;
                                // The stored copy is replaced only after the whole list has been
                                // rebuilt.
                                parent.keyValueStore._put("TracksSuppressedList", parent.suppressedTracks.getObject());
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
                        if (this.parent.currentView == this.parent._view_player
                                && !this.parent._headerlabel.getText().equals("")) {
                            this.state = 3;
                        }
                        continue;
                    case 3:
                        // Return from the player to the station list of the current category
                        this.state = 4;
                        // categoryId must be a key of categories, since _category is dereferenced
                        // without a check.
                        _category = (_categorydata) this.parent.categories._get(this.parent.categoryId);
                        // Stations is split on commas, so "3,17,42" becomes a three-item list.
                        this.parent._showstations(this.parent._view_stations, _category.Name,
                                Common.ArrayToList(Regex.Split(",", _category.Stations)));
                        continue;
                    case 4:
                        this.state = 7;
                        // Switching to another category resets the offset to 0 so the new list
                        // opens at the top; returning to the same category keeps the previous
                        // offset.
                        if (this.parent.lastCategoryID != this.parent.categoryId) {
                            this.state = 6;
                        }
                        continue;
                    case 6:
                        this.state = 7;
                        this.parent.stationsScrollOffset = 0;
                        continue;
                    case 7:
                        this.state = 8;
                        // Recorded before yielding, so the stations path of the left button later
                        // shows this same category.
                        this.parent.lastCategoryID = this.parent.categoryId;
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
                        this.parent._customlistview._sv.setScrollViewOffsetY(this.parent.stationsScrollOffset);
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
                                if (this.parent.isHistoryUploading) {
                                    this.state = 6;
                                }
                                continue;
                            case 6:
                                this.state = 7;
                                return;
                            case 7:
                                this.state = 10;
                                if (!this.parent.serverData.IsAvailable) {
                                    this.state = 9;
                                }
                                continue;
                            case 9:
                                this.state = 10;
                                return;
                            case 10:
                                this.state = 13;
                                if (this.parent.historyList.getSize() == 0) {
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
                                this.parent.isHistoryUploading = true;
                                // At most ten events go into one post; with 25 queued, 10 are sent
                                // now and 15 stay for later ticks.
                                _numberofitems = (int) Common.Min(10, this.parent.historyList.getSize());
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
                                        + BA.ObjectToString(this.parent.historyList.Get(_i - 1));
                                continue;
                            case 17:
                                this.state = 18;
                                // Device ID and token travel as path segments of the URL, not as
                                // headers.
                                _url = this.parent._host_name + "/rsc/str/HistLogging.cfm/did."
                                        + this.parent.accountData.DeviceID + "/tok."
                                        + this.parent.accountData.Token;
                                _j = new httpjob();
                                _j._initialize(ba, "", this.parent);
                                _j._poststring(_url, _text);
                                _j._getrequest().SetHeader("User-Agent", this.parent.userAgent);
                                _j._getrequest().SetHeader("TTLParam", this.parent.ttlParam);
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
                                this.parent.historyList.RemoveAt(0);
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
                                this.parent.keyValueStore._put("HistoryList", this.parent.historyList.getObject());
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
                                this.parent.isHistoryUploading = false;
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
                        this.parent.animateBackground((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                                Common.Sender(ba)));
                        continue;
                    case 1:
                        this.state = 24;
                        // switchObjectToInt returns the index of the matching value: 0 for the
                        // stations view, 1 for search, and anything else runs the connection
                        // check.
                        switch (BA.switchObjectToInt(this.parent.currentView, this.parent._view_stations,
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
                        this.parent.showCategories();
                        continue;
                    case 5:
                        this.state = 6;
                        continue;
                    case 6:
                        // Go back to the view that was open before the search
                        this.state = 15;
                        // A previousView that matches none of the four views leaves the search
                        // view on screen.
                        switch (BA.switchObjectToInt(this.parent.previousView, this.parent._view_player,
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
                        this.parent._showplayerview();
                        continue;
                    case 10:
                        this.state = 15;
                        this.parent.showCategories();
                        continue;
                    case 12:
                        this.state = 15;
                        // Uses lastCategoryID, the category last opened from the player header,
                        // not categoryId.
                        _category = (_categorydata) this.parent.categories._get(this.parent.lastCategoryID);
                        this.parent._showstations(this.parent._view_stations, _category.Name,
                                Common.ArrayToList(Regex.Split(",", _category.Stations)));
                        continue;
                    case 14:
                        this.state = 15;
                        this.parent._showstations(this.parent._view_favorites, "Favorite stations",
                                this.parent.favoriteIds);
                        continue;
                    case 15:
                        this.state = 24;
                        continue;
                    case 17:
                        this.state = 18;
                        this.parent._leftbutton.setText(BA.ObjectToString(Common.Chr(0xE640)));
                        // The String returned by checkConnection arrives in result[0] at state
                        // 25.
                        Common.WaitFor("complete", ba, this, this.parent.checkConnection());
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
                        this.parent.xui.Msgbox2Async(ba, _connectionmessage, this.parent.appTitle, "OK", "", "",
                                (Image) Common.Null);
                        continue;
                    case 22:
                        this.state = 23;
                        this.parent.xui.Msgbox2Async(ba, "Server Is available!", this.parent.appTitle, "OK", "", "",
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
                        if (parent.serverData.IsAvailable) {
                            this.state = 5;
                            continue;
                        }
                        this.state = 13;
                        continue;
                    case 3:
                        this.state = 14;
                        // The bitmap is scaled to the view's current width and height with its
                        // aspect ratio kept.
                        _imageview.SetBitmap(parent.xui.LoadBitmapResize(_dir, _filename, (int) _imageview.getWidth(),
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
                        _imageview.SetBitmap(parent.xui.LoadBitmapResize(_dir, _filename, (int) _imageview.getWidth(),
                                (int) _imageview.getHeight(), true).getObject());
                        continue;
                    case 10:
                        this.state = 11;
                        // A failed download shows the logo but writes nothing, so the next call
                        // tries the download again.
                        _imageview.SetBitmap(parent.xui.LoadBitmapResize(File.getDirAssets(), "logo.jpg",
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
                        _imageview.SetBitmap(parent.xui.LoadBitmapResize(File.getDirAssets(), "logo.jpg",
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


/**
 * Resumable state machine that chooses the next track for a station and hands it to playback. Ads
 * go first, then station tracks in list order. Suppressed tracks are skipped, and offline it falls
 * back to a random cached track.
 */
public static class ResumableSub_LoadNext extends BA.ResumableSub {
public ResumableSub_LoadNext(com.syverel.rsplay.b4xmainpage parent,int _stationid) {
this.parent = parent;
this._stationid = _stationid;
}
com.syverel.rsplay.b4xmainpage parent;
int _stationid;
String _getnextmessage = "";
String _subscriptioncheckmessage = "";
com.syverel.rsplay.b4xmainpage._trackdata _td = null;
String _downloadstationtracksmessage = "";
int _randomindex = 0;
BA.IterableList cacheScanTracks;
int cacheScanIndex;
int cacheScanCount;
BA.IterableList pickTracks;
int pickIndex;
int pickCount;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
// no tracks for the station yet: fetch them first
this.state = 24;
if (parent.stationTracks.getSize()==0) {
this.state = 3;
}
break;

case 3:
this.state = 4;
Common.WaitFor("complete", ba, this, parent.getNext(_stationid,false));
this.state = 96;
return;

case 4:
this.state = 7;
if (parent.updatePlayDisabled()) {
this.state = 6;
}
break;

case 6:
this.state = 7;
parent._stopplayback();
parent.showConnectionError(parent.accountData.Message);
return;

case 7:
this.state = 10;
// The error is only shown if the player is still loading, not if it was stopped meanwhile.
if ((_getnextmessage.equals("") == false) && (parent.playerState==parent._player_state_loading)) {
this.state = 9;
}
break;

case 9:
this.state = 10;
parent._stopplayback();
parent.showConnectionError(_getnextmessage);
return;

case 10:
this.state = 13;
if (parent.playerState!=parent._player_state_loading) {
this.state = 12;
}
break;

case 12:
this.state = 13;
return;

case 13:
// another station was selected meanwhile
this.state = 16;
if (_stationid!=parent.stationId) {
this.state = 15;
}
break;

case 15:
this.state = 16;
return;

case 16:
this.state = 17;
// The lists are rebuilt from the fresh fetch, and any busy player is asked to stop after 2000 ms
// before playnext restarts.
parent.cachedCatalogIds.Clear();
parent.trackQueue.Clear();
parent.stationTracks.Clear();
break;

case 17:
this.state = 20;
if (parent.player1._isplaying()) {
this.state = 19;
}
break;

case 19:
this.state = 20;
parent.player1._stopafter(2000);
break;

case 20:
this.state = 23;
if (parent.player2._isplaying()) {
this.state = 22;
}
break;

case 22:
this.state = 23;
parent.player2._stopafter(2000);
break;

case 23:
this.state = 24;
parent.playNext();
return;

case 24:
this.state = 36;
if (parent.updatePlayDisabled()) {
this.state = 26;
}else {
this.state = 35;
}
break;

case 26:
this.state = 27;
Common.WaitFor("complete", ba, this, parent._subscriptioncheck());
this.state = 97;
return;

case 27:
this.state = 30;
if (parent.updatePlayDisabled()) {
this.state = 29;
}
break;

case 29:
this.state = 30;
parent._stopplayback();
parent.showConnectionError(parent.accountData.Message);
return;

case 30:
this.state = 33;
if ((_subscriptioncheckmessage.equals("") == false)) {
this.state = 32;
}
break;

case 32:
this.state = 33;
parent._stopplayback();
parent.showConnectionError(_subscriptioncheckmessage);
return;

case 33:
this.state = 36;
break;

case 35:
// subscription check runs without waiting for it
this.state = 36;
parent._subscriptioncheck();
break;

case 36:
this.state = 39;
if (parent.playerState==parent._player_state_stopped) {
this.state = 38;
}
break;

case 38:
this.state = 39;
return;

case 39:
this.state = 48;
if (parent.adQueue.getSize()>0) {
this.state = 41;
}
break;

case 41:
this.state = 42;
break;

case 42:
this.state = 47;
if (parent.serverData.IsAvailable) {
this.state = 44;
}else {
this.state = 46;
}
break;

case 44:
this.state = 47;
_td = (com.syverel.rsplay.b4xmainpage._trackdata)(parent._cloneobject(parent.adQueue.Get(0)));
// The ad is taken off the head of the queue, so each queued ad is played at most once.
parent.adQueue.RemoveAt(0);
parent._tracelog("Load Ad "+BA.NumberToString(_td.CatalogID));
// Ad volume is ((1 + v/10)^(v/10) - 1) * 100 for v = VolumeAds. For example v=0 gives 0, v=5 gives
// 22 (1.5^0.5 = 1.2247), v=10 gives 100 and v=20 gives 800.
_td.Volume = (int) ((Common.Power(1.0+parent.accountData.VolumeAds/10.0,parent.accountData.VolumeAds/10.0)-1.0)*100.0);
parent.nextTrack = (com.syverel.rsplay.b4xmainpage._trackdata)(parent._cloneobject(_td));
parent.playNext();
return;

case 46:
this.state = 47;
// Ads are only played while the server is available; otherwise the whole queue is dropped, not
// kept for later.
parent.adQueue.Clear();
break;

case 47:
this.state = 48;
break;

case 48:
// end of the station list reached: start over
this.state = 59;
// At or past the last index the position wraps to -1, so the next read below uses index 0.
if (parent.playIndex>=parent.stationTracks.getSize()-1) {
this.state = 50;
}
break;

case 50:
this.state = 51;
parent.playIndex = -1;
break;

case 51:
this.state = 58;
if (parent.serverData.IsAvailable) {
this.state = 53;
}
break;

case 53:
this.state = 54;
parent._tracelog("Reset playback position");
Common.WaitFor("complete", ba, this, parent._downloadstationtracks(_stationid));
this.state = 98;
return;

case 54:
this.state = 57;
// Playback may have been stopped during the download; then nothing is loaded.
if (parent.playerState==parent._player_state_stopped) {
this.state = 56;
}
break;

case 56:
this.state = 57;
return;

case 57:
this.state = 58;
break;

case 58:
this.state = 59;
break;

case 59:
this.state = 60;
// Reads playindex+1; after the wrap above this is index 0.
_td = (com.syverel.rsplay.b4xmainpage._trackdata)(parent.stationTracks.Get(parent.playIndex+1));
break;

case 60:
this.state = 63;
// A suppressed track still advances and persists the position, then retries in 1 s instead of
// playing.
if (parent.suppressedTracks.IndexOf(_td.CatalogID)>-1) {
this.state = 62;
}
break;

case 62:
this.state = 63;
parent._tracelog("Track "+BA.NumberToString(_td.CatalogID)+" in the list of suppressed");
parent.playIndex = parent.playIndex+1;
parent.keyValueStore._put("StationTracks"+BA.NumberToString(_stationid)+"_PlayIndex",parent.playIndex);
parent._tracelog("Current playback position "+BA.NumberToString(parent.playIndex));
parent._scheduleloadnext(1000L);
return;

case 63:
this.state = 95;
if (File.Exists(parent.musicDir,BA.NumberToString(_td.CatalogID))) {
this.state = 65;
}else if (parent.serverData.IsAvailable) {
this.state = 67;
}else {
this.state = 69;
}
break;

case 65:
this.state = 95;
// Dropping the cached id list makes the offline path rescan the cache the next time it is needed.
parent.cachedCatalogIds.Clear();
parent.playIndex = parent.playIndex+1;
parent.keyValueStore._put("StationTracks"+BA.NumberToString(_stationid)+"_PlayIndex",parent.playIndex);
// The date is stored only when the track comes from the cache.
parent.keyValueStore._put("StationTracks"+BA.NumberToString(_stationid)+"_Date",DateTime.getNow());
parent._tracelog("Current playback position "+BA.NumberToString(parent.playIndex));
break;

case 67:
this.state = 95;
parent.cachedCatalogIds.Clear();
parent.playIndex = parent.playIndex+1;
parent.keyValueStore._put("StationTracks"+BA.NumberToString(_stationid)+"_PlayIndex",parent.playIndex);
parent._tracelog("Current playback position "+BA.NumberToString(parent.playIndex));
break;

case 69:
// offline and not cached: pick a random cached track of the station
this.state = 70;
break;

case 70:
this.state = 81;
// The cache scan runs only when the list is empty, so repeated offline calls reuse the ids already
// found.
if (parent.cachedCatalogIds.getSize()==0) {
this.state = 72;
}
break;

case 72:
this.state = 73;
break;

case 73:
this.state = 80;
cacheScanTracks = parent.stationTracks;
cacheScanIndex = 0;
cacheScanCount = cacheScanTracks.getSize();
this.state = 99;
break;

case 75:
this.state = 76;
break;

case 76:
this.state = 79;
if (File.Exists(parent.musicDir,BA.NumberToString(_td.CatalogID))) {
this.state = 78;
}
break;

case 78:
this.state = 79;
parent.cachedCatalogIds.Add(_td.CatalogID);
break;

case 79:
this.state = 100;
break;

case 80:
this.state = 81;
break;

case 81:
this.state = 94;
// At least 10 cached tracks are required; with fewer, the load is retried after 10 s.
if (parent.cachedCatalogIds.getSize()>=10) {
this.state = 83;
}else {
this.state = 93;
}
break;

case 83:
this.state = 84;
_randomindex = Common.Rnd(0,parent.cachedCatalogIds.getSize());
break;

case 84:
this.state = 91;
pickTracks = parent.stationTracks;
pickIndex = 0;
pickCount = pickTracks.getSize();
this.state = 101;
break;

case 86:
this.state = 87;
break;

case 87:
this.state = 90;
// Walks the station list to find the track whose id was picked. On a match _td is left holding
// that track.
if (_td.CatalogID==BA.ObjectToNumber(parent.cachedCatalogIds.Get(_randomindex))) {
this.state = 89;
}
break;

case 89:
// matching track found: leave the loop
this.state = 91;
break;

case 90:
this.state = 102;
break;

case 91:
this.state = 94;
break;

case 93:
this.state = 94;
parent._tracelog("Not enough tracks for the current station");
parent._scheduleloadnext(10000L);
return;

case 94:
this.state = 95;
break;

case 95:
this.state = -1;
// Regular tracks always play at volume 100; only ads get the derived volume.
_td.Volume = 100;
parent.nextTrack = (com.syverel.rsplay.b4xmainpage._trackdata)(parent._cloneobject(_td));
parent.playNext();
break;

case 96:
this.state = 4;
_getnextmessage = (String) result[0];
break;

case 97:
this.state = 27;
_subscriptioncheckmessage = (String) result[0];
break;

case 98:
this.state = 54;
_downloadstationtracksmessage = (String) result[0];
break;

case 99:
this.state = 80;
if (cacheScanIndex < cacheScanCount) {
this.state = 75;
_td = (com.syverel.rsplay.b4xmainpage._trackdata)(cacheScanTracks.Get(cacheScanIndex));
}
break;

case 100:
this.state = 99;
cacheScanIndex++;
break;

case 101:
this.state = 91;
if (pickIndex < pickCount) {
this.state = 86;
_td = (com.syverel.rsplay.b4xmainpage._trackdata)(pickTracks.Get(pickIndex));
}
break;

case 102:
this.state = 101;
pickIndex++;
break;

default:
break;
            }
        }
    }
}


    /**
     * Resumable handler for a mouse press. Each WaitFor sets the next state and returns, so the
     * matching case resumes with the awaited result in result[0].
     */
    public static class ResumableSub_MusicButton_MousePressed extends BA.ResumableSub {
        public ResumableSub_MusicButton_MousePressed(com.syverel.rsplay.b4xmainpage parent,
            anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _eventdata) {
            this.parent = parent;
            this._eventdata = _eventdata;
        }

        com.syverel.rsplay.b4xmainpage parent;
        anywheresoftware.b4j.objects.NodeWrapper.MouseEventWrapper _eventdata;
        com.syverel.rsplay.b4xmainpage._categorydata _category = null;
        String _downloadcategoriesmessage = "";
        String _downloadstationsmessage = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;

                    case 0:
                        state = 1;
                        break;
                    case 1:
                        state = 28;
                        // When previousView equals the stations view, the last category's stations
                        // are shown from memory with no download. Otherwise nothing happens unless
                        // _canloaddata() allows loading.
                        if (parent.previousView==parent._view_stations) {
                            state = 3;
                        }
                        else if (parent._canloaddata()) {
                            state = 5;
                        }
                        break;
                    case 3:
                        state = 28;
                        _category = (com.syverel.rsplay.b4xmainpage._categorydata)(parent.categories._get((Object)(parent.lastCategoryID)));
                        // Stations holds comma-separated entries. "a,b" becomes a two-item list.
                        parent._showstations(parent._view_stations,_category.Name,parent.__c.ArrayToList(parent.__c.Regex.Split(",",_category.Stations)));
                        break;
                    case 5:
                        state = 6;
                        break;
                    case 6:
                        state = 27;
                        // Empty maps force a full load. Otherwise data older than six hours is
                        // refreshed, and fresher data goes straight to the category list.
                        if (parent.categories._getsize()==0 || parent.stationMap._getsize()==0) {
                            state = 8;
                        }
                        // 3.6E06 milliseconds per hour
                        else if ((double) (parent.__c.DateTime.getNow()-parent.lastDownloadDateTime)/3.6E06>6.0) {
                            state = 18;
                        }
                        break;
                    case 8:
                        state = 9;
                        parent.showStarterMessage("Categories update...");
                        parent.__c.WaitFor("complete", ba, this, parent.downloadCategories());
                        // The state must be assigned before returning so the resume lands on the
                        // case that reads the download message.
                        this.state = 29;
                        return;
                    case 29:
                        state = 9;
                        _downloadcategoriesmessage = (String) result[0];
                        break;
                    case 9:
                        state = 12;
                        // An empty message means success. On the first load, a failure shows the
                        // error and ends without stamping the time, so the next press tries again.
                        if (_downloadcategoriesmessage.equals("") == false) {
                            state = 11;
                        }
                        break;
                    case 11:
                        state = 12;
                        parent.showConnectionError(_downloadcategoriesmessage);
                        return;
                    case 12:
                        state = 13;
                        parent.showStarterMessage("Stations update...");
                        // Stations are fetched only after categories succeed, so both maps come
                        // from the same attempt.
                        parent.__c.WaitFor("complete", ba, this, parent.downloadStations());
                        this.state = 30;
                        return;
                    case 30:
                        state = 13;
                        _downloadstationsmessage = (String) result[0];
                        break;
                    case 13:
                        state = 16;
                        if (_downloadstationsmessage.equals("") == false) {
                            state = 15;
                        }
                        break;
                    case 15:
                        state = 16;
                        parent.showConnectionError(_downloadstationsmessage);
                        return;
                    case 16:
                        state = 27;
                        // The time is stamped and stored only after both downloads succeed.
                        parent.lastDownloadDateTime = parent.__c.DateTime.getNow();
                        parent.keyValueStore._put("LastDownloadDataDateTime",parent.lastDownloadDateTime);
                        break;
                    case 18:
                        state = 19;
                        parent.showStarterMessage("Categories update...");
                        parent.__c.WaitFor("complete", ba, this, parent.downloadCategories());
                        this.state = 31;
                        return;
                    case 31:
                        state = 19;
                        _downloadcategoriesmessage = (String) result[0];
                        break;
                    case 19:
                        state = 22;
                        // On a refresh, a failure falls back to the cached categories. The time is
                        // left unchanged, so the next press retries.
                        if (_downloadcategoriesmessage.equals("") == false) {
                            state = 21;
                        }
                        break;
                    case 21:
                        state = 22;
                        parent.showCategories();
                        return;
                    case 22:
                        state = 23;
                        parent.showStarterMessage("Stations update...");
                        parent.__c.WaitFor("complete", ba, this, parent.downloadStations());
                        this.state = 32;
                        return;
                    case 32:
                        state = 23;
                        _downloadstationsmessage = (String) result[0];
                        break;
                    case 23:
                        state = 26;
                        if (_downloadstationsmessage.equals("") == false) {
                            state = 25;
                        }
                        break;
                    case 25:
                        state = 26;
                        parent.showCategories();
                        return;
                    case 26:
                        state = 27;
                        parent.lastDownloadDateTime = parent.__c.DateTime.getNow();
                        parent.keyValueStore._put("LastDownloadDataDateTime",parent.lastDownloadDateTime);
                        break;
                    case 27:
                        state = 28;
                        parent.showCategories();
                        break;
                    case 28:
                        state = -1;
                        break;
                }
            }
        }
    }
    /**
     * Resumable check that returns "" when a request reaches the network and "No connection" when
     * it does not.
     */
    public static class ResumableSub_NetworkCheck extends BA.ResumableSub {
        public ResumableSub_NetworkCheck(com.syverel.rsplay.b4xmainpage parent) {
            this.parent = parent;
        }

        com.syverel.rsplay.b4xmainpage parent;
        httpjob _j = null;
        String _url = "";
        String _errormessage = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        parent.__c.ReturnFromResumableSub(this, null);
                        return;

                    case 0:
                        state = 1;
                        _errormessage = "";
                        parent._tracelog("Network check...");
                        // The host that tells the network is up is a setting, so a run can stay on its own machine.
                        _url = parent.__c.GetSystemProperty("rsplay.networkcheck", "https://www.google.com/");
                        _j = new httpjob();
                        _j._initialize(ba,"",parent);
                        _j._download(_url);
                        // The 2000 ms timeout is applied after _download, which prepares the
                        // request that _getrequest returns.
                        _j._getrequest().setTimeout(2000);
                        // The start time is kept in the tag so the connection time can be logged
                        // in milliseconds once the job finishes.
                        _j._tag = parent.__c.DateTime.getNow();
                        parent.__c.WaitFor("jobdone", ba, this, _j);
                        this.state = 5;
                        return;
                    case 5:
                        state = 1;
                        _j = (httpjob) result[0];
                        parent._tracelog("Connection time: "+BA.NumberToString(parent.__c.DateTime.getNow()-BA.ObjectToLongNumber(_j._tag))+". Data processing...");
                        break;
                    case 1:
                        state = 4;
                        // Only the failure path sets a message, so success returns the empty
                        // string set at the start.
                        if (_j._success==parent.__c.False) {
                            state = 3;
                        }
                        break;
                    case 3:
                        state = 4;
                        _errormessage = "No connection";
                        parent._tracelog(_j._errormessage);
                        break;
                    case 4:
                        state = -1;
                        // The job is released on both paths before the result goes back to the
                        // caller.
                        _j._release();
                        parent.__c.ReturnFromResumableSub(this,_errormessage);
                        return;
                }
            }
        }
    }


    /**
     * State machine behind Play. The state field holds the next case to run. WaitFor suspends the
     * sub, and resume is later called again with the awaited values in result. Setting state to -1
     * or returning without a pending WaitFor ends the sub.
     */
    public static class ResumableSub_Play extends BA.ResumableSub {
        b4xmainpage parent;
        String _categoryid;
        int _stationid;
        String _downloadcategoriesmessage = "";
        String _downloadstationsmessage = "";
        int _previousplayerstate = 0;
        String _getnextmessage = "";
        String _subscriptioncheckmessage = "";
        List _savedtracks = null;
        List _cachedids = null;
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
        public void resume(BA ba, Object[] result) throws Exception {
            // Steps that only branch use break to loop straight into the next state. Steps that
            // use return hand control back until the next resume call.
            while (true) {
                switch (this.state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        this.parent._tracelog("Play station " + BA.NumberToString(this._stationid));
                        break;
                    case 1:
                        this.state = 4;
                        if (!this.parent._issignedin()) {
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
                        this.parent.showStarterMessage("Categories update...");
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
                        this.parent.showConnectionError(this._downloadcategoriesmessage);
                        return;
                    case 10:
                        this.state = 11;
                        this.parent.showStarterMessage("Stations update...");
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
                        this.parent.showConnectionError(this._downloadstationsmessage);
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
                        this._previousplayerstate = this.parent.playerState;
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
                        this.parent.updatePlayerUi();
                        break;
                    case 20:
                        this.state = 51;
                        // With no saved track list for this station, fresh tracks must be fetched.
                        // When a list is saved, playback jumps ahead to 51 and uses it.
                        if (!this.parent.keyValueStore.ContainsKey("StationTracks" + BA.NumberToString(this._stationid) + "_Data")) {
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
                        this.parent._stopplayback();
                        this.parent.showConnectionError(this.parent.accountData.Message);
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
                        this.parent.playerState = this._previousplayerstate;
                        this.parent.showConnectionError(this._getnextmessage);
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
                        if (!this._categoryid.equals(BA.NumberToString(this.parent.categoryId))) {
                            this.state = 40;
                        }
                        break;
                    case 40:
                        this.state = 41;
                        this.parent.categoryId = (int) Double.parseDouble(this._categoryid);
                        this.parent.keyValueStore._put("CurrentCategoryID", Integer.valueOf(this.parent.categoryId));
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
                        if (this.parent.player1._isplaying()) {
                            this.state = 46;
                        }
                        break;
                    case 46:
                        this.state = 47;
                        this.parent.player1._stopafter(2000);
                        break;
                    case 47:
                        this.state = 50;
                        if (this.parent.player2._isplaying()) {
                            this.state = 49;
                        }
                        break;
                    case 49:
                        this.state = 50;
                        this.parent.player2._stopafter(2000);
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
                        Common.WaitFor("complete", ba, this, this.parent._subscriptioncheck());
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
                        this.parent._stopplayback();
                        this.parent.showConnectionError(this.parent.accountData.Message);
                        return;
                    case 57:
                        this.state = 60;
                        if (!this._subscriptioncheckmessage.equals("") && this.parent.playerState == this.parent._player_state_loading) {
                            this.state = 59;
                        }
                        break;
                    case 59:
                        this.state = 60;
                        this.parent.playerState = this._previousplayerstate;
                        this.parent.showConnectionError(this._subscriptioncheckmessage);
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
                        this._savedtracks = new List();
                        this._savedtracks.Initialize();
                        // The fallback empty list is used only if the key vanished after the check
                        // at state 20. The stored object is wrapped back into a B4X List.
                        this._savedtracks = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) this.parent.keyValueStore.GetOrDefault("StationTracks" + BA.NumberToString(this._stationid) + "_Data", this._savedtracks.getObject()));
                        this._cachedids = new List();
                        this._cachedids.Initialize();
                        break;
                    case 64:
                        this.state = 75;
                        // States 105 and 106 form a loop over the saved tracks, with 66 to 74 as
                        // the loop body.
                        tracksGroup = this._savedtracks;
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
                        // musicDir.
                        if (Common.File.Exists(this.parent.musicDir, BA.NumberToString(this._td.CatalogID))) {
                            this.state = 69;
                        }
                        break;
                    case 69:
                        this.state = 70;
                        this._cachedids.Add(Integer.valueOf(this._td.CatalogID));
                        break;
                    case 70:
                        this.state = 73;
                        if (this._cachedids.getSize() == 10) {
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
                        if (this._cachedids.getSize() < 10) {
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
                        this.parent.playerState = this._previousplayerstate;
                        break;
                    case 81:
                        this.state = 82;
                        this.parent.showConnectionError("Connection error. There are not enough tracks in the cache for offline playback");
                        return;
                    case 82:
                        this.state = 83;
                        // The full saved list becomes the play list, not just the cached tracks
                        // found above.
                        this.parent.stationTracks = this._savedtracks;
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
                        this.parent.playIndex = (int) BA.ObjectToNumber(this.parent.keyValueStore.GetOrDefault("StationTracks" + BA.NumberToString(this._stationid) + "_PlayIndex", -1));
                        break;
                    case 86:
                        this.state = 89;
                        // Any player still sounding is faded out so that two streams do not
                        // overlap when the next track loads.
                        if (this.parent.player1._isplaying()) {
                            this.state = 88;
                        }
                        break;
                    case 88:
                        this.state = 89;
                        this.parent.player1._stopafter(2000);
                        break;
                    case 89:
                        this.state = 92;
                        if (this.parent.player2._isplaying()) {
                            this.state = 91;
                        }
                        break;
                    case 91:
                        this.state = 92;
                        this.parent.player2._stopafter(2000);
                        break;
                    case 92:
                        this.state = 93;
                        this.parent.playMode = this.parent._play_mode_manually;
                        break;
                    case 93:
                        this.state = 96;
                        if (!this._categoryid.equals(BA.NumberToString(this.parent.categoryId))) {
                            this.state = 95;
                        }
                        break;
                    case 95:
                        this.state = 96;
                        this.parent.categoryId = (int) Double.parseDouble(this._categoryid);
                        this.parent.keyValueStore._put("CurrentCategoryID", Integer.valueOf(this.parent.categoryId));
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
                        this._downloadcategoriesmessage = (String) result[0];
                        break;
                    case 101:
                        this.state = 11;
                        this._downloadstationsmessage = (String) result[0];
                        break;
                    case 102:
                        this.state = 28;
                        this._getnextmessage = (String) result[0];
                        break;
                    case 103:
                        this.state = 28;
                        this._getnextmessage = (String) result[0];
                        break;
                    case 104:
                        this.state = 54;
                        this._subscriptioncheckmessage = (String) result[0];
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


    /**
     * Resumable sub run as a state machine. Each return after WaitFor or Sleep suspends it. The
     * framework later calls resume with the awaited event's arguments in result, and the state stored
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
        public void resume(BA ba, Object[] result) throws Exception {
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
                            parent.animateBackground(_button);
                            _button.setEnabled(false);
                            parent.xui.Msgbox2Async(ba, "Remove track from playlist?", parent.appTitle, "Yes", "",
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
                        if (_result == parent.xui.DialogResponse_Negative) {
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
                        if (parent.playerState == parent._player_state_playing) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        // While playing, play of the current category and station starts again before the
                        // track is removed. Nothing is restarted when the player is not playing.
                        parent._play(BA.NumberToString(parent.categoryId), parent.stationId);
                        continue;
                    case 7:
                        state = 10;
                        // The ID is boxed so IndexOf compares against the Integer objects the list
                        // holds; this keeps duplicates out of the suppressed list. A track that is
                        // already suppressed skips storage and reload but still reaches the server
                        // request below.
                        if (parent.suppressedTracks.IndexOf(Integer.valueOf(parent.currentTrack.CatalogID)) == -1) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        {
                            state = 10;
                            parent.suppressedTracks.Add(parent.currentTrack.CatalogID);
                            // The whole list is stored on each addition, so the saved value
                            // matches the list in memory.
                            parent.keyValueStore._put("TracksSuppressedList", parent.suppressedTracks.getObject());
                            // The playlist is emptied and reloaded after 1000 ms, which happens
                            // only once the updated suppressed list has been saved.
                            parent.trackQueue.Clear();
                            parent.scheduleNextDownload(1000L);
                            continue;
                        }
                    case 10:
                        {
                            state = -1;
                            parent._tracelog("Track suppression " + BA.NumberToString(parent.currentTrack.CatalogID));
                            // Path segments are name.value pairs appended to the host; the account
                            // token travels in the path.
                            _url = parent._host_name + "/api-01/trackSuppress.cfm/cust_iid."
                                    + parent.accountData.DeviceID + "/sound_iid."
                                    + BA.NumberToString(parent.currentTrack.CatalogID) + "/did."
                                    + parent.accountData.DeviceID + "/tok." + parent.accountData.Token;
                            _j = new httpjob();
                            _j._initialize(ba, "", parent);
                            _j._download(_url);
                            // Headers are set after _download because the request object exists
                            // only once _download has prepared it. The job is sent later, while
                            // the sub waits for jobdone.
                            _j._getrequest().SetHeader("User-Agent", parent.userAgent);
                            _j._getrequest().SetHeader("TTLParam", parent.ttlParam);
                            Common.WaitFor("jobdone", ba, this, _j);
                            state = 12;
                            return;
                        }
                    case 11:
                        state = 1;
                        _result = (Integer) result[0];
                        continue;
                    case 12:
                        state = -1;
                        _j = (httpjob) result[0];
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
        public void resume(BA ba, Object[] result) throws Exception {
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
                                if (File.Exists(this.parent.musicDir,
                                        BA.NumberToString(this.parent.nextTrack.CatalogID))) {
                                    state = 3;
                                    continue;
                                }
                                state = 38;
                                continue;
                            case 3:
                                state = 4;
                                this.parent._tracelog("Load music file "
                                        + BA.NumberToString(this.parent.nextTrack.CatalogID));
                                // Played from the cache: StartPlaying and the player view read this flag.
                                this.parent.nextTrack.IsCacheMode = true;
                                _tempfilename = "";
                                continue;
                            case 4:
                                state = 9;
                                if (this.parent.activePlayer == 1) {
                                    state = 6;
                                    continue;
                                }
                                state = 8;
                                continue;
                            case 6:
                                state = 9;
                                // The temp file slot is chosen by the player that is not active,
                                // so decrypting the next track never overwrites the file the
                                // playing player still reads. With activePlayer 1 the name ends
                                // in "2" and is later played by player2.
                                _tempfilename = this.parent.ttlParam + BA.NumberToString(2);
                                continue;
                            case 8:
                                state = 9;
                                _tempfilename = this.parent.ttlParam + BA.NumberToString(1);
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
                                        this.parent._decryptfile(this.parent.musicDir,
                                        BA.NumberToString(this.parent.nextTrack.CatalogID), File.getDirTemp(),
                                        _tempfilename, this.parent.encryptionKey));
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
                                File.Delete(this.parent.musicDir,
                                        BA.NumberToString(this.parent.nextTrack.CatalogID));
                                continue;
                            case 26:
                                state = 27;
                                catchState = 0;
                                Common.LogImpl("72228251", BA.ObjectToString(Common.LastException(ba)), 0);
                                continue;
                            case 27:
                                state = 36;
                                catchState = 0;
                                this.parent._tracelog("Track "
                                        + BA.NumberToString(this.parent.nextTrack.CatalogID)
                                        + " is not decrypted and deleted. Error: " + _errormessage);
                                // A track that cannot be decrypted is skipped: the next one is
                                // requested after 1000 ms, and the timers below are still enabled.
                                this.parent._scheduleloadnext(1000L);
                                continue;
                            case 29:
                                state = 30;
                                Common.Sleep(ba, this, 1000);
                                state = 53;
                                return;
                            case 30:
                                state = 35;
                                if (this.parent.activePlayer == 1) {
                                    state = 32;
                                    continue;
                                }
                                state = 34;
                                continue;
                            case 32:
                                state = 35;
                                this.parent.player2._playfile(File.getDirTemp(), _tempfilename,
                                        (int) this.parent._computeoutputlevel(this.parent.nextTrack.Volume,
                                        this.parent.nextTrack.Gain));
                                continue;
                            case 34:
                                state = 35;
                                this.parent.player1._playfile(File.getDirTemp(), _tempfilename,
                                        (int) this.parent._computeoutputlevel(this.parent.nextTrack.Volume,
                                        this.parent.nextTrack.Gain));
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
                                // through _buildurl before playing.
                                _url = this.parent._buildurl(this.parent._host_name + this.parent.nextTrack.Url);
                                this.parent._tracelog("Load music stream " + _url);
                                continue;
                            case 39:
                                state = 44;
                                if (this.parent.activePlayer == 1) {
                                    state = 41;
                                    continue;
                                }
                                state = 43;
                                continue;
                            case 41:
                                state = 44;
                                this.parent.player2._playurl(_url,
                                        (int) this.parent._computeoutputlevel(this.parent.nextTrack.Volume,
                                        this.parent.nextTrack.Gain));
                                continue;
                            case 43:
                                state = 44;
                                this.parent.player1._playurl(_url,
                                        (int) this.parent._computeoutputlevel(this.parent.nextTrack.Volume,
                                        this.parent.nextTrack.Gain));
                                continue;
                            case 44:
                                state = 45;
                                continue;
                            case 45:
                                state = 48;
                                // Each timer is enabled only when it is off, so a running one is
                                // left untouched. Both are on whenever this sub reaches its end.
                                if (!this.parent.adsTimer.getEnabled()) {
                                    state = 47;
                                }
                                continue;
                            case 47:
                                state = 48;
                                this.parent.adsTimer.setEnabled(true);
                                continue;
                            case 48:
                                state = 51;
                                if (!this.parent.scanTimer.getEnabled()) {
                                    state = 50;
                                }
                                continue;
                            case 50:
                                state = 51;
                                this.parent.scanTimer.setEnabled(true);
                                continue;
                            case 51:
                                state = -1;
                                this.parent._tracelog("AdsTimer="
                                        + BA.ObjectToString(this.parent.adsTimer.getEnabled()));
                                this.parent._tracelog("ScanTimer="
                                        + BA.ObjectToString(this.parent.scanTimer.getEnabled()));
                                continue;
                            case 52:
                                state = 19;
                                // result[0] is the error message passed by the decryption's
                                // completion.
                                _errormessage = (String) result[0];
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
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        this.parent.animateBackground((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(
                                new B4XViewWrapper(), Common.Sender(ba)));
                        continue;
                    case 1:
                        state = 14;
                        // switchObjectToInt returns the position of the matching value: 0 for the
                        // player view, 1 for settings, and -1 for anything else, which falls to
                        // the default branch.
                        switch (BA.switchObjectToInt(this.parent.currentView, this.parent._view_player,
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
                        this.parent.xui.Msgbox2Async(ba, "Please sign in", this.parent.appTitle, "OK", "", "",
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
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

// Reports the player status to the server and runs the command returned in the response.
public static class ResumableSub_SendStatus extends BA.ResumableSub {
public ResumableSub_SendStatus(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
String _url = "";
httpjob _j = null;
String _command = "";
int _previousplayerstate = 0;
String _info = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
return;

case 0:
//C
this.state = 1;
;
if (true) break;

case 1:
//if
this.state = 4;
// When not signed in, the sub ends before any request and without calling scheduleStatus, so the
// 30-second report cycle stops here.
if (Common.Not(parent._issignedin())) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
if (true) return ;
if (true) break;
;

case 4:
//C
this.state = 5;
// Each value is sent as a path segment ("/status." followed by the number), so with playerStatus
// 2 the URL ends in "/status.2".
_url = parent._host_name+"/rsc/module/syverel/monitor/status/update.cfm"+"/plver."+BA.NumberToString(parent.appVersion)+"/did."+parent.accountData.DeviceID+"/tok."+parent.accountData.Token+"/status."+BA.NumberToString(parent.playerStatus);
_j = new httpjob();
_j._initialize(ba,"",parent);
_j._download(_url);
_j._getrequest().SetHeader("User-Agent",parent.userAgent);
_j._getrequest().SetHeader("TTLParam",parent.ttlParam);
_j._getrequest().setTimeout((int) (5000));
// Execution pauses here and resumes at state 46 with the finished job in result[0].
parent.__c.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 46;
return;
case 46:
//C
this.state = 5;
_j = (httpjob) result[0];
;
if (true) break;

case 5:
//if
this.state = 45;
if (_j._success) { 
this.state = 7;
}else {
this.state = 44;
}if (true) break;

case 7:
//C
this.state = 8;
// The connection time is updated and stored under "LastConnectionDateTime" only when the request
// succeeds.
parent.serverData.ConnectionDateTime = DateTime.getNow();
parent.keyValueStore._put("LastConnectionDateTime",parent.serverData.ConnectionDateTime);
_command = _j._getstring().trim();
if (true) break;

case 8:
//if
this.state = 11;
if ((_command).equals("") == false) { 
this.state = 10;
}if (true) break;

case 10:
//C
this.state = 11;
parent._tracelog("Command="+_command+" ----------------"+parent.__c.Chr((int) (13))+parent.__c.Chr((int) (10)));

case 11:
//select
this.state = 42;
// The trimmed response is upper-cased before matching, so "play" and "PLAY" both match. Empty or
// unknown text matches no case and goes straight to state 42, which still marks the server
// available.
switch (BA.switchObjectToInt(_command.toUpperCase(),"UPDATE","REBOOT","PLAY","STOP","RESET DATA","CACHE CLEAR","INFO")) {
case 0: {
this.state = 13;
if (true) break;
}
case 1: {
this.state = 15;
if (true) break;
}
case 2: {
this.state = 17;
if (true) break;
}
case 3: {
this.state = 19;
if (true) break;
}
case 4: {
this.state = 21;
if (true) break;
}
case 5: {
this.state = 31;
if (true) break;
}
case 6: {
this.state = 41;
if (true) break;
}
}
if (true) break;

case 13:
//C
this.state = 42;
parent._tracelog("This command is not supported in this version");
 if (true) break;

case 15:
//C
this.state = 42;
parent._tracelog("This command is not supported in this version");
 if (true) break;

case 17:
//C
this.state = 42;
parent._play(BA.NumberToString(parent.categoryId),parent.stationId);
 if (true) break;

case 19:
//C
this.state = 42;
parent._stopplayback();
 if (true) break;

case 21:
//C
this.state = 22;
// The player state is read before stopping, so playback restarts after the reset only if it was
// non-zero beforehand.
_previousplayerstate = parent.playerState;
if (true) break;

case 22:
//if
this.state = 25;
if (_previousplayerstate!=parent._player_state_stopped) { 
this.state = 24;
}if (true) break;

case 24:
//C
this.state = 25;
parent._stopplayback();
// There is a 3-second pause after stopping before settings are saved, and a 1-second pause before
// playback restarts.
parent.__c.Sleep(ba,this,3000);
this.state = 47;
return;
case 47:
//C
this.state = 25;
;
 if (true) break;

case 25:
//C
this.state = 26;
;
parent.resetStationData();
if (true) break;

case 26:
//if
this.state = 29;
if (_previousplayerstate!=parent._player_state_stopped) { 
this.state = 28;
}if (true) break;

case 28:
//C
this.state = 29;
parent.__c.Sleep(ba,this,1000);
this.state = 48;
return;
case 48:
//C
this.state = 29;
;
parent._play(BA.NumberToString(parent.categoryId),parent.stationId);
 if (true) break;

case 29:
//C
this.state = 42;
;
 if (true) break;

case 31:
//C
this.state = 32;
// The player state is captured before stopping, so playback resumes after the cache clear only if
// it was running.
_previousplayerstate = parent.playerState;
if (true) break;

case 32:
//if
this.state = 35;
if (_previousplayerstate!=parent._player_state_stopped) { 
this.state = 34;
}if (true) break;

case 34:
//C
this.state = 35;
parent._stopplayback();
parent.__c.Sleep(ba,this,3000);
this.state = 49;
return;
case 49:
//C
this.state = 35;
;
 if (true) break;

case 35:
//C
this.state = 36;
;
parent.initializeData();
parent._tracelog("All tracks deleted");
if (true) break;

case 36:
//if
this.state = 39;
if (_previousplayerstate!=parent._player_state_stopped) { 
this.state = 38;
}if (true) break;

case 38:
//C
this.state = 39;
parent.__c.Sleep(ba,this,1000);
this.state = 50;
return;
case 50:
//C
this.state = 39;
;
parent._play(BA.NumberToString(parent.categoryId),parent.stationId);
 if (true) break;

case 39:
//C
this.state = 42;
;
 if (true) break;

case 41:
//C
this.state = 42;
// Lines are separated by CR LF (Chr 13, Chr 10). The trace includes the account token.
_info = parent.__c.Chr((int) (13))+""+parent.__c.Chr((int) (10))+"Version="+BA.NumberToString(parent.appVersion)+parent.__c.Chr((int) (13))+parent.__c.Chr((int) (10))+"TTLParam="+parent.ttlParam+parent.__c.Chr((int) (13))+parent.__c.Chr((int) (10))+"FreeSpace="+BA.NumberToString(parent._getfreediskspacemb())+parent.__c.Chr((int) (13))+parent.__c.Chr((int) (10))+"Token="+parent.accountData.Token;
_info = _info+parent.__c.Chr((int) (13))+parent.__c.Chr((int) (10))+"OS="+parent.__c.GetSystemProperty("os.name","")+parent.__c.Chr((int) (13))+parent.__c.Chr((int) (10))+"Java="+parent.__c.GetSystemProperty("java.version","0.0")+parent.__c.Chr((int) (13))+parent.__c.Chr((int) (10));
parent._tracelog(_info);
 if (true) break;

// Every command branch ends here, so any successful response marks the server available.
case 42:
//C
this.state = 45;
parent.serverData.IsAvailable = parent.__c.True;
 if (true) break;

case 44:
//C
this.state = 45;
parent.serverData.IsAvailable = parent.__c.False;
 if (true) break;

// Reached after both success and failure, so the job is always released and the next report is
// scheduled 30*1000 = 30000 ms later.
case 45:
//C
this.state = -1;
;
_j._release();
parent._updateconnectionstatus();
parent.scheduleStatus((long) (30*1000));
if (true) break;

default:
break;
}
}
}
};
/**
 * Returns an empty string when the status check succeeds, or "Service temporarily unavailable"
 * when it fails.
 */
public static class ResumableSub_ServerCheck extends BA.ResumableSub {
public ResumableSub_ServerCheck(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
String _errormessage = "";
String _url = "";
httpjob _j = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
parent.__c.ReturnFromResumableSub(this, null);
return;

case 0:
//C
this.state = 1;
_errormessage = "";
parent._tracelog("Server check...");
_url = parent._host_name+"/str/statusCheck.cfm";
_j = new httpjob();
_j._initialize(ba,"",parent);
_j._download(_url);
// The check gives up after 2000 ms, which is shorter than the 5000 ms used for status reports.
_j._getrequest().setTimeout((int) (2000));
// The request start time is kept in the job's tag to measure the connection time.
_j._tag = DateTime.getNow();
parent.__c.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 5;
return;
case 5:
//C
this.state = 1;
_j = (httpjob) result[0];
;
// The elapsed time is in milliseconds, measured from the time stored in _tag.
parent._tracelog("Connection time: "+BA.NumberToString(DateTime.getNow()-BA.ObjectToLongNumber(_j._tag))+". Data processing...");
if (true) break;

case 1:
//if
this.state = 4;
if (!_j._success) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
_errormessage = "Service temporarily unavailable";
parent._tracelog(_j._errormessage);
if (true) break;

case 4:
//C
this.state = -1;
;
_j._release();
parent.__c.ReturnFromResumableSub(this, _errormessage);
return;

default:
break;
}
}
}
};
/**
 * Rebuilds the main pane as the category list, with one row per entry in categories.
 */
public static class ResumableSub_ShowCategories extends BA.ResumableSub {
public ResumableSub_ShowCategories(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
double _h = 0;
_categorydata _category = null;
B4XViewWrapper _panel = null;
BA.IterableList group27;
int index27;
int groupLen27;

@Override
public void resume(BA ba, Object[] result) throws Exception{

while (true) {
switch (state) {
case -1:
return;

case 0:
//C
this.state = 1;
parent.isStarterShown = parent.__c.False;
// The scroll offset is saved before the list is rebuilt, and the saved value is reapplied at state
// 11.
parent.saveScrollOffset();
if (true) break;

case 1:
//if
this.state = 4;
if (parent.currentView!=parent._view_categories) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
parent.previousView = parent.currentView;
parent.currentView = parent._view_categories;
 if (true) break;

case 4:
//C
this.state = 5;
;
parent._updateconnectionstatus();
parent.setTooltip(parent._leftbutton,"Connection check");
parent._headerlabel.setText("Categories");
parent._setdefaultcursoronhover(parent._headerlabel);
parent._searchbutton.setVisible(parent.__c.True);
parent.setTooltip(parent._searchbutton,"Search stations");
parent._favoritesbutton.setText(BA.ObjectToString(parent.__c.Chr((int) (58837))));
parent._favoritesbutton.setVisible(parent.__c.True);
parent.setTooltip(parent._favoritesbutton,"Update stations");
parent._rightbutton.setText(BA.ObjectToString(parent.__c.Chr((int) (58829))));
parent._rightbutton.setVisible(parent.__c.True);
parent.setTooltip(parent._rightbutton,"Close");
parent._setviewsenabled(parent._headerpane,parent.__c.True);
parent._mainpane.RemoveAllViews();
parent._mainpane.LoadLayout("listview",ba);
// The list stays disabled and hidden while rows are added and the offset is restored. It is shown
// again only after _updatelistviews.
parent._customlistview._sv.setEnabled(parent.__c.False);
parent._customlistview._sv.setVisible(parent.__c.False);
parent._customlistview._sv.getScrollViewInnerPanel().setColor(parent.xui.Color_Transparent);
parent._customlistview._asview().setTag((Object)(parent._view_categories));
// The row height is 100 dip converted to pixels for the current screen density.
_h = parent.__c.DipToCurrent((int) (100));
if (true) break;

case 5:
//for
this.state = 8;
group27 = parent.categories._getvalues();
index27 = 0;
groupLen27 = group27.getSize();
this.state = 9;
if (true) break;

case 7:
//C
this.state = 10;
_panel = new B4XViewWrapper();
_panel = parent.xui.CreatePanel(ba,"");
_panel.setHeight(_h);
// Each row starts as an empty panel, and the category ID is its value.
parent._customlistview._add(_panel,_category.ID);
 if (true) break;

case 8:
//C
this.state = -1;
;
// Sleep(0) yields once, so the added rows are laid out before the saved offset is applied.
parent.__c.Sleep(ba,this,(int) (0));
this.state = 11;
return;
case 11:
//C
this.state = -1;
;
parent._customlistview._sv.setScrollViewOffsetY(parent.categoriesScrollOffset);
parent._customlistview._sv.setEnabled(parent.__c.True);
parent._updatelistviews();
parent._customlistview._sv.setVisible(parent.__c.True);
if (true) break;

case 9:
//for
this.state = 8;
// Rows follow the order of the ordered map. An empty map skips straight to state 8.
if (index27 < groupLen27) {
this.state = 7;
_category = (_categorydata)group27.Get(index27);}
if (true) break;

case 10:
//C
this.state = 9;
index27++;
;
if (true) break;

default:
break;
}
}
}
};


/**
 * Fills the main pane with one row per station id in the given list and sets the header buttons
 * for the target view.
 */
public static class ResumableSub_ShowStations extends BA.ResumableSub {
public ResumableSub_ShowStations(b4xmainpage parent,int _view,String _title,List _stationlist) {
this.parent = parent;
this._view = _view;
this._title = _title;
this._stationlist = _stationlist;
}
b4xmainpage parent;
int _view;
String _title;
List _stationlist;
double _h = 0;
String _id = "";
int _stationid = 0;
_stationdata _station = null;
B4XViewWrapper _panel = null;
BA.IterableList group5;
int index5;
int groupLen5;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
parent.isStarterShown = Common.False;
// Runs before currentView changes, while it still names the view being left.
parent.saveScrollOffset();
if (true) break;

case 1:
this.state = 4;
// The previous view is recorded only on a real change, so showing the same view again keeps the
// view it came from.
if (parent.currentView!=_view) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.previousView = parent.currentView;
parent.currentView = _view;
 if (true) break;

case 4:
this.state = 5;
parent._headerlabel.setText(_title);
parent._setdefaultcursoronhover(parent._headerlabel);
if (true) break;

case 5:
this.state = 12;
// Index 0 is the stations view and 1 the search view; favorites and any other view fall to the
// default branch, where the left button shows connection status instead of a back arrow.
switch (BA.switchObjectToInt(parent.currentView,parent._view_stations,parent._view_search)) {
case 0: {
this.state = 7;
if (true) continue;
}
case 1: {
this.state = 9;
if (true) continue;
}
default: {
this.state = 11;
if (true) continue;
}
}
case 7:
this.state = 12;
parent._leftbutton.setTextColor(parent.textColor);
parent._leftbutton.setText(BA.ObjectToString(Common.Chr((int) (0xe317))));
parent.setTooltip(parent._leftbutton,"Back to categories");
 if (true) break;

case 9:
this.state = 12;
parent._leftbutton.setTextColor(parent.textColor);
parent._leftbutton.setText(BA.ObjectToString(Common.Chr((int) (0xe317))));
parent.setTooltip(parent._leftbutton,"Back to search");
 if (true) break;

case 11:
this.state = 12;
parent._updateconnectionstatus();
parent.setTooltip(parent._leftbutton,"Connection check");
 if (true) break;

case 12:
this.state = 13;
parent._searchbutton.setVisible(Common.True);
parent.setTooltip(parent._searchbutton,"Search stations");
if (true) break;

case 13:
this.state = 18;
// The delete icon appears only in the favorites view with at least one favorite; an empty
// favorites list keeps the normal icon.
if (parent.currentView==parent._view_favorites && parent.favoriteIds.getSize()>0) { 
this.state = 15;
}else {
this.state = 17;
}if (true) break;

case 15:
this.state = 18;
parent._favoritesbutton.setText(BA.ObjectToString(Common.Chr((int) (0xe92b))));
parent.setTooltip(parent._favoritesbutton,"Delete favorite stations");
 if (true) break;

case 17:
this.state = 18;
parent._favoritesbutton.setText(BA.ObjectToString(Common.Chr((int) (0xe87e))));
parent.setTooltip(parent._favoritesbutton,"Favorite stations");
 if (true) break;

case 18:
this.state = 19;
parent._rightbutton.setText(BA.ObjectToString(Common.Chr((int) (0xe5cd))));
parent._rightbutton.setVisible(Common.True);
parent.setTooltip(parent._rightbutton,"Close");
parent._setviewsenabled(parent._headerpane,Common.True);
parent._mainpane.RemoveAllViews();
parent._mainpane.LoadLayout("listview",ba);
// Keep the list hidden and disabled while it is being filled
parent._customlistview._sv.setEnabled(Common.False);
parent._customlistview._sv.setVisible(Common.False);
parent._customlistview._sv.getScrollViewInnerPanel().setColor(parent.xui.Color_Transparent);
// The tag is the stations view even when this list shows favorites or search results.
parent._customlistview._asview().setTag(parent._view_stations);
// Every row is a blank panel 100 dip high.
_h = Common.DipToCurrent((int) (100));
if (true) break;

case 19:
this.state = 30;
group5 = _stationlist;
index5 = 0;
groupLen5 = group5.getSize();
this.state = 35;
if (true) break;

case 21:
this.state = 22;
if (true) break;

case 22:
this.state = 29;
// Ids that are not numbers are skipped. Numeric ids are parsed as double and truncated, so "12.0"
// becomes station 12.
if (Common.IsNumber(_id.trim())) { 
this.state = 24;
}if (true) break;

case 24:
this.state = 25;
_stationid = (int)(Double.parseDouble(_id.trim()));
_station = (_stationdata)(parent.stationMap._get(_stationid));
if (true) break;

case 25:
this.state = 28;
// Ids with no entry in stationMap are skipped without a row.
if (_station!= null) { 
this.state = 27;
}if (true) break;

case 27:
this.state = 28;
_panel = new B4XViewWrapper();
_panel = parent.xui.CreatePanel(ba,"");
_panel.setHeight(_h);
parent._customlistview._add(_panel,_stationid);
 if (true) break;

case 28:
this.state = 29;
 if (true) break;

case 29:
this.state = 36;
 if (true) break;

case 30:
this.state = 31;
// Yields to the event loop once after all rows are added, so the list has handled them before the
// scroll offset is set and the list is shown.
Common.Sleep(ba,this,(int) (0));
this.state = 37;
return;
case 37:
this.state = 31;
if (true) break;

case 31:
this.state = 34;
// The saved offset is reapplied only in the stations view; other views keep the default position.
if (parent.currentView==parent._view_stations) { 
this.state = 33;
}if (true) break;

case 33:
this.state = 34;
parent._customlistview._sv.setScrollViewOffsetY(parent.stationsScrollOffset);
 if (true) break;

case 34:
this.state = -1;
parent._customlistview._sv.setEnabled(Common.True);
parent._updatelistviews();
parent._customlistview._sv.setVisible(Common.True);
 if (true) break;

case 35:
this.state = 30;
if (index5 < groupLen5) {
this.state = 21;
_id = BA.ObjectToString(group5.Get(index5));}
if (true) break;

case 36:
this.state = 35;
index5++;
if (true) break;

            }
        }
    }
}

/**
 * Moves nextTrack into currentTrack, records the play in history and the cache list, and marks the
 * player as playing.
 */
public static class ResumableSub_StartPlaying extends BA.ResumableSub {
public ResumableSub_StartPlaying(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
String _text = "";
String _dt = "";
int _index = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
parent.isLoadNextScheduled = Common.False;
// currentTrack gets a copy, so resetting nextTrack next leaves currentTrack's fields unchanged.
parent.currentTrack = (_trackdata)(parent._cloneobject(parent.nextTrack));
parent.nextTrack.Initialize();
if (true) break;

case 1:
this.state = 6;
if (parent.currentTrack.IsCacheMode) { 
this.state = 3;
}else {
this.state = 5;
}if (true) break;

case 3:
this.state = 6;
parent._tracelog("Play track "+BA.NumberToString(parent.currentTrack.CatalogID));
if (true) break;

case 5:
this.state = 6;
parent._tracelog("Play stream "+BA.NumberToString(parent.currentTrack.CatalogID));
 if (true) break;

case 6:
this.state = 7;
parent.playerState = parent._player_state_playing;
parent.updatePlayerUi();
// Yields once so the player UI update is handled before the history is written.
Common.Sleep(ba,this,(int) (0));
this.state = 28;
return;
case 28:
this.state = 7;
// Entries are CRLF-separated key=value lines, e.g. "Playtype=1", CRLF, "ID=42".
_text = "Playtype="+BA.NumberToString(parent.currentTrack.Playtype)+BA.ObjectToString(Common.Chr((int) (13)))+BA.ObjectToString(Common.Chr((int) (10)))+"ID="+BA.NumberToString(parent.currentTrack.CatalogID);
if (true) break;

case 7:
this.state = 10;
if (parent.currentTrack.Playtype==parent._play_type_music) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_text = _text+BA.ObjectToString(Common.Chr((int) (13)))+BA.ObjectToString(Common.Chr((int) (10)))+"PlaylistID="+BA.NumberToString(parent.currentTrack.StationID);
 if (true) break;

case 10:
this.state = 11;
_dt = DateTime.Date(DateTime.getNow())+" "+DateTime.Time(DateTime.getNow());
_text = _text+BA.ObjectToString(Common.Chr((int) (13)))+BA.ObjectToString(Common.Chr((int) (10)))+"DateTime="+_dt+BA.ObjectToString(Common.Chr((int) (13)))+BA.ObjectToString(Common.Chr((int) (10)))+"PlayMode="+BA.NumberToString(parent.playMode)+BA.ObjectToString(Common.Chr((int) (13)))+BA.ObjectToString(Common.Chr((int) (10)));
parent.historyList.Add((Object)(_text));
// The whole history list is stored again on every play.
parent.keyValueStore._put("HistoryList",parent.historyList.getObject());
// playMode is written to the entry first and then reset, so any other mode applies to one entry
// only.
parent.playMode = parent._play_mode_automatically;
if (true) break;

case 11:
this.state = 22;
// Only cached music tracks enter the cache history.
if (parent.currentTrack.Playtype==parent._play_type_music && parent.currentTrack.IsCacheMode) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 14;
// Removing an existing copy before inserting at the front keeps each CatalogID at most once.
_index = parent.cacheHistory.IndexOf((Object)(parent.currentTrack.CatalogID));
if (true) break;

case 14:
this.state = 17;
if (_index>-1) { 
this.state = 16;
}if (true) break;

case 16:
this.state = 17;
parent.cacheHistory.RemoveAt(_index);
 if (true) break;

case 17:
this.state = 18;
// Most recently played track goes first
parent.cacheHistory.InsertAt((int) (0),(Object)(parent.currentTrack.CatalogID));
if (true) break;

case 18:
this.state = 21;
// One id is added per call, so dropping the last entry caps the list at 5000: 5000 entries plus a
// new id gives 5001, and the oldest is removed.
if (parent.cacheHistory.getSize()>5000) { 
this.state = 20;
}if (true) break;

case 20:
this.state = 21;
parent.cacheHistory.RemoveAt((int) (parent.cacheHistory.getSize()-1));
 if (true) break;

case 21:
this.state = 22;
parent._tracelog("CacheHistorySize="+BA.NumberToString(parent.cacheHistory.getSize()));
parent.keyValueStore._put("CacheHistoryList",parent.cacheHistory.getObject());
 if (true) break;

case 22:
this.state = 27;
// The status is scheduled only on the change into playing; if already playing, just the field is
// set.
if (parent.playerStatus!=parent._player_status_playing) { 
this.state = 24;
}else {
this.state = 26;
}if (true) break;

case 24:
this.state = 27;
parent.playerStatus = parent._player_status_playing;
parent.scheduleStatus((long) (0));
 if (true) break;

case 26:
this.state = 27;
parent.playerStatus = parent._player_status_playing;
 if (true) break;

case 27:
this.state = -1;
parent.scheduleNextDownload((long) (20000));
if (true) break;

            }
        }
    }
}

/**
 * Opens the downloaded installer for the current account version and exits; other platforms get a
 * message instead.
 */
public static class ResumableSub_StartUpdate extends BA.ResumableSub {
public ResumableSub_StartUpdate(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
String _updatename = "";
JFX _fx = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// Updating is only supported on Windows
if (!parent._iswindows()) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
Common.ReturnFromResumableSub(this,"Update not supported");
return;

case 4:
this.state = -1;
// With title "App" and version 12, the opened file is "App12.exe" in updateDir.
_updatename = parent.appTitle+BA.NumberToString(parent.accountData.ActualVersion);
_fx = new JFX();
// Launch the installer and quit so it can replace the application
_fx.ShowExternalDocument(File.GetUri(parent.updateDir,_updatename+".exe"));
Common.ExitApplication();
Common.ReturnFromResumableSub(this,"Update not installed");
return;

            }
        }
    }
}


 public static class ResumableSub_SubscriptionCheck extends BA.ResumableSub {
public ResumableSub_SubscriptionCheck(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
String _errormessage = "";
String _url = "";
httpjob _j = null;
String _text = "";
iniparser _ini = null;
String _sectionname = "";
String _networkerrormessage = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

            case 0:
this.state = 1;
_errormessage = "";
parent._tracelog("Subscription check...");
// Device ID and token are sent as path segments, so neither is escaped here.
_url = parent._host_name+"/str/rsPlay.cfm/did."+parent.accountData.DeviceID+"/tok."+parent.accountData.Token+"";
_j = new httpjob();
_j._initialize(ba,"",parent);
_j._download(_url);
_j._getrequest().SetHeader("User-Agent",parent.userAgent);
_j._getrequest().SetHeader("TTLParam",parent.ttlParam);
// Timeout is in milliseconds, so 5 seconds.
_j._getrequest().setTimeout((int) (5000));
// Kept on the job so the trace line after the wait can log the elapsed milliseconds.
_j._tag = parent.__c.DateTime.getNow();
parent.__c.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 21;
return;
case 21:
this.state = 1;
_j = (httpjob) result[0];
parent._tracelog("SubscriptionCheck. Connection time: "+BA.NumberToString(parent.__c.DateTime.getNow()-BA.ObjectToLongNumber(_j._tag))+". Data processing...");
 if (true) break;

case 1:
this.state = 20;
// 200 means config text to parse, 427 means a status with a subcode, and anything else triggers a
// network check.
switch (BA.switchObjectToInt(_j._response.getStatusCode(),200,427)) {
case 0:
this.state = 3;
break;
case 1:
this.state = 5;
break;
default:
this.state = 13;
break;
}
if (true) break;

case 3:
this.state = 20;
_text = _j._getstring();
_ini = new iniparser();
_ini._initialize(ba,_text);
_sectionname = "RSPlay";
// Tracing is on only for the exact value "1".
parent.accountData.IsTraceLog = _ini.getValue(_sectionname,"TraceLog",BA.NumberToString(0)).equals(BA.NumberToString(1));
// A missing key defaults to 10, and a fractional value is truncated, so "7.9" becomes 7.
// Non-numeric text makes parseDouble throw.
parent.accountData.VolumeAds = (int) (Double.parseDouble(_ini.getValue(_sectionname,"VolumeAds",BA.NumberToString(10))));
// Parsed with the current DateTime date format, so the text must match that format.
parent.accountData.SubscriptionEndDate = parent.__c.DateTime.DateParse(_ini.getValue(_sectionname,"EndDate","1/1/2023"));
// Any value other than "0" enables settings, and a missing key counts as "0".
parent.accountData.AppSettingsEnabled = _ini.getValue(_sectionname,"AppSettingsEnabled",BA.NumberToString(0)).equals(BA.NumberToString(0)) == false;
parent.accountData.ActualVersion = (int) (Double.parseDouble(_ini.getValue(_sectionname,"RSPLAYWindowsVersion",BA.NumberToString(0))));
parent.accountData.IsPlayDisabled = parent.__c.False;
parent.accountData.Message = "";
parent.serverData.IsAvailable = parent.__c.True;
parent.serverData.ConnectionDateTime = parent.__c.DateTime.getNow();
 if (true) break;

case 5:
this.state = 6;
parent.accountData.Message = parent.getStatusDescription(_j);
 if (true) break;

case 6:
this.state = 11;
// Subcodes 500, 501, 502 and 504 mark the server unavailable. Any other subcode leaves it
// available but disables play.
switch (BA.switchObjectToInt(parent.getSubcode(_j),500,501,502,504)) {
case 0:
case 1:
case 2:
case 3:
this.state = 8;
break;
default:
this.state = 10;
break;
}
if (true) break;

case 8:
this.state = 11;
parent.serverData.IsAvailable = parent.__c.False;
 if (true) break;

case 10:
this.state = 11;
parent.serverData.IsAvailable = parent.__c.True;
parent.accountData.IsPlayDisabled = parent.__c.True;
 if (true) break;

case 11:
this.state = 20;
parent.serverData.ConnectionDateTime = parent.__c.DateTime.getNow();
// On the 427 path the caller receives the job's own error message.
_errormessage = _j._errormessage;
 if (true) break;

case 13:
this.state = 14;
parent.serverData.IsAvailable = parent.__c.False;
// Any other status marks the server unavailable. A non-empty result from the network check means
// no network, and an empty one means the service itself failed.
parent.__c.WaitFor("complete", ba, this, parent.checkNetwork());
this.state = 22;
return;
case 22:
this.state = 14;
_networkerrormessage = (String) result[0];
 if (true) break;

case 14:
this.state = 19;
if (_networkerrormessage.equals("") == false) { 
this.state = 16;
}else {
this.state = 18;
}if (true) break;

case 16:
this.state = 19;
_errormessage = "No connection";
 if (true) break;

case 18:
this.state = 19;
_errormessage = "Service temporarily unavailable";
 if (true) break;

case 19:
this.state = 20;
 if (true) break;

// Every path ends here. The job is released, the status is shown and saved, and the error is
// returned, which is empty after a 200.
case 20:
this.state = -1;
_j._release();
parent._updateconnectionstatus();
parent.saveSubscriptionData();
parent._tracelog(_errormessage);
if (true) {
		anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_errormessage);
return;};
 if (true) break;

            }
        }
    }
}
public static class ResumableSub_TraceLog extends BA.ResumableSub {
public ResumableSub_TraceLog(b4xmainpage parent,String _message) {
this.parent = parent;
this._message = _message;
}
b4xmainpage parent;
String _message;
String _dateformat = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

            case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// Nothing is logged when signed out or when the message is blank.
if (parent._issignedin()==parent.__c.False || _message.trim().equals("")) { 
this.state = 3;
}
if (true) break;

case 3:
this.state = 4;
return;

case 4:
this.state = 5;
// The date format is process-wide, so it is saved before the timestamp is formatted and restored
// afterwards.
_dateformat = parent.__c.DateTime.getDateFormat();
parent.__c.DateTime.setDateFormat("MM/dd/yyyy HH:mm:ss");
parent.tracelogList.Add((Object)("C "+parent.__c.DateTime.Date(parent.__c.DateTime.getNow())+" --- "+_message.replace("error","problem").replace("Error","Problem").replace("ERROR","PROBLEM")));
parent.__c.DateTime.setDateFormat(_dateformat);
if (true) break;

case 5:
this.state = 8;
// Each call adds one entry and removes at most one, so the list never grows past 1000.
if (parent.tracelogList.getSize()>1000) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
parent.tracelogList.RemoveAt((int) (0));
 if (true) break;

case 8:
this.state = -1;
// Yields once before persisting, so the caller is not blocked by the store write.
parent.__c.Sleep(ba,this,(int) (0));
this.state = 9;
return;
case 9:
this.state = -1;
parent.keyValueStore._put("TracelogList",parent.tracelogList.getObject());
if (true) break;

            }
        }
    }
}
/**
 * Uploads only when tracing is on, no upload is running, the server is reachable and at least 10
 * entries are queued.
 */
public static class ResumableSub_TracelogTimer_Tick extends BA.ResumableSub {
public ResumableSub_TracelogTimer_Tick(b4xmainpage parent) {
this.parent = parent;
}
b4xmainpage parent;
int _count = 0;
String _text = "";
int _i = 0;
String _url = "";
httpjob _j = null;
int step16;
int limit16;
int step30;
int limit30;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

            case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
if (parent.accountData.IsTraceLog==parent.__c.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
return;

case 4:
this.state = 7;
if (parent.isTracelogUploading) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
return;

case 7:
this.state = 10;
if (parent.serverData.IsAvailable==parent.__c.False) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
return;

case 10:
this.state = 13;
if (parent.tracelogList.getSize()<10) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
return;

case 13:
this.state = 14;
// Send at most 100 entries per tick; the flag keeps ticks from overlapping.
parent.isTracelogUploading = parent.__c.True;
// Fixes how many entries this tick sends, so that exactly that many are removed after a successful
// post.
_count = (int) (parent.__c.Min(100,parent.tracelogList.getSize()));
_text = "";
if (true) break;

case 14:
this.state = 17;
step16 = 1;
limit16 = _count;
_i = (int) (1) ;
this.state = 28;
if (true) break;

case 28:
this.state = 17;
if (step16 > 0 && _i <= limit16 || step16 < 0 && _i >= limit16) { 
this.state = 16;
}if (true) break;

case 29:
this.state = 28;
_i = 0 + _i + step16;
if (true) break;

case 16:
this.state = 29;
// The loop index is 1-based, hence the -1. Each entry is preceded by CRLF.
_text = _text+BA.ObjectToString(parent.__c.Chr((int) (13)))+BA.ObjectToString(parent.__c.Chr((int) (10)))+BA.ObjectToString(parent.tracelogList.Get(_i-1));
 if (true) break;

case 17:
this.state = 18;
_text = _text+BA.ObjectToString(parent.__c.Chr((int) (13)))+BA.ObjectToString(parent.__c.Chr((int) (10)))+BA.ObjectToString(parent.__c.Chr((int) (13)))+BA.ObjectToString(parent.__c.Chr((int) (10)));
// The body uses "&" to separate fields, so "&" is stripped from the entries, and "$" is stripped
// as well.
_text = _text.replace("$","").replace("&","");
_text = "did="+parent.accountData.DeviceID+"&traceData="+_text;
_url = parent._host_name+"/rsc/module/syverel/trace/log_data.cfm";
_j = new httpjob();
_j._initialize(ba,"",parent);
_j._poststring(_url,_text);
_j._getrequest().SetHeader("User-Agent",parent.userAgent);
_j._getrequest().SetHeader("TTLParam",parent.ttlParam);
parent.__c.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 30;
return;
case 30:
this.state = 18;
_j = (httpjob) result[0];
 if (true) break;

case 18:
this.state = 27;
if (_j._success) { 
this.state = 20;
}else {
this.state = 26;
}if (true) break;

case 20:
this.state = 21;
if (true) break;

case 21:
this.state = 24;
step30 = 1;
limit30 = _count;
_i = (int) (1) ;
this.state = 31;
if (true) break;

case 31:
this.state = 24;
if (step30 > 0 && _i <= limit30 || step30 < 0 && _i >= limit30) { 
this.state = 23;
}if (true) break;

case 32:
this.state = 31;
_i = 0 + _i + step30;
if (true) break;

case 23:
this.state = 32;
// Entries added during the post are appended at the end, so removing index 0 count times drops
// only the block that was sent.
parent.tracelogList.RemoveAt((int) (0));
 if (true) break;

case 24:
this.state = 27;
parent.keyValueStore._put("TracelogList",parent.tracelogList.getObject());
 if (true) break;

case 26:
this.state = 27;
// On failure the entries stay queued for the next tick, and this line adds one more entry.
parent._tracelog("Tracelog: "+BA.NumberToString(_j._response.getStatusCode())+" "+_j._errormessage);
 if (true) break;

case 27:
this.state = -1;
_j._release();
// Cleared on success and on failure alike, so the next tick can run.
parent.isTracelogUploading = parent.__c.False;
 if (true) break;

            }
        }
    }
}
public static class ResumableSub_UpdateButton_MousePressed extends BA.ResumableSub {
public ResumableSub_UpdateButton_MousePressed(b4xmainpage parent,NodeWrapper.MouseEventWrapper _eventdata) {
this.parent = parent;
this._eventdata = _eventdata;
}
b4xmainpage parent;
NodeWrapper.MouseEventWrapper _eventdata;
String _errormessage = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

            case 0:
this.state = 1;
parent.__c.WaitFor("complete", ba, this, parent._startupdate());
this.state = 5;
return;
case 5:
this.state = 1;
_errormessage = (String) result[0];
 if (true) break;

case 1:
this.state = 4;
// The dialog appears only when the update check returns a non-empty message.
if (_errormessage.equals("") == false) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.xui.Msgbox2Async(ba,_errormessage,parent.appTitle,"OK","","",(Image) parent.__c.Null);
 if (true) break;

case 4:
this.state = -1;
// Runs whatever the outcome, so the button is hidden even after a failed check.
parent._messagelabel.setVisible(parent.__c.True);
parent._updatebutton.setVisible(parent.__c.False);
if (true) break;

            }
        }
    }
}
}
