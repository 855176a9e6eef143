package com.syverel.rsplay;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4x.object.B4XEncryption;
import b4j.example.customlistview;
import javafx.scene.image.Image;

public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    public Common __c = null;
    public int _view_categories = 0;
    public int _view_settings = 0;
    public int _view_favorites = 0;
    public String appTitle = "";
    public int currentView = 0;
    public List trackQueue = null;
    public List favoriteIds = null;
    public customlistview _customlistview = null;
    public keyvaluestore keyValueStore = null;
    public B4XViewWrapper.XUI xui = null;

    /**
     * Resumable encryption of one file into another, one chunk at a time. It completes with "" on
     * success, or with the caught exception if any step from opening the files to writing a chunk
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
        byte[] _b = null;
        byte[] _bb = null;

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
                            _b = new byte[(int) 0];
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
                            _b = _buffer;
                            break;
                        case 11:
                            state = 12;
                            _b = new byte[_count];
                            Common.Bit.ArrayCopy(_buffer, (int) (0), _b, (int) (0), _count);
                            break;
                        case 12:
                            state = 4;
                            // each encrypted chunk is written as its length followed by its bytes
                            _bb = _cipher.Encrypt(_b, _pass);
                            // Lengths are written as a 4-byte int before each chunk. A reader must
                            // take the length first to know where the next chunk starts.
                            _output.WriteInt(_bb.length, _output.CurrentPosition);
                            _output.WriteBytes(_bb, (int) (0), _bb.length, _output.CurrentPosition);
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
                            Common.ReturnFromResumableSub(this, Common.LastException(ba));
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
                        parent.keyValueStore.put("FavoritesList", parent.favoriteIds.getObject());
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

                        parent.stopPlayback();
                        parent.saveSettings();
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
                        parent.stopPlayback();
                        parent.initializeData();
                        break;
                    case 30:
                        state = 33;
                        break;
                    case 32:
                        state = 33;

                        // This branch also covers the favorites view when it has no favorites.
                        parent.showList(parent._view_favorites, "Favorite stations", parent.favoriteIds);
                        break;
                    case 33:
                        state = -1;
                        ;
                        break;
                }
            }
        }
    }
}
