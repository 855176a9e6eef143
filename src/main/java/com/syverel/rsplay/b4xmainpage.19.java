package com.syverel.rsplay;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4j.objects.NodeWrapper;

/**
 * Page state shared by the resumable subs below. The category and station maps and the last
 * download time act as a cache that is refreshed at most every six hours.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public Common __c = null;
    public int _view_stations = 0;
    public int lastCategoryID = 0;
    public int cacheSize = 0;
    public long lastDownloadDateTime = 0L;
    public b4xorderedmap categories = null;
    public b4xorderedmap stationMap = null;
    public keyvaluestore keyValueStore = null;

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
                        // When cacheSize equals the stations view, the last category's stations
                        // are shown from memory with no download. Otherwise nothing happens unless
                        // _canloaddata() allows loading.
                        if (parent.cacheSize==parent._view_stations) {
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
                        parent._showstarters("Categories update...");
                        parent.__c.WaitFor("complete", ba, this, parent._downloadcategories());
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
                        parent._showconnectionerror(_downloadcategoriesmessage);
                        return;
                    case 12:
                        state = 13;
                        parent._showstarters("Stations update...");
                        // Stations are fetched only after categories succeed, so both maps come
                        // from the same attempt.
                        parent.__c.WaitFor("complete", ba, this, parent._downloadstations());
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
                        parent._showconnectionerror(_downloadstationsmessage);
                        return;
                    case 16:
                        state = 27;
                        // The time is stamped and stored only after both downloads succeed.
                        parent.lastDownloadDateTime = parent.__c.DateTime.getNow();
                        parent.keyValueStore._put("LastDownloadDataDateTime",parent.lastDownloadDateTime);
                        break;
                    case 18:
                        state = 19;
                        parent._showstarters("Categories update...");
                        parent.__c.WaitFor("complete", ba, this, parent._downloadcategories());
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
                        parent._showcategories();
                        return;
                    case 22:
                        state = 23;
                        parent._showstarters("Stations update...");
                        parent.__c.WaitFor("complete", ba, this, parent._downloadstations());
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
                        parent._showcategories();
                        return;
                    case 26:
                        state = 27;
                        parent.lastDownloadDateTime = parent.__c.DateTime.getNow();
                        parent.keyValueStore._put("LastDownloadDataDateTime",parent.lastDownloadDateTime);
                        break;
                    case 27:
                        state = 28;
                        parent._showcategories();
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
                        _url = "https://www.google.com/";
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

}
