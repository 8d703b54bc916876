/*
 * Builds per-conversation folder paths under the app's internal files directory and reads or
 * writes whole files as byte arrays. The image, video, attachment and thumbnail getters each join
 * the conversation type and target id into one folder name and hand it, with fixed folder names
 * from the strings table, to buildPath, which roots every result at appFilesDir plus strings[0].
 * The static initializer fills strings, appFilesDir, tempDir and dataDir when the class loads and
 * reads SdkContext.appContext, so that context must be set before any member is first used.
 */
package cn.jpush.im.android.util;

import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.im.android.SdkContext;
import cn.jpush.im.android.api.enums.ConversationType;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 操作本地文件
 */
public final class FileStore {

    /**
     * Folder names decoded in the static block: index 0 roots every buildPath result, 1 and 2
     * follow the conversation folder for images and video, 3 is the parent for thumbnails,
     * attachments, tempDir and dataDir, and 4 and 5 sit beneath it.
     */
    private static final String[] strings;
    /**
     * Not final, unlike the other paths; assigned last in the static block from external storage.
     */
    public static String externalStorageDir;
    public static final String appFilesDir;
    private static final String tempDir;
    private static final String dataDir;

    /**
     * 获取文件夹路径
     * APP内部存储
     *
     * @param type       聊天类型
     * @param targetId   username or group id
     * @param parentPath 父文件夹路径
     * @return 该路径下的图片文件夹
     */
    public static String getImagePath(ConversationType type, String targetId, String parentPath) {

        // A null type or empty id yields "" instead of a path, so callers must test for an empty
        // result before creating folders.
        if (TextUtils.isEmpty(targetId) || type == null) {
            return "";
        }

        // The type's string form is followed directly by the id with no separator, so each type
        // and id pair gets its own folder.
        String conversationId = type + "" + targetId;
        // An empty parentPath is skipped by buildPath, giving
        // appFilesDir/strings[0]/conversationId/strings[1].
        return buildPath(parentPath, conversationId, strings[1]);
    }

    public static String getAttachmentPath(ConversationType type, String targetId, String parentPath) {
        if (TextUtils.isEmpty(targetId) || type == null) {
            return "";
        }

        String conversationId = type + "" + targetId;
        // Attachments nest strings[5] under strings[3] in the conversation folder, beside the
        // thumbnail folder strings[4].
        return buildPath(parentPath, conversationId, strings[3], strings[5]);
    }

    /**
     * 获取文件夹路径
     * APP内部存储
     *
     * @param type       聊天类型
     * @param targetId   username or group id
     * @param parentPath 父文件夹路径
     * @return 该路径下的视频文件夹
     */
    public static String getVideoPath(ConversationType type, String targetId, String parentPath) {

        if (TextUtils.isEmpty(targetId) || type == null) {
            return "";
        }

        String conversationId = type + "" + targetId;
        return buildPath(parentPath, conversationId, strings[2]);
    }

    /*
     * 获取视频缩略图路径
     *
     * @param type 聊天类型
     * @param targetId  username or group id
     * @param parentPath 父文件夹路径
     * @return 该路径下的缩略图文件夹
     */
    public static String getThumbnailPath(ConversationType type, String targetId, String parentPath) {
        if (TextUtils.isEmpty(targetId) || type == null) {
            return "";
        }
        String conversationId = type + "" + targetId;
        return buildPath(parentPath, conversationId, strings[3], strings[4]);
    }

    /**
     * Reads the whole file into memory and returns null if it is missing or any read fails.
     */
    public static byte[] readFileBytes(String path) {
        try {
            File file = new File(path);
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            byte[] b = new byte[1024];
            int n;
            // read returns -1 at end of file and may fill fewer than 1024 bytes, so only n bytes
            // are copied each pass.
            while ((n = inputStream.read(b)) != -1) {
                byteArrayOutputStream.write(b, 0, n);
            }
            inputStream.close();
            byteArrayOutputStream.close();

            return byteArrayOutputStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Creates any missing parent folders and writes the bytes. file is assigned before the stream
     * opens, so a non-null result does not prove the write succeeded; null comes back only when
     * failure happens before that assignment.
     */
    public static File saveBytesToFile(byte[] bytes, String path, String filename) {
        File file = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            //create file
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(path, filename);

            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The buffered stream is closed first so its buffered bytes are flushed into fos
            // before fos itself is closed.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 通过文件名和规定的位置构建文件路径
     *
     * @param subPaths 该文件路径下的子目录（最后一个父路径）
     * @return 文件的存储路径
     */
    private static String buildPath(String... subPaths) {

        String path = appFilesDir;

        path = path + File.separator + strings[0];

        for (String dir : subPaths) {
            if (!TextUtils.isEmpty(dir)) {
                path = path + File.separator + dir;
            }
        }

        return path;
    }

    public static String getDataDir() {
        return dataDir;
    }

    public static String getTempDir() {
        return tempDir;
    }

    /**
     * 获取文件的路径即 dataDir + File.seperator + filename
     *
     * @return path
     */
    public static String getDataFile(String filename) {
        // Joins dataDir and whatever MediaUtil.getFileName returns for the given name, with one
        // separator between them.
        return dataDir + File.separator + MediaUtil.getFileName(filename);
    }

    /**
     * 获取文件的路径即 tempDir + File.seperator + filename
     *
     * @return path
     */
    public static String getTempFile(String filename) {
        return tempDir + File.separator + MediaUtil.getFileName(filename);
    }

    static {
        // Each character is XORed with a key picked by its index modulo 5, so indexes 0, 5 and 10
        // share a key; results are interned.
        String[] encoded = {"", "", "", "", "", ""};
        String[] decryptStrings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            // 逐字符异或解码，密钥按位置循环
            do {
                int m = index % 5;
                chars[index] = (char) (chars[index] ^ (m != 0 ? m != 1 ? m != 2 ? m != 3 ? 64 : 41 : 115 : 58 : 27));
                index++;
            } while (index < chars.length);
            decryptStrings[n] = new String(chars).intern();
        }
        strings = decryptStrings;
        // Needs SdkContext.appContext to be non-null when the class loads, otherwise
        // initialization fails.
        appFilesDir = SdkContext.appContext.getFilesDir().getAbsolutePath();

        String[] encodedDirs = {"", ""};
        String[] dirs = new String[encodedDirs.length];
        for (int n = 0; n < encodedDirs.length; n++) {
            StringBuilder sb = new StringBuilder();
            // Each folder starts as appFilesDir/strings[3]/, and the decoded name is appended, so
            // tempDir and dataDir are siblings.
            sb.append(appFilesDir).append(File.separator).append(strings[3]).append(File.separator);
            char[] chars = encodedDirs[n].toCharArray();
            int index = 0;
            do {
                int m = index % 5;
                chars[index] = (char) (chars[index] ^ (m != 0 ? m != 1 ? m != 2 ? m != 3 ? 64 : 41 : 115 : 58 : 27));
                index++;
            } while (index < chars.length);
            dirs[n] = sb.append(new String(chars).intern()).toString();
        }
        tempDir = dirs[0];
        dataDir = dirs[1];
        // Concatenating with "" turns the returned File into its path string.
        externalStorageDir = Environment.getExternalStorageDirectory() + "";
    }
}
