package com.syverel.rsplay;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator{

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
							parent.__c.WaitFor("complete", ba, this, parent.optimizeCache());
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
							_td = (_trackdata)(parent.cloneObject(parent.trackQueue.Get((int) (0))));
							parent.trackQueue.RemoveAt((int) (0));
							break;

						case 15:
							this.state = 18;
							if (parent.__c.File.Exists(parent.cacheDir4,BA.NumberToString(_td.CatalogID))) {
								this.state = 17;
							}
							break;

						case 17:
							this.state = 18;
							parent.isDownloading = parent.__c.False;
							parent.traceLog("Track "+BA.NumberToString(_td.CatalogID)+" already exists");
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
							if (parent.__c.File.Exists(parent.cacheDir4,_tempfile)) {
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
							parent.__c.File.Delete(parent.cacheDir4,_tempfile);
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
							_out = new File.OutputStreamWrapper();
							_out = parent.__c.File.OpenOutput(parent.cacheDir4,_tempfile,parent.__c.False);
							parent.__c.File.Copy2(_j._getinputstream().getObject(),_out.getObject());
							_out.Close();
							parent.__c.WaitFor("complete", ba, this, parent.encryptFile(parent.cacheDir4,_tempfile,parent.cacheDir4,BA.NumberToString(_td.CatalogID),parent.encryptionKey));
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
							}else if (parent.__c.File.Exists(parent.cacheDir4,BA.NumberToString(_td.CatalogID)) && parent.__c.File.Size(parent.cacheDir4,BA.NumberToString(_td.CatalogID))<parent.__c.File.Size(parent.cacheDir4,_tempfile)) {
								this.state = 49;
							}else {
								this.state = 57;
							}
							break;

						case 37:
							this.state = 38;
							parent.traceLog("Track "+BA.NumberToString(_td.CatalogID)+" is not encrypted and deleted. Error: "+_errormessage);
							break;

						case 38:
							this.state = 47;
							if (parent.__c.File.Exists(parent.cacheDir4,BA.NumberToString(_td.CatalogID))) {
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
							parent.__c.File.Delete(parent.cacheDir4,BA.NumberToString(_td.CatalogID));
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
							parent.traceLog("Partially downloaded track "+BA.NumberToString(_td.CatalogID));
							break;

						case 50:
							this.state = 55;
							this.catchState = 54;
							this.state = 52;
							break;

						case 52:
							this.state = 55;
							this.catchState = 54;
							parent.__c.File.Delete(parent.cacheDir4,BA.NumberToString(_td.CatalogID));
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
							parent.traceLog("Track "+BA.NumberToString(_td.CatalogID)+" downloaded");
							break;

						case 58:
							this.state = 67;
							if (parent.__c.File.Exists(parent.cacheDir4,_tempfile)) {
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
							parent.__c.File.Delete(parent.cacheDir4,_tempfile);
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
							parent.traceLog("Partially downloaded track "+BA.NumberToString(_td.CatalogID));
							parent.isDownloading = parent.__c.False;
							break;

						case 70:
							this.state = 73;
							break;

						case 72:
							this.state = 73;
							parent.traceLog("DownloadTrack: "+BA.NumberToString(_j._response.getStatusCode())+" "+parent.getStatusDescription(_j)+" "+_url);
							parent.downloadTimer.setEnabled(parent.__c.False);
							parent.downloadTimer.setInterval((long) (10000));
							parent.downloadTimer.setEnabled(parent.__c.True);
							parent.isDownloading = parent.__c.False;
							break;

						case 73:
							this.state = -1;
							_j._release();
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
						if (parent.isWindows()==parent.__c.False) {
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
						_j.startTime = parent.__c.DateTime.getNow();
						parent.__c.WaitFor("jobdone", ba, this, _j);
						this.state = 15;
						return;

					case 15:
						this.state = 5;
						_j = (httpjob) result[0];
						parent.traceLog("Connection time: "+BA.NumberToString(parent.__c.DateTime.getNow()-BA.ObjectToLongNumber(_j.startTime))+". Data processing...");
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
						_out = parent.__c.File.OpenOutput(_updatedir,_updatename+_ext,parent.__c.False);
						parent.__c.File.Copy2(_j._getinputstream().getObject(),_out.getObject());
						_out.Close();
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

public static class _trackdata{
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
		}}
public Common __c = null;
public String _host_name = "";
public int _file_type_m4a_48 = 0;
public String encryptionKey = "";
public _accountdata accountData = null;
public _serverdata serverData = null;
public String userAgent = "";
public String appTitle = "";
public String ttlParam = "";
public String updateDir = "";
public String cacheDir4 = "";
public boolean isDownloading = false;
public List trackQueue = null;
public Timer downloadTimer = null;
}
