/*
 * A user profile model built on UserInfo. The blacklist, no-disturb, note and friend fields are
 * loaded from UserDbHelper on first read, using -1 or null to mean "not loaded". Note and
 * no-disturb changes go through UserRequestHelper, and the local fields change only when the
 * server reports success. Avatar reads turn avatarMediaID into a local file through FileStore and
 * fall back to AvatarDownloader on a background Task, but only while logged in. Small avatar
 * bitmaps are cached in AvatarCache. Log tags, messages and the date pattern come from string
 * tables filled in static blocks and read by fixed index.
 */
package cn.jpush.im.android.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.AccountManager;
import cn.jpush.im.android.SdkContext;
import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.UserDbHelper;
import cn.jpush.im.android.helpers.AvatarCache;
import cn.jpush.im.android.helpers.UserRequestHelper;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.util.ApiUtils;
import cn.jpush.im.android.util.AvatarDownloader;
import cn.jpush.im.android.util.BitmapUtils2;
import cn.jpush.im.android.util.FileStore;
import cn.jpush.im.android.util.Logger;
import cn.jpush.im.android.util.MediaUtil;
import cn.jpush.im.android.util.Validator;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

public final class UserInfoImpl
        extends UserInfo {
    private static final String[] strings;

    /**
     * Parses the stored birthday text with the same pattern (strings[9]) that setBirthday formats
     * with, so the two round-trip. Empty text and unparsable text both return 0, so a caller
     * cannot tell them apart from a real epoch birthday.
     */
    @Override
    public final long getBirthday() {
        if (!TextUtils.isEmpty(birthday)) 
        {
            SimpleDateFormat df = new SimpleDateFormat(strings[9]);
            try {
                return df.parse(birthday).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }
    
    /**
     * Returns the raw stored text without parsing, so a value that getBirthday cannot parse still
     * comes back unchanged here.
     */
    public final String getBirthdayText() {
        return birthday;
    }
    
    @Override
    public final int getBlacklist() {
        // A value of -1 triggers a lookup by userID, and the result is kept in the field. Later
        // calls skip the database until something sets the field back to -1.
        if (-1 == blacklist)
        {
            UserDbHelper.getInstance();
            blacklist = UserDbHelper.getBlacklist(userID);
        }
        return blacklist;
    }
    
    @Override
    public final int getNoDisturb() {
        // Same lazy pattern as getBlacklist. setNoDisturbValue and NoDisturbCallback overwrite the
        // cached value, and any value other than -1 stops further database reads.
        if (-1 == noDisturb)
        {
            UserDbHelper.getInstance();
            noDisturb = UserDbHelper.getNoDisturb(userID);
        }
        return noDisturb;
    }
    
    /**
     * Updates only the cached field, with no server call. Callers are NoDisturbCallback after a
     * server reply and copyFrom.
     */
    public final void setNoDisturbValue(int noDisturb) {
        this.noDisturb = noDisturb;
    }
    
    @Override
    public final String getNoteText() {
        // Only null triggers a database read. An empty string counts as loaded, so after
        // removeFromFriendList sets it to "" the database is not queried again.
        if (noteText == null)
        {
            UserDbHelper.getInstance();
            noteText = UserDbHelper.getNoteText(userID);
        }
        return noteText;
    }
    
    @Override
    public final String getNotename() {
        // Same rule as getNoteText: null loads from the database, while "" (set after a friend is
        // removed) is returned as is.
        if (notename == null)
        {
            UserDbHelper.getInstance();
            notename = UserDbHelper.getNoteName(userID);
        }
        return notename;
    }
    
    @Override
    public final boolean isFriend() {
        // After loading, only the value 1 counts as a friend. Any other stored value, including 0,
        // returns false.
        if (-1 == isFriend)
        {
            UserDbHelper.getInstance();
            isFriend = UserDbHelper.getFriendFlag(userID);
        }
        return isFriend == 1;
    }
    
    public final void setUserID(long userID) {
        this.userID = userID;
    }
    
    /**
     * Steps run in order: init check, then an existing local file is returned at once with code 0,
     * then an error 871310 if not logged in. Otherwise the large-avatar download runs on a
     * background Task, and the callback is handed to AvatarDownloader together with this object.
     */
    public final void loadAvatarFile(final DownloadAvatarCallback callback) {
        if (!(ApiUtils.checkInitAndNotify(strings[8], callback))) {
            return;
        }
        final File localFile = resolveAvatarFile();
        if ((localFile != null) && (localFile.exists())) {
            ApiUtils.dispatchResult(callback, 0, strings[4], localFile);
            return;
        }
        if (!AccountManager.isLoggedIn()) {
            ApiUtils.dispatchResult(callback, 871310, strings[7]);
            return;
        }
        Task.run(new Callable<Object>() {
            @Override
            public Object call()
                    throws Exception {
                new AvatarDownloader().downloadBigAvatar(UserInfoImpl.this, callback);
                return null;
            }
        });
    }
    
    @Override
    public final void removeFromFriendList(final BasicCallback callback) {
        // The server time offset is sent with the request. On code 0 the friend flag and both
        // notes are reset to 0 and "", which also stops the lazy getters from reading stale
        // database values. The callback gets the code either way.
        UserRequestHelper.removeFriend(SdkContext.appContext, userID, ApiUtils.getServerTimeOffset(), new BasicCallback() {
            @Override
            public void gotResult(int code, String desc) {
                if (code == 0) {
                    isFriend = 0;
                    notename = "";
                    noteText = "";
                }
                ApiUtils.dispatchResult(callback, code, desc);
            }
        });
    }
    
    public final void setAvatarMediaId(String avatarMediaID) {
        this.avatarMediaID = avatarMediaID;
    }
    
    /**
     * Formats the epoch millis with the strings[9] pattern and stores only the text. Any precision
     * the pattern drops is lost when getBirthday parses it back.
     */
    @Override
    public final void setBirthday(long birthday) {
        this.birthday = new SimpleDateFormat(strings[9]).format(new Date(birthday));
    }
    
    public final void setBirthdayText(String birthday) {
        this.birthday = birthday;
    }
    
    /**
     * Stored as 1 or 0 so that isFriend's comparison with 1 and the -1 "not loaded" marker keep
     * working.
     */
    public final void setFriend(boolean isFriend) {
        this.isFriend = (isFriend ? 1 : 0);
    }
    
    public final void setGenderText(String gender) {
        this.gender = gender;
    }
    
    /**
     * Only type 1 adds the no-disturb setting; every other value, including 0 or 2, removes it.
     * NoDisturbCallback updates the cached value once the server answers.
     */
    @Override
    public final void setNoDisturb(int type, BasicCallback callback) {
        if (1 == type) {
            UserRequestHelper.addNoDisturb(SdkContext.appContext, userID, AccountManager.getCurrentUserId(),
                    new NoDisturbCallback(type, callback));
        } else {
            UserRequestHelper.removeNoDisturb(SdkContext.appContext, userID, AccountManager.getCurrentUserId(),
                    new NoDisturbCallback(type, callback));
        }
    }
    
    public final void setUserNameText(String userName) {
        this.userName = userName;
    }
    
    @Override
    public String toString() {
        // Reads the fields directly rather than through the lazy getters, so values not yet loaded
        // print as stored: -1 for the flags, null for the notes. Single quotes follow each text
        // value.
        return strings[15] + userID + strings[14] + userName + '\'' + strings[17] +
                nickname + '\'' + strings[12] + notename + '\'' + strings[23] + noteText + '\'' +
                strings[20] +
                star + strings[16] + blacklist + strings[11] + noDisturb + strings[13] +
                avatarMediaID + '\'' +
                strings[21] + birthday + '\'' + strings[19] + signature + '\'' + strings[22] + gender +
                '\'' +
                strings[18] + region + '\'' + strings[26] + address + '\'' + strings[24] + appkey + '\'' +
                strings[25] + isFriend + '\'' + '}';
    }
    
    /**
     * Checks the name locally first and fails with 871305 without any network call. Passing null
     * for the note text limits the request to the name. The cached notename changes only on code
     * 0.
     */
    @Override
    public final void updateNoteName(final String noteName, final BasicCallback callback) {
        if (!(Validator.isValidUsername(noteName))) {
            ApiUtils.dispatchResult(callback, 871305, strings[27]);
            return;
        }
        UserRequestHelper.updateFriendNote(SdkContext.appContext, noteName, null, userID, ApiUtils
                .getServerTimeOffset(), new BasicCallback() {
            @Override
            public void gotResult(int code, String desc) {
                if (code == 0) {
                    notename = noteName;
                }
                ApiUtils.dispatchResult(callback, code, desc);
            }
        });
    }
    
    /**
     * Mirror of updateNoteName. An overlong text fails locally with 871306, null is passed for the
     * name, and the cache changes only on success.
     */
    @Override
    public final void updateNoteText(final String noteText, final BasicCallback callback) {
        if (!(Validator.isShortEnough(noteText))) {
            ApiUtils.dispatchResult(callback, 871306, strings[5]);
            return;
        }
        UserRequestHelper.updateFriendNote(SdkContext.appContext, null, noteText, userID, ApiUtils
                .getServerTimeOffset(), new BasicCallback() {
            @Override
            public void gotResult(int code, String desc) {
                if (code == 0) {
                    UserInfoImpl.this.noteText = noteText;
                }
                ApiUtils.dispatchResult(callback, code, desc);
            }
        });
    }
    
    /**
     * Preference order is note name (only when asked for), then nickname, then userName. For
     * example, with notename "" and useNoteName true it falls through to nickname, and if nickname
     * is null it returns userName. The field is read directly, so a note name not yet loaded is
     * skipped.
     */
    public final String getDisplayName(boolean useNoteName) {
        if ((!(TextUtils.isEmpty(notename))) && (useNoteName)) {
            return notename;
        }
        if (!(TextUtils.isEmpty(nickname))) {
            return nickname;
        }
        return userName;
    }
    
    public final String getGenderText() {
        return gender;
    }
    
    /**
     * Decodes the whole local file on the calling thread with default options. Returns null when
     * resolveAvatarFile finds no existing file.
     */
    public final Bitmap loadAvatarBitmap() {
        File avatarFile = resolveAvatarFile();
        return (avatarFile != null) ? BitmapFactory.decodeFile(avatarFile.getAbsolutePath()) :
                null;
    }
    
    /**
     * An app-data media id is mapped to its temp file path; any other value is used directly as a
     * file path. Only an existing file is returned. A null or empty id, or a missing file, gives
     * null.
     */
    public final File resolveAvatarFile() {
        String filePath;
        if (Validator.isAppDataPath(avatarMediaID)) {
            filePath = FileStore.getTempFile(avatarMediaID);
        } else {
            filePath = avatarMediaID;
        }
        Logger.debug(strings[0], strings[1] + filePath);
        if (!(TextUtils.isEmpty(filePath))) {
            File avatarFile = new File(filePath);
            if (avatarFile.exists()) {
                return avatarFile;
            }
        }
        return null;
    }
    
    public final void setAppKeyText(String appkey) {
        this.appkey = appkey;
    }

    /**
     * A null appkey falls back to the JCore app key with a warning. An empty string is not null
     * and is returned unchanged.
     */
    @Override
    public final String getAppKey() {
        if (appkey == null) {
            Logger.warn(strings[0], strings[2]);
            return JCoreInterface.getAppKey();
        }
        return appkey;
    }
    
    /**
     * Identity and profile fields are always copied. The three flags decide whether blacklist,
     * no-disturb and friend data are copied, and reading them from the source may trigger its
     * database lookups. A non-empty birthday is re-parsed and re-formatted, so unparsable source
     * text becomes the formatted epoch, because getBirthday returns 0.
     */
    public final void copyFrom(UserInfoImpl from, boolean copyBlacklist, boolean copyNoDisturb,
                         boolean copyFriendInfo) {
        userName = from.getUserName();
        userID = from.getUserID();
        setBirthdayText(from.getBirthdayText());
        if (!TextUtils.isEmpty(from.getBirthdayText())) {
            setBirthday(from.getBirthday());
        }
        setGenderText(from.getGenderText());
        setGender(from.getGender());
        setAddress(from.getAddress());
        setAvatarMediaId(from.getAvatar());
        setNickname(from.getNickname());
        setRegion(from.getRegion());
        setSignature(from.getSignature());
        setStar(from.getStar());
        if (copyBlacklist)
        {
            setBlacklist(from.getBlacklist());
        }
        if (copyNoDisturb)
        {
            setNoDisturbValue(from.getNoDisturb());
        }
        if (copyFriendInfo) {
            setNotename(from.getNotename());
            setNoteText(from.getNoteText());
            setFriend(from.isFriend());
        }
    }
    
    /**
     * Only app-data ids give a file; any other id returns null. If the data file exists it is
     * returned. Otherwise an existing temp file is compressed (options, 75 and the media id are
     * passed) and the resulting path is returned. With no temp file, the data file is returned
     * even though it does not exist, so callers must check exists.
     */
    @Override
    public final File getAvatarFile() {
        String mediaId = MediaUtil.getMediaId(avatarMediaID);
        File resultFile = null;
        if (Validator.isAppDataPath(avatarMediaID)) {
            String dataFilePath = FileStore.getDataFile(avatarMediaID);
            File dataFile = new File(dataFilePath);
            resultFile = dataFile;
            if (!(dataFile.exists())) {
                File tempFile = resolveAvatarFile();
                if (tempFile != null) {
                    String compFilePath = BitmapUtils2.compressBitmapFile(tempFile
                            .getAbsolutePath(), new BitmapFactory.Options(), 75, mediaId);
                    resultFile = new File(compFilePath);
                }
            }
        }
        return resultFile;
    }
    
    /**
     * Runs getAvatarFile on a background Task, so any compression happens off the caller's thread.
     * It returns the file when it exists, fails with 871310 when logged out, and otherwise starts
     * the small-avatar download.
     */
    @Override
    public final void getAvatarFileAsync(final DownloadAvatarCallback callback) {
        if (!(ApiUtils.checkInitAndNotify(strings[10], callback))) {
            return;
        }
        Task.run(new Callable<Object>() {
            @Override
            public Object call()
                    throws Exception {
                File avatarFile = getAvatarFile();
                if ((avatarFile != null) && (avatarFile.exists())) {
                    ApiUtils.dispatchResult(callback, 0, AvatarFileTaskStrings.strings[2], avatarFile);
                } else {
                    Logger.debug(AvatarFileTaskStrings.strings[0], AvatarFileTaskStrings.strings[3]);
                    if (!AccountManager.isLoggedIn()) {
                        ApiUtils.dispatchResult(callback, 871310, AvatarFileTaskStrings.strings[1]);
                        return null;
                    }
                    new AvatarDownloader().downloadAvatar(UserInfoImpl.this, callback);
                }
                return null;
            }
        });
    }
    
    /**
     * A cache hit keyed by avatarMediaID is returned at once. On a miss the file is fetched
     * through getAvatarFileAsync, decoded, stored in the cache and passed on. A null file forwards
     * the response code with a null bitmap and skips the cache.
     */
    @Override
    public final void getAvatarBitmap(final GetAvatarBitmapCallback callback) {
        if (!(ApiUtils.checkInitAndNotify(strings[3], callback))) {
            return;
        }
        Bitmap avatarPic = AvatarCache.getInstance().get(avatarMediaID);
        if (avatarPic == null) {
            getAvatarFileAsync(new DownloadAvatarCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage, File avatar) {
                    Bitmap avatarBitmap = null;
                    if (avatar != null) {
                        avatarBitmap = BitmapFactory.decodeFile(avatar.getAbsolutePath());
                        AvatarCache.getInstance().put(avatarMediaID, avatarBitmap);
                    }
                    ApiUtils.dispatchResult(callback, responseCode, responseMessage, avatarBitmap);
                }
            });
        } else {
            ApiUtils.dispatchCallback(true, callback, 0, strings[4], new Object[]{avatarPic});
        }
    }
    
    /**
     * Reads the temp file through loadAvatarBitmap on a background Task and does not use
     * AvatarCache. On a miss while logged in it calls loadAvatarFile, which repeats the init and
     * local-file checks before starting its own download Task. The result is decoded without
     * caching.
     */
    @Override
    public final void getBigAvatarBitmap(final GetAvatarBitmapCallback callback) {
        if (!(ApiUtils.checkInitAndNotify(strings[6], callback))) {
            return;
        }
        Task.run(new Callable<Object>() {
            @Override
            public Object call()
                    throws Exception {
                final Bitmap bigAvatar = loadAvatarBitmap();
                if (bigAvatar == null) {
                    Logger.debug(BigAvatarTaskStrings.strings[2], BigAvatarTaskStrings.strings[3]);
                    if (!AccountManager.isLoggedIn()) {
                        ApiUtils.dispatchResult(callback, 871310, BigAvatarTaskStrings.strings[1]);
                        return null;
                    }
                    loadAvatarFile(new DownloadAvatarCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage, File bigAvatar) {
                            Bitmap bigAvatarB = null;
                            if (bigAvatar != null) {
                                bigAvatarB = BitmapFactory.decodeFile(bigAvatar
                                        .getAbsolutePath());
                            }
                            ApiUtils.dispatchResult(callback, responseCode, responseMessage, bigAvatarB);
                        }
                    });
                } else {
                    ApiUtils.dispatchResult(callback, 0, BigAvatarTaskStrings.strings[0], bigAvatar);
                }
                return null;
            }
        });
    }

    /**
     * Remembers whether the request was an add (mode 1) or a removal, so the reply knows which
     * cached value to set.
     */
    private final class NoDisturbCallback extends BasicCallback {
        private BasicCallback callback;
        private int mode;

        public NoDisturbCallback(int mode, BasicCallback callback) {
            this.mode = mode;
            this.callback = callback;
        }

        /**
         * Besides 0, code 831001 for an add and 832001 for a removal are also treated as success
         * and update the cache. Every other code leaves the cache as it was. The caller's callback
         * always gets the original code and description.
         */
        @Override
        public void gotResult(int code, String desc) {
            if (1 == mode) {
                if ((code == 0) || (831001 == code)) {
                    setNoDisturbValue(1);
                }
            } else if ((code == 0) || (832001 == code)) {
                setNoDisturbValue(0);
            }
            ApiUtils.dispatchResult(callback, code, desc);
        }
    }

    // Obfuscated string table used by the avatar file task.
    private static final class AvatarFileTaskStrings {
        /**
         * Four entries, read by fixed index inside getAvatarFileAsync's task for its log tag and
         * result messages.
         */
        private static final String[] strings;

        static {
            String[] decoded = new String[4];
            String source = "";
            int state = -1;
            int index = 0;
            outer:
            while (true) {
                char[] chars = source.toCharArray();
                int length = chars.length;
                int pos = 0;
                // A source of length 0 or 1 enters the character loop at once; longer ones reach
                // it through the flag set below the length check.
                boolean decoding = length <= 1;
                while (true) {
                    if (decoding) {
                        int count = pos;
                        while (true) {
                            char c = chars[pos];
                            int keyIndex = count % 5;
                            // Each character is XORed with one of five constants chosen by its
                            // running position modulo 5; for example, position 7 gives 7 % 5 = 2
                            // and uses the third constant.
                            chars[pos] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 60 : 123 : 114 : 23 : 69));
                            count++;
                            if (length != 0) {
                                break;
                            }
                            pos = length;
                        }
                        pos = count;
                        decoding = false;
                        continue;
                    }
                    if (length <= pos) {
                        String value = new String(chars).intern();
                        // The state starts at -1, which stores slot 0 and moves to state 0. States
                        // 0 and 1 store slots 1 and 2. State 2 stores slot 3 and leaves the outer
                        // loop.
                        if (state != 0) {
                            if (state != 1) {
                                if (state == 2) {
                                    decoded[index] = value;
                                    break outer;
                                }
                                decoded[index] = value;
                                source = "";
                                state = 0;
                                index = 1;
                            } else {
                                decoded[index] = value;
                                source = "";
                                index = 3;
                                state = 2;
                            }
                        } else {
                            decoded[index] = value;
                            source = "";
                            index = 2;
                            state = 1;
                        }
                        break;
                    }
                    decoding = true;
                }
            }
            strings = decoded;
        }
    }

    // Obfuscated string table used by the big avatar task.
    private static final class BigAvatarTaskStrings {
        /**
         * Four entries, read by fixed index inside getBigAvatarBitmap's task for its log tags and
         * result messages.
         */
        private static final String[] strings;

        static {
            String[] decoded = new String[4];
            String source = "";
            int state = -1;
            int index = 0;
            outer:
            while (true) {
                char[] chars = source.toCharArray();
                int length = chars.length;
                int pos = 0;
                boolean decoding = length <= 1;
                while (true) {
                    if (decoding) {
                        int count = pos;
                        while (true) {
                            char c = chars[pos];
                            int keyIndex = count % 5;
                            // Same position-modulo-5 XOR step as the avatar file table, with its
                            // own five constants.
                            chars[pos] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 119 : 111 : 115 : 24 : 49));
                            count++;
                            if (length != 0) {
                                break;
                            }
                            pos = length;
                        }
                        pos = count;
                        decoding = false;
                        continue;
                    }
                    if (length <= pos) {
                        String value = new String(chars).intern();
                        // Same slot order as the avatar file table: -1 fills slot 0, states 0, 1
                        // and 2 fill slots 1 to 3, and state 2 ends the loop.
                        if (state != 0) {
                            if (state != 1) {
                                if (state == 2) {
                                    decoded[index] = value;
                                    break outer;
                                }
                                decoded[index] = value;
                                source = "";
                                state = 0;
                                index = 1;
                            } else {
                                decoded[index] = value;
                                source = "";
                                index = 3;
                                state = 2;
                            }
                        } else {
                            decoded[index] = value;
                            source = "";
                            index = 2;
                            state = 1;
                        }
                        break;
                    }
                    decoding = true;
                }
            }
            strings = decoded;
        }
    }

    // Decodes the obfuscated string table.
    static
    {
        // 28 slots, indexed 0 to 27 by the outer class. For example, strings[9] is the
        // SimpleDateFormat pattern and strings[0] is the log tag.
        String[] decoded = new String[28];
        String source = "";
        int state = -1;
        int index = 0;
        outer:
        while (true) {
            char[] chars = source.toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean decoding = length <= 1;
            while (true) {
                if (decoding) {
                    int count = pos;
                    while (true) {
                        char c = chars[pos];
                        int keyIndex = count % 5;
                        // Position-modulo-5 XOR with this table's own five constants, as in the
                        // nested tables.
                        chars[pos] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 109 : 14 : 20 : 67 : 71));
                        count++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = count;
                    decoding = false;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // The initial state -1 falls to default and fills slot 0. Each case k then
                    // fills slot k+1 and moves to state k+1, and case 26 fills slot 27 and leaves
                    // the outer loop.
                    switch (state) {
                        case 0: decoded[index] = value; source = ""; index = 2; state = 1; break;
                        case 1: decoded[index] = value; source = ""; index = 3; state = 2; break;
                        case 2: decoded[index] = value; source = ""; index = 4; state = 3; break;
                        case 3: decoded[index] = value; source = ""; index = 5; state = 4; break;
                        case 4: decoded[index] = value; source = ""; index = 6; state = 5; break;
                        case 5: decoded[index] = value; source = ""; index = 7; state = 6; break;
                        case 6: decoded[index] = value; source = ""; index = 8; state = 7; break;
                        case 7: decoded[index] = value; source = ""; index = 9; state = 8; break;
                        case 8: decoded[index] = value; source = ""; index = 10; state = 9; break;
                        case 9: decoded[index] = value; source = ""; index = 11; state = 10; break;
                        case 10: decoded[index] = value; source = ""; index = 12; state = 11; break;
                        case 11: decoded[index] = value; source = ""; index = 13; state = 12; break;
                        case 12: decoded[index] = value; source = ""; index = 14; state = 13; break;
                        case 13: decoded[index] = value; source = ""; index = 15; state = 14; break;
                        case 14: decoded[index] = value; source = ""; index = 16; state = 15; break;
                        case 15: decoded[index] = value; source = ""; index = 17; state = 16; break;
                        case 16: decoded[index] = value; source = ""; index = 18; state = 17; break;
                        case 17: decoded[index] = value; source = ""; index = 19; state = 18; break;
                        case 18: decoded[index] = value; source = ""; index = 20; state = 19; break;
                        case 19: decoded[index] = value; source = ""; index = 21; state = 20; break;
                        case 20: decoded[index] = value; source = ""; index = 22; state = 21; break;
                        case 21: decoded[index] = value; source = ""; index = 23; state = 22; break;
                        case 22: decoded[index] = value; source = ""; index = 24; state = 23; break;
                        case 23: decoded[index] = value; source = ""; index = 25; state = 24; break;
                        case 24: decoded[index] = value; source = ""; index = 26; state = 25; break;
                        case 25: decoded[index] = value; source = ""; index = 27; state = 26; break;
                        case 26: decoded[index] = value; break outer;
                        default: decoded[index] = value; source = ""; index = 1; state = 0; break;
                    }
                    break;
                }
                decoding = true;
            }
        }
        strings = decoded;
    }
}
