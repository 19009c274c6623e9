/*
 * Static helpers for package lookup, file paths and starting activities. getSdcardTmpDir builds on
 * getExternalStorageDirectoryx, which prefers the app's external files directory and falls back to
 * the shared external storage root. getSdcardTmpDir then makes sure a tmp subdirectory exists
 * there. The check methods turn a path into a File only when it exists as the expected kind, or
 * they create or delete it. startActivity and isHasPackage turn platform exceptions into a false
 * result instead of throwing.
 */
package cn.solrelin.game.tapwhitebd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class Commons {
    /**
     * 判断此包名对应的应用在手机中是否存在
     * 
     * @param packageName 包名
     * @return 是否存在
     */
    public static boolean isHasPackage(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        boolean bRet = true;
        // getPackageInfo throws when no package has this name. Any exception is read as not
        // installed, and the returned info is discarded.
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
        } catch (Exception e) {
            bRet = false;
        }

        return bRet;
    }

    public static String getSdcardTmpDir(Context context) {
        String extsdcard = getExternalStorageDirectoryx(context);
        if (extsdcard != null) {
            String tmp = extsdcard + "/tmp/";
            File fileTmp = new File(tmp);
            // A missing path, or a plain file with the same name, is replaced by a directory.
            // delete on a missing path simply returns false.
            if (!fileTmp.exists() || fileTmp.isFile()) {
                fileTmp.delete();
                fileTmp.mkdir();
            }
            // The path is checked again because mkdir can fail. The result ends in a slash, for
            // example ".../files/tmp/", or is null when the directory could not be made.
            if (fileTmp.exists() && fileTmp.isDirectory()) {
                return tmp;
            }
        }
        return null;
    }

    public static String getExternalStorageDirectoryx(Context context) {
        // getExternalFilesDir(null) returns null when external storage is unavailable, which leads
        // to the fallback below.
        File apkCacheFile = context.getExternalFilesDir(null);

        String apkCacheDir = null;
        if (apkCacheFile != null) {
            apkCacheDir = apkCacheFile.getAbsolutePath();
        }

        if (apkCacheDir == null) {
            // Passing an empty child name resolves to the storage root itself.
            apkCacheDir = new File(Environment.getExternalStorageDirectory(), "").getAbsolutePath();
        }

        try {
            // The mkdirs result is ignored, so the returned path may not exist yet.
            new File(apkCacheDir + "/").mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apkCacheDir;
    }

    public static File checkDir(String path) {
        File dir = null;
        // Returns null for a null or empty path, and for any path that is not an existing
        // directory.
        if (TextUtils.isEmpty(path)) {
            return dir;
        }

        dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            return dir;
        } else {
            dir = null;
        }
        return dir;
    }

    public static File checkDirAndCreate(String path) {
        File dir = null;
        if (TextUtils.isEmpty(path)) {
            return dir;
        }

        dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            return dir;
        } else {
            // delete clears a plain file at the path so mkdirs can make a directory there. The
            // File is returned whether or not mkdirs succeeded.
            dir.delete();
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean checkFileAndDelete(String path) {
        boolean bRet = false;
        if (TextUtils.isEmpty(path)) {
            return bRet;
        }

        File f = new File(path);
        // Returns true for any non-empty path, whether or not the file existed or was deleted.
        // Only a null or empty path gives false.
        if (f.exists()) {
            f.delete();
        }
        bRet = true;
        return bRet;
    }

    public static File checkFile(String path) {
        File f = null;
        if (TextUtils.isEmpty(path)) {
            Log.i("info", "checkFile==null");
            return f;
        }

        f = new File(path);
        // A directory at the path also yields null.
        if (f.exists() && f.isFile()) {
            return f;
        } else {
            f = null;
        }
        return f;
    }

    /**
     * 判断intent是能安全启动
     * 
     * @param [in] context context
     * @param [in] intent intent
     * @return true 可以启动 false 不可启动
     */
    public static boolean startActivity(Context context, Intent intent) {

        // Each caught exception yields false. For example, an intent that matches no activity
        // throws ActivityNotFoundException, and a null context throws NullPointerException.
        boolean bResult = true;
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            bResult = false;
        } catch (SecurityException e) {
            bResult = false;
        } catch (NullPointerException e) {
            bResult = false;
        }
        return bResult;
    }
}
