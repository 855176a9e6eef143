package com.syverel.rsplay;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import javafx.scene.image.Image;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{

public static class _categorydata{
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
		}}
public static class _stationdata{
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
		}}
public Common __c = null;
public String _host_name = "";
public int _update_none = 0;
public int _update_downloading = 0;
public int _update_downloaded = 0;
public int _update_error = 0;
public _accountdata _account = null;
public _trackdata _currenttrack = null;
public _trackdata _nexttrack = null;
public String _apptitle = "";
public String _updatedir = "";
public String _cachedir = "";
public String _categoryimagesdir = "";
public int _downloadprogress = 0;
public double _version = 0.0;
public List _history = null;
public b4xorderedmap _categories = null;
public B4XViewWrapper _messagelabel = null;
public B4XViewWrapper _updatebutton = null;
public B4XViewWrapper.XUI _xui = null;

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
_listfiles = File.ListFiles(parent._cachedir);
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
if (parent._history.IndexOf((Object)(_catalogid))==-1 && !_catalogid.equals(BA.NumberToString(parent._currenttrack.CatalogID)) && !_catalogid.equals(BA.NumberToString(parent._nexttrack.CatalogID))) {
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
File.Delete(parent._cachedir,_catalogid);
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
_listfiles = File.ListFiles(parent._cachedir);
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
_i = parent._history.getSize()-1;
this.state = 46;
if (true) break;

case 25:
this.state = 26;
// Only the file is deleted; the entry stays in the history list.
_catalogid = BA.ObjectToString(parent._history.Get(_i));
if (true) break;

case 26:
this.state = 42;
if (!_catalogid.equals(BA.NumberToString(parent._currenttrack.CatalogID)) && !_catalogid.equals(BA.NumberToString(parent._nexttrack.CatalogID))) {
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
File.Delete(parent._cachedir,_catalogid);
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
_listfiles = File.ListFiles(parent._cachedir);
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
_listfiles = File.ListFiles(parent._cachedir);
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
categoryGroup = parent._categories._getvalues();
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
if (File.Exists(parent._categoryimagesdir,_filename)) {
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
if (parent._getcontentlength(_j)!=File.Size(parent._categoryimagesdir,_filename)) {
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
File.Delete(parent._categoryimagesdir,_filename);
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
if (!parent._isupdatesupported()) {
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._downloadprogress = parent._update_none;
return;

case 4:
this.state = 5;
_updatedir = parent._updatedir;
_ext = ".exe";
parent._tracelog("Update check...");
// The installer name joins the app title, the server's version number and ".exe".
_updatename = parent._apptitle+BA.NumberToString(parent._account.ActualVersion);
if (true) break;

case 5:
this.state = 46;
// Only a state of update_none starts a check; downloading, downloaded and error states end the sub
// without scheduling another check.
switch (BA.switchObjectToInt(parent._downloadprogress,parent._update_none)) {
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
if (parent._account.ActualVersion>parent._version) {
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
parent._downloadprogress = parent._update_downloaded;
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
parent._downloadprogress = parent._update_downloading;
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
parent._downloadprogress = parent._update_error;
parent._tracelog(_errormessage);
if (true) break;

case 27:
this.state = 28;
parent._downloadprogress = parent._update_downloaded;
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
parent._tracelog("App version "+BA.NumberToString(parent._version)+" successfully installed");
// Older installers are removed only after the new version has been confirmed as installed.
parent._deleteoutdatedupdates();
parent._xui.Msgbox2Async(ba,"App version "+BA.NumberToString(parent._version)+" successfully installed",parent._apptitle,"OK","","",(Image)(parent.__c.Null));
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
}
