package com.syverel.rsplay;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.NodeWrapper;
import b4j.example.customlistview;

import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.image.Image;

/**
 * Main page of the player: holds the UI state (current view, player state, loaded catalog) and
 * switches the main pane between the list, player and starter layouts.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

    /**
     * Category record. Initialize sets IsInitialized and resets every field to 0 or an empty
     * string.
     */
    public static class _categorydata {
        public boolean IsInitialized;
        public int ID;
        public String Name;
        public String ShortName;
        public String Stations;
        public String ImagePath;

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

    public Common keywords = null;
    public int _view_player = 0;
    public int _view_categories = 0;
    public int _view_stations = 0;
    public int _view_search = 0;
    public int _player_state_stopped = 0;
    public int _player_state_loading = 0;
    public int _player_state_playing = 0;
    public int _update_downloaded = 0;
    public _accountdata accountData = null;
    public _serverdata serverData = null;
    public _trackdata currentTrack = null;
    public String appTitle = "";
    public String cacheDir2 = "";
    public boolean isAdsRunning = false;
    public int playerState = 0;
    public int currentView = 0;
    public int stationId = 0;
    public int catalogId = 0;
    public int categoriesScrollOffset = 0;
    public int adCounter = 0;
    public int downloadProgress = 0;
    public List favoriteIds = null;
    public b4xorderedmap categories = null;
    public b4xorderedmap stationMap = null;
    public Timer statusTimer = null;
    public int textColor = 0;
    public int accentColor = 0;
    public B4XViewWrapper _leftbutton = null;
    public B4XViewWrapper _searchbutton = null;
    public B4XViewWrapper _favoritesbutton = null;
    public B4XViewWrapper _rightbutton = null;
    public B4XViewWrapper _playbutton = null;
    public B4XViewWrapper _starterbutton = null;
    public B4XViewWrapper _playerfavoritebutton = null;
    public B4XViewWrapper _playersuppressbutton = null;
    public B4XViewWrapper _headerpane = null;
    public B4XViewWrapper _mainpane = null;
    public B4XViewWrapper _headerlabel = null;
    public B4XViewWrapper _stationnamelabel = null;
    public B4XViewWrapper _artistnamelabel = null;
    public B4XViewWrapper _tracknamelabel = null;
    public B4XViewWrapper _startericon = null;
    public B4XViewWrapper _starterlabel = null;
    public B4XViewWrapper _messagelabel = null;
    public B4XViewWrapper _updatebutton = null;
    public B4XViewWrapper _playerimage = null;
    public B4XViewWrapper _startertextfield = null;
    public loadingindicator _playerloader = null;
    public loadingindicator _starterloader = null;
    public circularprogressbar _playerprogress = null;
    public customlistview _customlistview = null;
    public keyvaluestore keyValueStore = null;
    public B4XViewWrapper.XUI xui = null;
    public b4xpages pages = null;

    /**
     * Station record, with the same Initialize convention as _categorydata.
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
     * Refreshes the player widgets only while the player view is current; from any other view it
     * returns without touching them.
     */
    public String updatePlayerUi() throws Exception {
        Object o = null;
        if (currentView != _view_player) {
            return "";
        }
        // Cases 0, 1 and 2 are the positions of the stopped, loading and playing constants. A
        // state matching none of them skips to the update-button block.
        switch (BA.switchObjectToInt(playerState, _player_state_stopped, _player_state_loading, _player_state_playing)) {
            case 0:
                _headerlabel.setText("");
                setDefaultCursorOnHover(_headerlabel);
                _playerloader.stopAnimation();
                B4XViewWrapper.B4XBitmapWrapper b4XBitmapWrapper = loadBitmap(Common.File.getDirAssets(), "logo.jpg");
                _playerimage.SetBitmap(b4XBitmapWrapper.getObject());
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
                setDefaultCursorOnHover(_headerlabel);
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
                // The playing state reads catalogId, currentTrack and its StationID from the maps
                // without checks, so all of them must be present before this state is shown.
                _headerlabel.setText(((_categorydata) (categories._get(catalogId))).Name);
                setHandCursorOnHover(_headerlabel);
                _stationnamelabel.setText(currentTrack.StationName);
                _stationdata stationData2 = (_stationdata) stationMap._get(currentTrack.StationID);
                _playerloader.stopAnimation();
                loadImage(_playerimage, stationData2.ImagePath, cacheDir2);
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
        if (downloadProgress == _update_downloaded) {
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
        Object o = null;
        Object o1 = null;
        Form jForm = null;
        JFX jFX = new JFX();
        jForm = pages._getmainform(this);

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
                // The stations list offset is kept in adCounter.
                adCounter = (int) _customlistview._sv.getScrollViewOffsetY();
                break;
        }
        return "";
    }

    public String saveSubscriptionData() throws Exception {
        traceLog("Save subscription data");
        keyValueStore._put("Account", accountData);
        keyValueStore._put("LastConnectionDateTime", serverData.ConnectionDateTime);
        return "";
    }

    public String _scantimer_tick() throws Exception {
        queueScheduledAds();
        return "";
    }

    public String searchStations() throws Exception {
        String searchTerms = "";
        Object o = null;
        Object o1 = null;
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
                showStationList(_view_search, "Search result", stationIds);
            } else {
                B4XViewWrapper.XUI xUI = xui;
                BA ba = this.ba;
                String str = "Not found";
                String str2 = appTitle;
                Common common = keywords;
                // The message box is asynchronous, so this method returns before the user
                // dismisses it.
                xUI.Msgbox2Async(ba, str, str2, "OK", "", "", (Image) (Common.Null));
            }
        } else {
            B4XViewWrapper.XUI xUI2 = xui;
            BA ba2 = this.ba;
            String str4 = "Enter 3+ characters";
            String str5 = appTitle;
            Common common2 = keywords;
            xUI2.Msgbox2Async(ba2, str4, str5, "OK", "", "", (Image) (Common.Null));
        }
        return "";
    }

    public String _searchbutton_mousepressed(NodeWrapper.MouseEventWrapper mouseEvent) throws Exception {
        B4XViewWrapper senderView = new B4XViewWrapper();
        Common common = keywords;
        animateBackground((B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(senderView, Common.Sender(ba)));
        closeSearchBar();
        return "";
    }

    public void showCategories() throws Exception {
        new ResumableSub_ShowCategories(this).resume(ba, null);
    }

    public String showStarterMessage(String message) throws Exception {
        // When the starter layout is already loaded, only the text is replaced, which avoids
        // reloading the layout and restarting the loader.
        if (isAdsRunning) {
            _starterlabel.setText(message);
        } else {
            Common common = keywords;
            isAdsRunning = true;
            // Must run before RemoveAllViews so the offset is read while the list view is still on
            // screen.
            saveScrollOffset();
            _mainpane.RemoveAllViews();
            _mainpane.LoadLayout("starter", ba);
            _startertextfield.setVisible(false);
            Common common1 = keywords;
            // The header stays disabled while the starter message is shown. showConnectionError
            // enables it again.
            setViewsEnabled(_headerpane, false);
            _startericon.setVisible(false);
            _starterloader.setColor(textColor);
            _starterloader.startAnimation();
            _starterlabel.setTextColor(textColor);
            _starterlabel.setText(message);
            _starterbutton.setVisible(false);
        }
        return "";
    }

    public String showConnectionError(String str) throws Exception {
        Object o = null;
        Common common = keywords;
        // Clearing the flag makes the next showStarterMessage reload the starter layout instead of
        // only changing its text.
        isAdsRunning = false;
        saveScrollOffset();
        updateConnectionStatus();
        setTooltip(_leftbutton, "Connection check");
        _headerlabel.setText("");
        setDefaultCursorOnHover(_headerlabel);
        _searchbutton.setVisible(false);
        _favoritesbutton.setVisible(false);
        _rightbutton.setVisible(false);
        setTooltip(_rightbutton, "Close");
        Common common2 = keywords;
        setViewsEnabled(_headerpane, true);
        _mainpane.RemoveAllViews();
        _mainpane.LoadLayout("starter", ba);
        B4XViewWrapper.XUI xUI = xui;
        _startericon.setColor((int) (0));
        _startericon.setTextColor(textColor);
        _startericon.setText(BA.ObjectToString(Common.Chr(57346)));
        _startericon.setVisible(true);
        _starterloader.stopAnimation();
        JavaObject jLabel = new JavaObject();
        jLabel.setObject(_starterlabel.getObject());
        // Centers multi-line text by calling the JavaFX label method by name through JavaObject.
        jLabel.RunMethod("setTextAlignment", new Object[]{"CENTER"});
        _starterlabel.setTextColor(textColor);
        _starterlabel.setText(str);
        _startertextfield.setVisible(false);
        setHandCursorOnHover(_starterbutton);
        _starterbutton.setTextColor(textColor);
        // Border width 0 and a corner radius of half the height give a pill shape. For example, a
        // height of 40 gives a radius of 20.
        _starterbutton.SetColorAndBorder(accentColor, new Double(0).doubleValue(), (int) (0), new Double((double) _starterbutton.getHeight() / (double) 2).doubleValue());
        _starterbutton.setText("OK");
        _starterbutton.setVisible(true);
        return "";
    }

    public void sendStatus() throws Exception {
        new ResumableSub_SendStatus(this).resume(ba, null);
    }

    public String scheduleStatus(long millis) throws Exception {
        Common common = keywords;
        Common common2 = keywords;
        // Logs the requested delay before clamping, so a 0 or negative request appears as given.
        String smartStringFormatter = Common.SmartStringFormatter("", formatDuration(millis));
        traceLog("Send player status after " + smartStringFormatter);
        // Disabling first restarts the countdown, so a new call replaces any pending send instead
        // of adding to it.
        statusTimer.setEnabled(false);
        // Zero or negative delays become 1 ms, so the status is sent almost immediately instead of
        // using a non-positive interval.
        if (millis < 1) {
            millis = 1;
        }
        statusTimer.setInterval(millis);
        Timer timer = statusTimer;
        Common common3 = keywords;
        timer.setEnabled(true);
        return "";
    }

    /**
     * The resumable sub runs at once until its first wait. The returned wrapper lets callers wait
     * for it to finish.
     */
    public Common.ResumableSubWrapper checkServer() throws Exception {
        ResumableSub_ServerCheck resume = new ResumableSub_ServerCheck(this);
        resume.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), resume);
    }

    public String setViewAlpha(B4XViewWrapper targetWidget, float alpha) throws Exception {
        Object o = null;
        new NodeWrapper.ConcreteNodeWrapper();
        ((NodeWrapper.ConcreteNodeWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ConcreteNodeWrapper(), (Node) (targetWidget.getObject()))).setAlpha((double) (alpha));
        return "";
    }

    public void playNext() throws Exception {
        new ResumableSub_PlayNext(this).resume(ba, null);
    }

    public String setTooltip(B4XViewWrapper targetView, String text) throws Exception {
        Object o = null;
        // Tooltips attach only to Control nodes. Other nodes, and wrappers holding no object, are
        // passed over without error.
        if (targetView.getObjectOrNull() instanceof Control) {
            new NodeWrapper.ControlWrapper.ConcreteControlWrapper();
            ((NodeWrapper.ControlWrapper.ConcreteControlWrapper) AbsObjectWrapper.ConvertToWrapper(new NodeWrapper.ControlWrapper.ConcreteControlWrapper(), (Control) (targetView.getObject()))).setTooltipText(text);
        }
        return "";
    }

    public void _rightbutton_mousepressed(NodeWrapper.MouseEventWrapper mouseEvent) throws Exception {
        new ResumableSub_RightButton_MousePressed(this, mouseEvent).resume(ba, null);
    }

}
