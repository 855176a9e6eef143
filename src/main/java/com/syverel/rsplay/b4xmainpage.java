package com.syverel.rsplay;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.SystemTrayWrapper;

import b4j.example.cssutils;
import b4j.example.customlistview;

import java.lang.reflect.Method;
import java.util.HashMap;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

    /**
     * Fields are only given defaults by Initialize. A bare instance has null strings and
     * IsInitialized set to false.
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

        /**
         * This resets every field, so calling it again on a used instance clears all account data.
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
     */
    public static class _serverdata {
        public boolean IsInitialized;
        public boolean IsAvailable;
        public long ConnectionDateTime;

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
    public String formattedVolume = "";
    public String ttlParam = "";
    public String updateDir = "";
    public String cacheDir3 = "";
    public String adsDir = "";
    public String cacheDir4 = "";
    public String categoryImagesDir = "";
    public String cacheDir2 = "";
    public boolean isAuthorized = false;
    public boolean isCacheEnabled = false;
    public boolean isPlaying = false;
    public boolean isDownloading = false;
    public boolean isAdsRunning = false;
    public boolean cacheOptimizePending = false;
    public int playMode = 0;
    public int playerState = 0;
    public int categoriesScrollOffset = 0;
    public int playerStatus = 0;
    public int currentView = 0;
    public int playIndex = 0;
    public int activePlayer = 0;
    public int stationId = 0;
    public int catalogId = 0;
    public int lastCategoryID = 0;
    public int adCounter = 0;
    public int cacheSize = 0;
    public int downloadProgress = 0;
    public double appVersion = 0;
    public double playbackRate = 0;
    public long lastDownloadDateTime = 0;
    public List cacheHistory = null;
    public List suppressedTracks = null;
    public List adQueue = null;
    public List trackQueue = null;
    public List cachedCatalogIds = null;
    public List historyList = null;
    public List adsList = null;
    public List stationTracks = null;
    public List favoriteIds = null;
    public b4xorderedmap stationMap = null;
    public b4xorderedmap categories = null;
    public Timer stationTimer = null;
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
    public int adAttempts = 0;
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
            int numberOfAds = (int) Double.parseDouble(adsParser.getValue(adsSection, "NumberOfAds",
                    BA.NumberToString(0)));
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
                                        adTrack.Url = stripBaseUrl(adsParser.getValue(adSection, "File", ""));
                                        adTrack.StationID = activePlayer;
                                        adTrack.Playtype = _play_type_ad;
                                        // The duplicate check compares CatalogIDs, so an ad that
                                        // comes due again while still waiting in adQueue is not
                                        // queued a second time.
                                        boolean alreadyQueued = isCatalogIdQueued(BA.NumberToString(adTrack.CatalogID),
                                                adQueue);
                                        if (!alreadyQueued) {
                                            adQueue.Add(adTrack);
                                            traceLog("Added Ad " + BA.NumberToString(adTrack.CatalogID));
                                        } else {
                                            traceLog("Ad " + BA.NumberToString(adTrack.CatalogID)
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
        B4XViewWrapper sender = new B4XViewWrapper();
        onCategoryClick((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(sender, Common.Sender(ba)));
        return "";
    }

    public String _categoryimage_mousepressed(NodeWrapper.MouseEventWrapper eventData) throws Exception {
        B4XViewWrapper sender = new B4XViewWrapper();
        onCategoryClick((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(sender, Common.Sender(ba)));
        return "";
    }

    public void categoryImagesUpdate() throws Exception {
        new ResumableSub_CategoryImagesUpdate(this).resume(ba, null);
    }

    public String _categorylabel_mousepressed(NodeWrapper.MouseEventWrapper eventData) throws Exception {
        B4XViewWrapper sender = new B4XViewWrapper();
        onCategoryClick((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(sender, Common.Sender(ba)));
        return "";
    }

    public void checkUpdate() throws Exception {
        new ResumableSub_CheckUpdate(this).resume(ba, null);
    }
}
