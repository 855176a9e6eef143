package com.syverel.rsplay;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4x.object.B4XEncryption;
import java.io.IOException;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {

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
                            // 13, which returns the exception instead of "".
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
                            // writable.
                            _input.Initialize(_dirsource, _filesource, Common.True);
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
                            // exception object from case 123 instead.
                            parent.__c.ReturnFromResumableSub(this,"");
                            return;
                        }
                        case 13: {
                            state = 14;
                            catchState = 0;
                            parent.__c.ReturnFromResumableSub(this,(Object)(parent.__c.LastException(ba)));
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
                            parent.traceLog("Download category list");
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
                            if (parent.isSignedIn() == Common.True) {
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

                            _job.setUrl(_url);
                            _job.getRequest().SetHeader("User-Agent", parent.userAgent);
                            _job.getRequest().SetHeader("TTLParam", parent.ttlParam);


                            // The start time is kept on the job so the connection time can be
                            // logged once it completes.
                            _job.startTime = DateTime.getNow();
                            Common.WaitFor("jobdone", ba, this, _job);
                            state = 50;
                            return;
                        }

                        case 50:
                            state = 13;
                            _job = (httpjob) result[0];
                            parent.traceLog("Connection time: "
                                    + BA.NumberToString(DateTime.getNow()
                                    - BA.ObjectToLongNumber(_job.startTime))
                                    + ". Data processing...");
                            break;

                        case 13: {
                            state = 48;
                            if (_job.success == Common.True) {
                                state = 15;
                            } else {
                                state = 41;
                            }
                            break;
                        }

                        case 15: {
                            state = 16;
                            _ini = new iniparser();
                            _ini._initialize(ba, _job.getString());
                            _imagelist = new List();
                            _imagelist.Initialize();
                            // The map is cleared before parsing, so afterwards it holds only the
                            // categories that parsed.
                            parent.categories.clear();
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
                            _category.ImagePath = parent.stripBaseUrl(_ini
                                    .getValue(_sectionname, "FilepathL", ""));
                            parent.categories.put(_category.ID, _category);
                            // Only the file name is kept, because cache pruning compares bare
                            // names from ListFiles.
                            _imagelist.Add(parent.getFileName(_category.ImagePath));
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
                            parent.keyValueStore.put("CategoriesMap", parent.categories.toMap());
                            parent.traceLog("Processed category list");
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
                            parent.updateCategoryImages();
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
                            _job.release();
                            parent.updateConnectionStatus();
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

    /**
     * Holds the server reachability state. Initialize starts it as unavailable with no connection
     * time.
     */
    public static class _serverdata {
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
        }
    }

    /**
     * One parsed category. Initialize sets empty strings and ID 0, which match the parser defaults
     * for missing keys.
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

    public Common __c = null;

    public String _host_name = "";

    public _accountdata accountData = null;

    public _serverdata serverData = null;

    public String userAgent = "";

    public String ttlParam = "";

    public String categoryImagesDir = "";

    public b4xorderedmap categories = null;

    public keyvaluestore keyValueStore = null;
}
