package com.syverel.rsplay;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.SystemTrayWrapper;
import javafx.scene.image.Image;

// This file is one section of a much larger class. It covers sign-in and authorization,
// the connection and data refresh steps, and the close-request flow of the main page.
// Members used here but declared in the other sections:
//   public boolean isSignedIn() throws Exception
//   public Common.ResumableSubWrapper checkAuthorization(String deviceId, String token) throws Exception
//   public Common.ResumableSubWrapper optimizeCache() throws Exception
//   public String saveSettings() throws Exception
//   public Common.ResumableSubWrapper checkConnection() throws Exception
//   public void updateConnectionStatus() throws Exception
//   public Common.ResumableSubWrapper downloadCategories() throws Exception
//   public Common.ResumableSubWrapper downloadStations() throws Exception
//   public String getStatusDescription(httpjob job) throws Exception
//   public int getSubcode(httpjob job) throws Exception
//   public String scheduleSuppressedTracks(long delay) throws Exception
//   public String saveSubscriptionData() throws Exception
//   public String saveWindowPosition() throws Exception
//   public String showStarterMessage(String message) throws Exception
//   public String showConnectionError(String message) throws Exception
//   public String scheduleUpdateCheck(long delay) throws Exception
//   public String stopPlayback() throws Exception
//   public Common.ResumableSubWrapper checkSubscription() throws Exception
//   public void traceLog(String message) throws Exception
//   public String completeUpdate() throws Exception
//   public String resetSignInForm() throws Exception
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public Common __c = null;
    public String _host_name = "";
    public int _player_state_stopped = 0;
    public _accountdata accountData = null;
    public _serverdata serverData = null;
    public String userAgent = "";
    public String appTitle = "";
    public String ttlParam = "";
    public int playerState = 0;
    /**
     * Holds DateTime.Now ticks and is persisted under the key "LastDownloadDataDateTime", which
     * differs from the field name.
     */
    public long lastDownloadDateTime = 0L;
    public b4xorderedmap categories = null;
    public b4xorderedmap stationMap = null;
    public B4XViewWrapper _authbutton = null;
    public B4XViewWrapper _didtextfield = null;
    public B4XViewWrapper _toktextfield = null;
    public keyvaluestore keyValueStore = null;
    public B4XViewWrapper.XUI xui = null;
    public SystemTrayWrapper systemTray = null;
    public SystemTrayWrapper.TrayIconWrapper trayIcon = null;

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
         * Defaults for a fresh account: empty credentials and every flag off. Fields are later
         * filled from the AuthCheck response and stored whole under "Account".
         */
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

    public static class _serverdata {
        public boolean IsInitialized;
        public boolean IsAvailable;
        public long ConnectionDateTime;

        /**
         * IsAvailable stays false until an authorization check gets an answer from the server.
         */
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
                        if (parent.isSignedIn()) {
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
                        parent.stopPlayback();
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
                        parent.__c.WaitFor("complete", ba, this, parent.checkAuthorization(_did,_tok));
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
                        // saveSettings runs before DeviceID and Token are copied into accountData
                        // just below, so at this point accountData still holds the previous device
                        // ID.
                        parent.saveSettings();
                        if (true) break;
                    case 22:
                        state = 23;
                        parent.accountData.DeviceID = _did;
                        parent.accountData.Token = _tok;
                        // 1000*20 = 20000 ms and 1000*10 = 10000 ms delays.
                        parent.scheduleSuppressedTracks((long) (1000*20));
                        parent.scheduleUpdateCheck((long) (1000*10));
                        parent.showStarterMessage("Cache optimization...");
                        // The result comes back at state 39, which then starts the subscription
                        // check. Its message returns at state 40 before the download decision at
                        // state 23.
                        parent.__c.WaitFor("complete", ba, this, parent.optimizeCache());
                        this.state = 39;
                        return;
                    case 23:
                        state = 34;
                        // Categories and stations are downloaded only when at least one of the
                        // maps is empty; otherwise the flow goes straight to completeUpdate.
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
                        // downloaded and completeUpdate, the download timestamp and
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
                        // completeUpdate and saveSubscriptionData; categories already downloaded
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
                        parent.completeUpdate();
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
                        parent.__c.WaitFor("complete", ba, this, parent.checkSubscription());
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
                        parent.traceLog("Authorization check...");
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
                        parent.accountData.IsTraceLog = _ini._getvalue(_sectionname,"TraceLog",BA.NumberToString(0)) .equals(BA.NumberToString(1));
                        // The date string is parsed with DateTime.DateParse, and the fixed default
                        // applies only when the key is absent.
                        parent.accountData.SubscriptionEndDate = parent.__c.DateTime.DateParse(_ini._getvalue("AuthCheck","SubscriptionEndDate","1/1/2023"));
                        // The value is parsed as a double and truncated, so "7.9" gives 7. A
                        // missing key gives 10, and a non-numeric value throws
                        // NumberFormatException.
                        parent.accountData.VolumeAds = (int) Double.parseDouble(_ini._getvalue(_sectionname,"VolumeAds",BA.NumberToString(10)));
                        // Any value other than "0" enables app settings, so "yes" gives true.
                        // TraceLog above needs exactly "1".
                        parent.accountData.AppSettingsEnabled = !(_ini._getvalue(_sectionname,"AppSettingsEnabled",BA.NumberToString(0))  .equals(BA.NumberToString(0)));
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
                        parent.updateConnectionStatus();
                        parent.__c.ReturnFromResumableSub(this,_errormessage);return;
                    case 21:
                        state = 6;
                        _j = (httpjob) result[0];
                        // The elapsed time is in milliseconds: a tag of 1000 with now at 1350 logs
                        // 350.
                        parent.traceLog("Connection time: "+BA.NumberToString((parent.__c.DateTime.getNow()-BA.ObjectToLongNumber( _j._tag)))+". Data processing...");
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
                        parent.stopPlayback();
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
}
