package com.syverel.rsplay;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.NodeWrapper;
import javafx.scene.image.Image;

// This file is one excerpt of the b4xmainpage class. It covers the subscription check,
// the trace log and its timer, and the update button press handling.
// Members used here but declared in other parts of the class:
//   public void updateConnectionStatus() throws Exception
//   public String getStatusDescription(httpjob httpjob1) throws Exception
//   public int getSubcode(httpjob httpjob1) throws Exception
//   public String _initialize(BA ba) throws Exception
//   public boolean isSignedIn() throws Exception
//   public Common.ResumableSubWrapper checkNetwork() throws Exception
//   public String saveSubscriptionData() throws Exception
//   public Common.ResumableSubWrapper checkForUpdate() throws Exception
//   public void traceLog(String s) throws Exception

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
public Common __c = null;
public String _host_name = "";
public _accountdata _accountData = null;
public _serverdata _serverData = null;
public String userAgent = "";
public String appTitle = "";
public String ttlParam = "";
public boolean isPlaying = false;
public List adsList = null;
public B4XViewWrapper _messagelabel = null;
public B4XViewWrapper _updatebutton = null;
public keyvaluestore keyValueStore = null;
public B4XViewWrapper.XUI xui = null;

	public static class _accountdata{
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
}}
public static class _serverdata{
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
}}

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
parent.traceLog("Subscription check...");
// Device ID and token are sent as path segments, so neither is escaped here.
_url = parent._host_name+"/str/rsPlay.cfm/did."+parent._accountData.DeviceID+"/tok."+parent._accountData.Token+"";
_j = new httpjob();
_j._initialize(ba,"",parent);
_j._download(_url);
_j.GetRequest().SetHeader("User-Agent",parent.userAgent);
_j.GetRequest().SetHeader("TTLParam",parent.ttlParam);
// Timeout is in milliseconds, so 5 seconds.
_j.GetRequest().setTimeout((int) (5000));
// Kept on the job so the trace line after the wait can log the elapsed milliseconds.
_j.startTime = parent.__c.DateTime.getNow();
parent.__c.WaitFor("jobdone", ba, this, (Object)(_j));
this.state = 21;
return;
case 21:
this.state = 1;
_j = (httpjob) result[0];
parent.traceLog("SubscriptionCheck. Connection time: "+BA.NumberToString(parent.__c.DateTime.getNow()-BA.ObjectToLongNumber(_j.startTime))+". Data processing...");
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
_text = _j.getText();
_ini = new iniparser();
_ini._initialize(ba,_text);
_sectionname = "RSPlay";
// Tracing is on only for the exact value "1".
parent._accountData.IsTraceLog = _ini.GetString(_sectionname,"TraceLog",BA.NumberToString(0)).equals(BA.NumberToString(1));
// A missing key defaults to 10, and a fractional value is truncated, so "7.9" becomes 7.
// Non-numeric text makes parseDouble throw.
parent._accountData.VolumeAds = (int) (Double.parseDouble(_ini.GetString(_sectionname,"VolumeAds",BA.NumberToString(10))));
// Parsed with the current DateTime date format, so the text must match that format.
parent._accountData.SubscriptionEndDate = parent.__c.DateTime.DateParse(_ini.GetString(_sectionname,"EndDate","1/1/2023"));
// Any value other than "0" enables settings, and a missing key counts as "0".
parent._accountData.AppSettingsEnabled = _ini.GetString(_sectionname,"AppSettingsEnabled",BA.NumberToString(0)).equals(BA.NumberToString(0)) == false;
parent._accountData.ActualVersion = (int) (Double.parseDouble(_ini.GetString(_sectionname,"RSPLAYWindowsVersion",BA.NumberToString(0))));
parent._accountData.IsPlayDisabled = parent.__c.False;
parent._accountData.Message = "";
parent._serverData.IsAvailable = parent.__c.True;
parent._serverData.ConnectionDateTime = parent.__c.DateTime.getNow();
 if (true) break;

case 5:
this.state = 6;
parent._accountData.Message = parent.getStatusDescription(_j);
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
parent._serverData.IsAvailable = parent.__c.False;
 if (true) break;

case 10:
this.state = 11;
parent._serverData.IsAvailable = parent.__c.True;
parent._accountData.IsPlayDisabled = parent.__c.True;
 if (true) break;

case 11:
this.state = 20;
parent._serverData.ConnectionDateTime = parent.__c.DateTime.getNow();
// On the 427 path the caller receives the job's own error message.
_errormessage = _j._errormessage;
 if (true) break;

case 13:
this.state = 14;
parent._serverData.IsAvailable = parent.__c.False;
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
_j.Release();
parent.updateConnectionStatus();
parent.saveSubscriptionData();
parent.traceLog(_errormessage);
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
if (parent.isSignedIn()==parent.__c.False || _message.trim().equals("")) { 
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
parent.adsList.Add((Object)("C "+parent.__c.DateTime.Date(parent.__c.DateTime.getNow())+" --- "+_message.replace("error","problem").replace("Error","Problem").replace("ERROR","PROBLEM")));
parent.__c.DateTime.setDateFormat(_dateformat);
if (true) break;

case 5:
this.state = 8;
// Each call adds one entry and removes at most one, so the list never grows past 1000.
if (parent.adsList.getSize()>1000) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
parent.adsList.RemoveAt((int) (0));
 if (true) break;

case 8:
this.state = -1;
// Yields once before persisting, so the caller is not blocked by the store write.
parent.__c.Sleep(ba,this,(int) (0));
this.state = 9;
return;
case 9:
this.state = -1;
parent.keyValueStore.Put("TracelogList",parent.adsList.getObject());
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
if (parent._accountData.IsTraceLog==parent.__c.False) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
return;

case 4:
this.state = 7;
if (parent.isPlaying) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
return;

case 7:
this.state = 10;
if (parent._serverData.IsAvailable==parent.__c.False) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
return;

case 10:
this.state = 13;
if (parent.adsList.getSize()<10) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
return;

case 13:
this.state = 14;
// Send at most 100 entries per tick; the flag keeps ticks from overlapping.
parent.isPlaying = parent.__c.True;
// Fixes how many entries this tick sends, so that exactly that many are removed after a successful
// post.
_count = (int) (parent.__c.Min(100,parent.adsList.getSize()));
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
_text = _text+BA.ObjectToString(parent.__c.Chr((int) (13)))+BA.ObjectToString(parent.__c.Chr((int) (10)))+BA.ObjectToString(parent.adsList.Get(_i-1));
 if (true) break;

case 17:
this.state = 18;
_text = _text+BA.ObjectToString(parent.__c.Chr((int) (13)))+BA.ObjectToString(parent.__c.Chr((int) (10)))+BA.ObjectToString(parent.__c.Chr((int) (13)))+BA.ObjectToString(parent.__c.Chr((int) (10)));
// The body uses "&" to separate fields, so "&" is stripped from the entries, and "$" is stripped
// as well.
_text = _text.replace("$","").replace("&","");
_text = "did="+parent._accountData.DeviceID+"&traceData="+_text;
_url = parent._host_name+"/rsc/module/syverel/trace/log_data.cfm";
_j = new httpjob();
_j._initialize(ba,"",parent);
_j._poststring(_url,_text);
_j.GetRequest().SetHeader("User-Agent",parent.userAgent);
_j.GetRequest().SetHeader("TTLParam",parent.ttlParam);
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
parent.adsList.RemoveAt((int) (0));
 if (true) break;

case 24:
this.state = 27;
parent.keyValueStore.Put("TraceLogList",parent.adsList.getObject());
 if (true) break;

case 26:
this.state = 27;
// On failure the entries stay queued for the next tick, and this line adds one more entry.
parent.traceLog("Tracelog: "+BA.NumberToString(_j._response.getStatusCode())+" "+_j._errormessage);
 if (true) break;

case 27:
this.state = -1;
_j.Release();
// Cleared on success and on failure alike, so the next tick can run.
parent.isPlaying = parent.__c.False;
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
parent.__c.WaitFor("complete", ba, this, parent.checkForUpdate());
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
