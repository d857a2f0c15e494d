/*
 * Static helpers for the app's file handling: they resolve and create folders under external
 * storage, then read, copy, hash, unzip and delete files, and export text as PDF, txt or doc. The
 * class keeps no mutable state. CACHE_PATH is computed once when the class loads, from
 * CacheManager's context, so that context must be set before FileUtil is first used. The three
 * export methods share getFilePath, which puts files in an AirLens folder at the external storage
 * root. Most methods log an IOException and return null, an empty value or a partial result
 * instead of throwing.
 */
package com.huawei.huaweilens.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.http.callback.HttpRequestCallback;
import com.huawei.huaweilens.manager.CacheManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A file util 文件工具类
 *
 */
public class FileUtil {
    public static final String PATH_SEPARATOR = "/";

    /**
     * Root of external storage. It is the base for video output, the AirLens export folder and one
     * of the two prefixes that checkFilePath accepts.
     */
    private static final String PICTURE_PATH = Environment.getExternalStorageDirectory().getPath();

    private static final String PDF = "pdf";

    private static final String TXT = "txt";

    private static final String DOC = "doc";

    /**
     * Set during static initialisation by calling getCachePath, so loading this class touches
     * CacheManager's context and its external cache dir.
     */
    public static final String CACHE_PATH = getCachePath();

    /**
     * Blank margin above the content area of each PDF page, in page units.
     */
    private static final int PAGE_TOP = 60;

    /**
     * Maximum number of EditText lines placed on one PDF page.
     */
    private static final int MAX_LINE_TEXT = 30;

    /**
     * Total extra page height, the top and bottom PAGE_TOP margins combined (60 + 60).
     */
    private static final int MAX_PAGE_HEIGHT = 120;

    private FileUtil() {
    }

    /**
     * get chace path 获取缓存路径
     *
     * @return String
     */
    public static String getCachePath() {
        // The "tensorflow" folder under the app's external cache dir. If mkdirs fails, the same
        // path is still returned without being created.
        String path = CacheManager.getInstance().context.getExternalCacheDir().getAbsolutePath()
                + File.separator + "tensorflow";
        File file = new File(path);

        if (!file.exists() && !file.mkdirs()) {
            return path;
        } else if (file.exists() && !file.isDirectory()) {
            // a plain file already occupies the path, use a sibling name
            return path + "1";
        }
        return path;
    }

    /**
     * get the cache path of unity 获取Unity 存储路径
     *
     * @return path
     */
    public static String getUnityCachePath() {
        // Same rules as getCachePath, for a "UnityCache" folder: the path is returned even when it
        // cannot be created, and "1" is appended when a plain file holds the name.
        String path = CacheManager.getInstance().context.getExternalCacheDir().getAbsolutePath()
                + File.separator + "UnityCache";
        File file = new File(path);

        if (!file.exists() && !file.mkdirs()) {
            return path;
        } else if (file.exists() && !file.isDirectory()) {
            // a plain file already occupies the path, use a sibling name
            return path + "1";
        }
        return path;
    }

    /**
     * get video cache path 获取视频存储路径
     *
     * @return path
     */
    public static String getVideoCachePath() {
        // Same rules as getCachePath, for a "VideoCache" folder.
        String path = CacheManager.getInstance().context.getExternalCacheDir().getAbsolutePath()
                + File.separator + "VideoCache";
        File file = new File(path);

        if (!file.exists() && !file.mkdirs()) {
            return path;
        } else if (file.exists() && !file.isDirectory()) {
            // a plain file already occupies the path, use a sibling name
            return path + "1";
        }
        return path;
    }

    /**
     * Get the HUAWEI LENS video recording save path
     * 获取HUAWEI LENS录屏存储路径
     *
     * @param name name of video file
     * @return path
     * @throws IOException IOException
     */
    public static String getVideoOutPath(String name) throws IOException {
        // The millisecond timestamp between name and extension gives a distinct file per call,
        // e.g. name "rec" gives ".../Movies/rec1700000000000.mp4".
        String path = FileUtil.PICTURE_PATH + "/Movies/" + name + System.currentTimeMillis() + ".mp4";
        File file = new File(path);
        // An existing file at this path is returned as it is; otherwise the parent folders and an
        // empty file are created, and either failure throws.
        if (!file.exists()) {
            File fileParent = new File(file.getParent());
            if (!fileParent.exists() && !fileParent.mkdirs()) {
                throw new IOException();
            }
            if (!file.createNewFile()) {
                throw new IOException();
            }
        }
        return path;
    }

    /**
     * Get the SD card path
     * 获取SD卡路径
     *
     * @param context Context
     * @param name sd name
     * @return sd card path
     */
    public static String getSDPath(Context context, String name) {
        // Every '*' is removed from the name, and a null or empty name falls back to "free". The
        // folder itself is not created here.
        String sdRealPath = TextUtils.isEmpty(name) ? "free" : name.replaceAll("\\*", "");
        String path = context.getExternalFilesDir("") + File.separator + sdRealPath;
        File file = new File(path);
        // The path is kept when nothing is there yet or a folder already holds it; only a plain
        // file at that path makes the caller get the "1"-suffixed sibling.
        if (!file.exists() || file.isDirectory()) {
            return path;
        } else {
            return path + "1";
        }
    }

    /**
     * Get the bitmap through the path
     * 通过path获取bitmap
     *
     * @param filePath filePath
     * @return bitmap
     */
    public static Bitmap getBitmap(String filePath) {
        Bitmap bitmap = null;
        File file = new File(filePath);
        // A missing file is logged and gives null before any decoding; a decode failure also gives
        // null.
        if (!file.exists()) {
            LogUtil.e(" file not exists,getBitmapFromPath:" + filePath);
            return null;
        }
        try {
            bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap == null) {
                LogUtil.e("get bitmap error !");
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return bitmap;
    }

    /**
     * Delete file
     * 删除文件
     *
     * @param filePath file path
     * @return result
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // True only when the path names an existing regular file that was deleted; folders and
        // missing paths give false.
        return file.exists() && file.isFile() && file.delete();
    }

    /**
     * get the real local path
     * 获取uri对应的本地真实路径
     *
     * @param context Context
     * @param uri uri
     * @return path of file
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        // Asks the content resolver for the media DATA column, which holds the file path for this
        // uri.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        if (cursor == null) {
            // With no cursor, the uri's own path component is returned instead.
            return uri.getPath();
        } else {
            // Only the first row is read; the cursor is closed before the path is returned.
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String fileName = cursor.getString(idx);
            cursor.close();
            return fileName;
        }
    }

    /**
     * Each stream is closed in its own try, so a failure closing the input still lets the output
     * close.
     */
    private static void closeInAndOut(InputStream input, FileOutputStream output) {
        if (null != input) {
            try {
                input.close();
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        }
        if (null != output) {
            try {
                output.close();
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * Get the json file and return the json string
     * 获取json文件，返回json字符串
     *
     * @param filePath filePath
     * @return json string
     */
    public static String getJson(String filePath) {
        StringBuilder stringBuilder = new StringBuilder();
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            final String charsetName = "UTF-8";
            isr = new InputStreamReader(fis, charsetName);
            br = new BufferedReader(isr);
            String line;
            // Lines are appended with no separator, so line breaks in the file are dropped from
            // the returned string.
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On a read error the text read so far is returned, which may be an empty string.
            LogUtil.e(e.getMessage());
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
            if (null != isr) {
                try {
                    isr.close();
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * so is the index of the last separator in entryName (-1 when there is none). The prefix
     * before it is created as folders under pathFile, e.g. "a/b/c.txt" with so 3 creates "a/b".
     */
    private static void mkdirs(int so, String pathFile, String entryName) {
        if (so != -1) {
            File folders = new File(pathFile + File.separator + entryName.substring(0, so));
            boolean isMkdirs = folders.mkdirs();
            LogUtil.i("isMkdirs: " + isMkdirs);
        }
    }

    /**
     * Get video playback length
     * 获取视频播放时长
     *
     * @param path path
     * @return duration
     */
    public static String getVideoDuration(String path) {
        File fileDuration = new File(path);
        MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(fileDuration.getPath());
            mediaPlayer.prepare();
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            // "0" is returned when the file cannot be set as source or prepared.
            return "0";
        }

        // getDuration is in milliseconds. The integer division truncates before Math.round sees
        // it, so 2999 ms gives "2".
        int durationInSecond = Math.round(mediaPlayer.getDuration() / 1000);
        return durationInSecond + "";
    }

    /**
     * Unzip zip file
     * 解压zip文件
     *
     * @param zipFile    zipFile path
     * @param outPutName output path
     * @param callback callback
     */
    public static void unzipFile(String zipFile, String outPutName, HttpRequestCallback<String> callback) {
        ZipFile azipFile = null;
        InputStream inStream = null;
        FileOutputStream fileOutputStream = null;
        // result starts true and turns false on any IOException. info ends up holding the
        // canonical path of the last file entry handled, or "" if none was.
        boolean result = true;
        String info = "";
        try {
            azipFile = new ZipFile(zipFile);
            Enumeration enumeration = azipFile.entries();
            // mkdirs returns false when the folder already exists, so an existing output folder
            // ends the method here. The finally block still runs, so the callback gets onSuccess
            // with an empty info.
            if (!new File(outPutName).mkdirs()) {
                return;
            }
            //noinspection unchecked
            while (enumeration.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) enumeration.nextElement();
                String entryName = entry.getName();
                if (entry.isDirectory()) {
                    //如果这个entry代表一个目录，则创建相应的目录（去掉结尾的分隔符）。
                    //If this entry represents a directory, create the corresponding directory (without the trailing separator).
                    String directoryFile = entry.getName();
                    // Drops the trailing separator of a directory entry, e.g. "assets/" becomes
                    // "assets".
                    directoryFile = directoryFile.substring(0, directoryFile.length() - 1);
                    File fileDirectory = new File(outPutName + File.separator + directoryFile);
                    boolean isMkdirs = fileDirectory.mkdirs();
                    LogUtil.i("isMkdirs: " + isMkdirs);
                } else {
                    // Parent folders are created for both backslash-separated and slash-separated
                    // entry names, since a zip may use either.
                    mkdirs(entryName.lastIndexOf("\\"), outPutName, entryName);
                    mkdirs(entryName.lastIndexOf(PATH_SEPARATOR), outPutName, entryName);
                    File file = new File(outPutName + File.separator + entry.getName());
                    inStream = null;
                    fileOutputStream = null;
                    // a failed entry marks the whole unzip as failed but the remaining entries are still extracted
                    try {
                        info = file.getCanonicalPath();
                        // Canonical paths resolve ".." and links. An entry such as "../x" resolves
                        // outside outputRoot, so it is refused, marks result false, and the
                        // remaining entries go on.
                        String outputRoot = new File(outPutName).getCanonicalPath() + File.separator;
                        if (!info.startsWith(outputRoot)) {
                            throw new IOException("zip entry outside of target dir: " + entryName);
                        }
                        // An existing file with the same name is deleted before the entry's bytes
                        // are written in its place.
                        if (file.exists()) {
                            boolean isDelete = file.delete();
                            LogUtil.d("isDelete: " + isDelete);
                        }
                        inStream = azipFile.getInputStream(entry);
                        fileOutputStream = new FileOutputStream(file);
                        byte[] byt = new byte[1024];
                        int len = 0;
                        while ((len = inStream.read(byt)) != -1) {
                            fileOutputStream.write(byt, 0, len);
                        }
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        LogUtil.e(e.getMessage());
                        result = false;
                    } finally {
                        closeInAndOut(inStream, fileOutputStream);
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            result = false;
        } finally {
            if (null != azipFile) {
                try {
                    azipFile.close();
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
            // The callback gets exactly one call, after the zip is closed: onSuccess with info, or
            // onFailure when any entry or the zip itself failed.
            if (null != callback) {
                if (result) {
                    callback.onSuccess(info, null);
                } else {
                    callback.onFailure("", "解压失败", "");
                }
            }
        }
    }

    /**
     * Copy file or folder from asset
     * 拷贝assets文件 或 assets文件夹下的所有文件
     *
     * @param context       Context
     * @param oldAssetName  assets src file path
     * @param newFolderPath sd card path
     */
    public static void copyAssets(Context context, String oldAssetName, String newFolderPath) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // A non-empty listing means oldAssetName is an asset folder; an empty listing is
            // treated as a single file.
            String[] fileNames = context.getAssets().list(oldAssetName);
            if (fileNames.length > 0) {
                // directory 目录
                File file = new File(newFolderPath);
                // The folder is created before recursing, so each child file's FileOutputStream
                // has a parent. Children are joined with "/" on both the asset side and the disk
                // side.
                boolean isMkdir = file.mkdirs();
                LogUtil.i("isMkdir: " + isMkdir);
                for (String fileName : fileNames) {
                    copyAssets(context, oldAssetName + "/" + fileName, newFolderPath + "/" + fileName);
                }
            } else {
                // file 文件
                inputStream = context.getAssets().open(oldAssetName);
                fileOutputStream = new FileOutputStream(new File(newFolderPath));
                byte[] buffer = new byte[1024];
                int byteCount;
                while ((byteCount = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, byteCount);
                }
                fileOutputStream.flush();
            }
        } catch (IOException e) {
            // Errors are logged, not thrown. In a folder copy one failed child does not stop its
            // siblings, because each recursive call catches its own errors.
            LogUtil.e(e.getMessage());
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
    }

    /**
     * Get File SHA256
     * 获取文件SHA256值
     *
     * @param file File
     * @return SHA256
     */
    public static String getFileSha256(File file) {
        if (null != file && file.isFile()) {
            // Signum 1 reads the digest as an unsigned number. toString(16) drops leading zero
            // nibbles, so the hex string can be shorter than 64 characters.
            BigInteger bi = new BigInteger(1, getDigest(file, "SHA-256"));
            return (bi.toString(16));
        }
        return null;
    }

    /**
     * Get File MD5
     * 获取文件MD5值
     *
     * @param file File
     * @return MD5
     */
    public static String getFileMD5(File file) {
        if (null != file && file.isFile()) {
            // The digest algorithm name comes from a string resource, not a constant here.
            String algorithm = CacheManager.getInstance().context.getResources().getString(R.string.algorithm);
            // Flag 0 is Base64.DEFAULT, which wraps long output and ends the encoded string with a
            // newline.
            return Base64.encodeToString(getDigest(file, algorithm), 0);
        }
        return null;
    }

    /**
     * Streams the file through MessageDigest in 1024-byte chunks. Any exception, such as an
     * unknown algorithm name or a read error, is logged and null is returned.
     */
    private static byte[] getDigest(File file, String algorithm) {
        byte[] buffer = new byte[1024];
        int len;
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            return digest.digest();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Copy files
     * 拷贝文件
     *
     * @param source src file
     * @param target dest file
     * @throws IOException IOException
     */
    public static void copy(File source, File target) throws IOException {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(source);
            outStream = new FileOutputStream(target);
            FileChannel in = inStream.getChannel();
            FileChannel out = outStream.getChannel();
            // The whole source is handed over in one channel call from offset 0. An open or
            // transfer IOException is only logged; only close failures reach the caller.
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        } finally {
            if (null != inStream) {
                inStream.close();
            }
            if (null != outStream) {
                outStream.close();
            }
        }
    }

    /**
     * Check whether the path is legal
     * 判断文件路径是否合法
     *
     * @param filePathStr File path
     * @return file path
     */
    public static String checkFilePath(String filePathStr) {
        // The path passes only if it ends in "jpg" and lies under CACHE_PATH or the external
        // storage root. Anything else, including null, gives "".
        if (!TextUtils.isEmpty(filePathStr) && filePathStr.endsWith("jpg")) {
            if (filePathStr.startsWith(FileUtil.CACHE_PATH)
                    || filePathStr.startsWith(PICTURE_PATH)) {
                return filePathStr;
            }
            return "";
        }
        return "";
    }

    /**
     * Delete folder
     * 删除文件夹
     *
     * @param folderPath folder path
     */
    public static void delFolder(String folderPath) {
        try {
            // The folder's contents are cleared first, since File.delete removes a folder only
            // when it is empty.
            delAllFile(folderPath); //删除完里面所有内容
            File myFilePath = new File(folderPath);
            // A failed delete is not logged; only a success is.
            boolean isDeleteFile = myFilePath.delete(); //删除空文件夹
            if (isDeleteFile) {
                LogUtil.i("删除成功" + folderPath);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Returns true only if at least one subfolder was found. It is false for an empty, missing or
     * non-folder path, even when files were deleted.
     */
    private static boolean delAllFile(String path) {
        boolean isSuccess = false;
        boolean isDelete;
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return false;
        }
        String[] tempList = file.list();
        File temp;
        if (null == tempList || tempList.length == 0) {
            return false;
        }
        for (int index = 0; index < tempList.length; index++) {
            // Avoids a doubled separator when the path already ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[index]);
            } else {
                temp = new File(path + File.separator + tempList[index]);
            }
            if (temp.isFile()) {
                isDelete = temp.delete();
                if (isDelete) {
                    LogUtil.d("删除成功");
                }
            }
            if (temp.isDirectory()) {
                // Each subfolder is emptied here, then delFolder removes it. delFolder empties it
                // again first, which returns early because the subfolder is already empty.
                delAllFile(path + "/" + tempList[index]); //先删除文件夹里面的文件
                delFolder(path + "/" + tempList[index]); //再删除空文件夹
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Write file to pdf
     * 将文件写入pdf
     *
     * @param editText text
     * @param fileName file name
     * @return path of file
     */
    public static String writeToPdf(EditText editText, String fileName) {
        PdfDocument document = new PdfDocument();
        String path = null;
        //内容文本高度
        //content text height
        int textHeight = editText.getLineHeight() * MAX_LINE_TEXT;
        //文本页数
        //text pages
        int textCount = editText.getLineCount();
        int pageCount;
        //单页文本不能超过 MAX_LINE_TEXT行
        //single page text can not exceed MAX_LINE_TEXT lines
        if (textCount % MAX_LINE_TEXT == 0) {
            pageCount = textCount / MAX_LINE_TEXT;
        } else {
            pageCount = textCount / MAX_LINE_TEXT + 1;
        }

        // Each page has the EditText's width and a height of textHeight + 120, and its content
        // rect lies between y = 60 and y = textHeight + 60.
        for (int index = 0; index < pageCount; index++) {
            //内容文本高度 + 上下各60px空白
            //content text height + upper and lower 60px spaces
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                    editText.getWidth(), textHeight + MAX_PAGE_HEIGHT, 1)
                    .setContentRect(new Rect(0, PAGE_TOP, editText.getWidth(),
                            textHeight + PAGE_TOP)).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            //计算y轴偏移量，在每页中仅显示特定行的文本
            //Calculate the y-axis offset and only display text with specific rows on each page
            canvas.translate(0, -textHeight * index);
            editText.draw(canvas);
            document.finishPage(page);
        }

        FileOutputStream outputStream = null;
        try {
            // If getFilePath throws, path stays null and null is returned; the document is closed
            // either way.
            path = getFilePath(PDF, fileName);
            outputStream = new FileOutputStream(path);
            document.writeTo(outputStream);
        } catch (IOException e) {
            LogUtil.w("write pdf file error: " + e.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtil.w("close pdf file error: " + e.getMessage());
                }
            }
            //关闭文档
            // close document
            document.close();
        }

        return path;
    }

    /**
     * Write file to doc
     * 将文件写入doc
     *
     * @param text     text
     * @param fileName file name
     * @return path of file
     */
    public static String writeToDoc(String text, String fileName) {
        return writeToFile(text, fileName, DOC);
    }

    /**
     * Write file to txt
     * 将文件写入txt
     *
     * @param text     text
     * @param fileName file name
     * @return path of file
     */
    public static String writeToTxt(String text, String fileName) {
        return writeToFile(text, fileName, TXT);
    }

    /**
     * Writes the text as UTF-8 bytes. An existing file at the same name is truncated and
     * overwritten. It returns null when the path cannot be prepared, and the path even if the
     * write itself fails.
     */
    private static String writeToFile(String text, String fileName, String format) {
        String path = null;
        FileOutputStream outputStream = null;
        try {
            path = getFilePath(format, fileName);
            outputStream = new FileOutputStream(path);
            outputStream.write(text.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
        } catch (IOException e) {
            LogUtil.w("write txt file error: " + e.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtil.w("close txt file error: " + e.getMessage());
                }
            }
        }

        return path;
    }

    private static String getFilePath(String format, String fileName) throws IOException {
        // mkdir creates only the AirLens folder itself, so the external storage root must already
        // exist.
        File path = new File(PICTURE_PATH + "/" + "AirLens");
        if (!path.exists() && !path.mkdir()) {
            throw new IOException();
        }

        File filePath = new File(path, fileName + "." + format);
        // The empty file is created up front so that failure shows up here as an IOException. An
        // existing file is reused as it is.
        if (!filePath.exists() && !filePath.createNewFile()) {
            throw new IOException();
        }

        // The canonical form resolves any "." or ".." that the fileName brings in.
        return filePath.getCanonicalPath();
    }
}
