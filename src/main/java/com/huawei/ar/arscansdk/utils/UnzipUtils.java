package com.huawei.ar.arscansdk.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.baselibrary.utils.WhiteListCheckUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Zip file extraction utility class （ ZIP compression package, ZIP file format, GBK encoding ）
 */
public class UnzipUtils {
    /**
     * 1024 * 1024 = 1,048,576 bytes per read.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    private UnzipUtils() {
    }

    /**
     * Read the assets library files must end in assets
     *
     * @param context Context
     * @param filePath  filePath
     * @param outPutPath Extract to the memory storage location actually stored: sdCard/filePath
     * @return boolean UnZip state
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static boolean unZipFromAssert(Context context, String filePath, String outPutPath, boolean isOverride) throws IOException {
        // Requires API 24 because unZip uses the ZipInputStream constructor that takes a Charset.
        // The asset stream is closed even if unZip throws.
        boolean isSuccess = false;
        InputStream is = context.getAssets().open(filePath);
        try {
            isSuccess = UnzipUtils.unZip(context, is, outPutPath, isOverride);
        } finally {
            CloseUtils.close(is);
        }
        return isSuccess;
    }

    /**
     * File unzip extraction
     *
     * @param context Context
     * @param srcZipPath ZIP compression package file path
     * @param outPutPath Extract to the memory storage location actually stored: sdCard/filePath
     * @return boolean UnZip state
     */
    public static boolean unZipFile(Context context, String srcZipPath, String outPutPath, boolean isOverride) throws IOException {
        if (TextUtils.isEmpty(srcZipPath)) {
            LogUtil.e("filePath is null: " + srcZipPath);
            return false;
        }
        // The canonical form resolves ".." and symbolic links before the existence check.
        String zipPath = FileUtil.getCanonicalPath(new File(srcZipPath));
        File zipFile = new File(zipPath);
        if (!zipFile.exists()) {
            LogUtil.e("filePath is exist: " + zipPath);
            return false;
        }
        // An exception from opening the file here propagates. Exceptions during extraction below
        // turn into false.
        FileInputStream is = new FileInputStream(zipFile);
        boolean isSuccess = false;
        try {
            // API 24 and newer stream the archive through unZip. Older devices use the ZipFile
            // path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                isSuccess = UnzipUtils.unZip(context, is, outPutPath, isOverride);
            } else {
                File file = new File(srcZipPath);
                isSuccess = upZipFile(file, outPutPath);
            }
        } catch (IOException e) {
            return false;
        } finally {
            CloseUtils.close(is);
        }
        return isSuccess;
    }

    /**
     * For devices before 7.0, decompress the compressed file
     *
     * @param file compression file
     * @param folderPath Extract to the memory storage location actually stored: sdCard/filePath
     * @return boolean decompress success state
     * @throws ZipException ZipException
     * @throws IOException IOException
     */
    private static boolean upZipFile(File file, String folderPath) throws ZipException, IOException {
        // Entries that resolve outside folderPath are logged and skipped, and extraction goes on.
        ZipFile zipFile = new ZipFile(file);
        try {
        String baseDirPath = FileUtil.getCanonicalPath(new File(folderPath));
        Enumeration<?> entries = zipFile.entries();
        byte[] buffer = new byte[1024];
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            if (zipEntry.isDirectory()) {
                LogUtil.d("ze.getName() = " + zipEntry.getName());
                // Joined without a separator, so folderPath must end with one. "out/" + "a/" gives
                // "out/a/", but "out" + "a/" gives "outa/", which the check below rejects.
                String dirstr = folderPath + zipEntry.getName();
                // Reads each char of the name as an ISO-8859-1 byte and decodes the bytes as
                // GB2312.
                String str = new String(dirstr.getBytes("8859_1"), "GB2312");
                LogUtil.d("str = " + str);
                File fileDir = new File(str);
                if (!isInsideDir(baseDirPath, fileDir)) {
                    LogUtil.e("illegal zip entry: " + zipEntry.getName());
                    continue;
                }
                fileDir.mkdir();
                continue;
            } else {
                // Checked on the raw name and again on the re-decoded name, because decoding can
                // change the path characters.
                if (!isInsideDir(baseDirPath, new File(folderPath, zipEntry.getName()))) {
                    LogUtil.e("illegal zip entry: " + zipEntry.getName());
                    continue;
                }
                File targetFile = getRealFileName(folderPath, zipEntry.getName());
                if (!isInsideDir(baseDirPath, targetFile)) {
                    LogUtil.e("illegal zip entry: " + zipEntry.getName());
                    continue;
                }
                String realFile = targetFile.getAbsolutePath();
                LogUtil.d("ze.getName(1) = " + zipEntry.getName() + ", realName: " + realFile);
                // Paths that fail the whitelist are skipped silently and still count toward a true
                // result.
                if (WhiteListCheckUtil.isFilePathLegal(realFile)) {
                    OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(realFile));
                    InputStream inputStream = null;
                    try {
                    inputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                    int n;
                    while ((n = inputStream.read(buffer, 0, 1024)) != -1) {
                        outputStream.write(buffer, 0, n);
                    }
                    inputStream.close();
                    outputStream.close();
                    } finally {
                        CloseUtils.close(inputStream);
                        CloseUtils.close(outputStream);
                    }
                }
            }
        }
        } finally {
            zipFile.close();
        }
        // Returns true even when entries were skipped.
        return true;
    }

    /**
     * The separator is appended so that "/data/out" rejects "/data/outside/x". It also rejects the
     * base directory itself.
     */
    private static boolean isInsideDir(String baseDirPath, File target) throws IOException {
        return FileUtil.getCanonicalPath(target).startsWith(baseDirPath + File.separator);
    }

    /**
     * Given a base dir, split file paths and create dirs if necessary
     *
     * @param baseDir baseDir
     * @param mRealFileName mRealFileName
     * @return File
     */
    public static File getRealFileName(String baseDir, String mRealFileName) {
        // Splits on "/" only. Example: base "out" and name "a/b/c.txt" creates out/a/b and returns
        // out/a/b/c.txt. Every part is re-decoded from ISO-8859-1 bytes as GB2312.
        String[] dirs = mRealFileName.split("/");
        File ret = new File(baseDir);
        String substr = null;
        if (dirs.length >= 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                substr = dirs[i];
                try {
                    substr = new String(substr.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.e(e.getMessage());
                }
                ret = new File(ret, substr);
                if (!ret.exists()) {
                    LogUtil.d("File does not exist.");
                }
            }
            LogUtil.d("1ret = " + ret);
            if (!ret.exists()) {
                ret.mkdirs();
            }
            substr = dirs[dirs.length - 1];
            try {
                substr = new String(substr.getBytes("8859_1"), "GB2312");
                LogUtil.d("substr = " + substr);
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(e.getMessage());
            }
            ret = new File(ret, substr);
            if (!ret.exists()) {
                LogUtil.d("File does not exist 1.");
            }
            LogUtil.d("2ret = " + ret);
        }
        return ret;
    }

    /**
     * Extract zip file
     *
     * @param context Context
     * @param is File input source
     * @param outPutPath Specify specific files or folders to extract to the parent directory of the zip actual file, such as the original path
     *             For: testpath/aaa.zip ---> testpath/
     *            Extract to: testpath/aaa/111              testpath/aaa/222/333/
     *            testpath/aaa/444.txt     testpath/aaa/555.zip
     *            If it is a multi-level directory, it will be automatically written, pay attention to whether the permission is sufficient
     * @param isOverride If you extract the same file, choose whether to overwrite
     * @return boolean UnZip state
     * @throws IOException IOException
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static boolean unZip(Context context, InputStream is, String outPutPath, boolean isOverride) throws IOException {
        // A null stream or an output directory that cannot be created gives false before anything
        // is read.
        if (is == null) {
            return false;
        }
        String tempUPPath = FileUtil.getCanonicalPath(new File(outPutPath));
        File tempUPDir = new File(tempUPPath);
        if (!FileUtil.createFileDir(tempUPDir)) {
            LogUtil.e("make dir error, filePath: " + tempUPPath);
            return false;
        }
        ZipInputStream zipIn = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // GBK decodes entry names that do not carry the ZIP UTF-8 flag. Names with the flag
            // are still read as UTF-8.
            zipIn = new ZipInputStream(is, Charset.forName("GBK"));
        }

        try {
            ZipEntry zipEntry = zipIn.getNextEntry();

            byte[] buffer = new byte[BUFFER_SIZE];
            while (zipEntry != null) {
                String entryName = zipEntry.getName();
                // Entry names may contain "..", so only the canonical form checked below decides
                // where the entry lands.
                File curFile = new File(tempUPPath + File.separator + entryName);
                // Skip entries that would land outside the output directory
                if (!FileUtil.getCanonicalPath(curFile).startsWith(tempUPPath + File.separator)) {
                    LogUtil.e("illegal zip entry: " + entryName);
                    zipEntry = zipIn.getNextEntry();
                    continue;
                }
                // Directory entries are created only when overriding. Otherwise the parent
                // directories are created when the file entries are written.
                if (zipEntry.isDirectory()) {
                    if (isOverride) {
                        FileUtil.createFileDir(curFile);
                    }
                } else {
                    // Without override, an existing file is kept, and getNextEntry skips this
                    // entry's data.
                    if (isOverride || !curFile.exists()) {
                        FileUtil.createFileDir(curFile.getParentFile());
                        // One failure aborts the whole extraction with false. Files already
                        // written stay on disk.
                        if (!FileUtil.createNewFileAlways(curFile)) {
                            return false;
                        }
                        FileOutputStream fos = new FileOutputStream(curFile);
                        try {
                            // Reads only the current entry's data and returns -1 at the end of the
                            // entry.
                            int length = zipIn.read(buffer);
                            while (length > 0) {
                                fos.write(buffer, 0, length);
                                length = zipIn.read(buffer);
                            }
                        } finally {
                            CloseUtils.close(fos);
                        }
                    }
                }
                zipEntry = zipIn.getNextEntry();
            }
        } finally {
            CloseUtils.close(zipIn);
        }
        return true;
    }
}
