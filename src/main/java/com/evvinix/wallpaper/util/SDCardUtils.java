/*
 * Reports on external storage: whether it is mounted, its root path, and used and total capacity
 * read through StatFs in getDiskCapacity, which both isEnough checks build on.
 * getApplicationSDCardRootDir picks a writable storage root, preferring whichever of two candidate
 * roots has more free space, and caches that choice in a static field so the probe runs once per
 * process. Candidates come from environment variables, then from the mounted volumes that
 * getAllSdPath lists through reflective StorageManager calls. Failures along that path fall back
 * to the primary external storage directory.
 */
package com.evvinix.wallpaper.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.evvinix.wallpaper.MyApp;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SDCardUtils {
    /**
     * The cast to long comes before the multiplication, so 5 * 1024 * 1024 = 5,242,880 bytes is
     * computed in long arithmetic.
     */
    private static final long MIN_SD_CAPACITY = (long) 5 * 1024 * 1024;
    public static final String TAG = "SDCardUtils";

    public static ArrayMap<String, String> sysLinkToReal = new ArrayMap<>();
    public static ArrayMap<String, String> sysRealToLink = new ArrayMap<>();

    /**
     * Cached result of getLargestSDCardRootDir; null until getApplicationSDCardRootDir first runs,
     * then kept for the life of the process, since nothing here resets it.
     */
    private static File applicationSDCardRootDir = null;

    /**
     * 判断sdcard是否被挂载
     */
    public static boolean isMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isEnough() {
        DiskStat diskStat = getDiskCapacity(getSDCardPath());
        // total - used equals availableBlocks * blockSize from getDiskCapacity, and the comparison
        // is strict, so exactly 5,242,880 free bytes returns false.
        return ((diskStat.total - diskStat.used) > MIN_SD_CAPACITY);
    }

    public static boolean isEnough(long appendFileSize) {
        DiskStat diskStat = getDiskCapacity(getSDCardPath());

        // Requires more free space than the requested size plus a 100-byte margin; appending 1,000
        // bytes needs at least 1,101 bytes free.
        return ((diskStat.total - diskStat.used) > (appendFileSize + 100));
    }

    /**
     * @return 统一文件根目录，与Android外部存储空间一致
     */
    public static String getSDCardPath() {
        // Unlike getSDCardRootPath, appends a separator so callers can concatenate file names
        // directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * Description sdcard是否可用
     */
    public static String sdCardIsAvailable() {
        // When mounted, returns the path without a trailing separator; otherwise returns an empty
        // string rather than null.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            String sdPath = Environment.getExternalStorageDirectory().getPath();
            Log.e("qq", "sd = " + sdPath);
            return sdPath;
        } else
            return "";
    }


    /**
     * @return 外部存储根目录路径
     */
    public static String getSDCardRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static File getSDCardRootDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 内置存储卡位置
     */
    public static String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 获取路径所在存储空间的已用容量和总容量
     *
     * @return 路径为空或不存在时返回null
     */
    public static DiskStat getDiskCapacity(String path) {
        try {
            if (TextUtils.isEmpty(path)) return null;
            File base = new File(path);
            if (!base.exists()) {
                return null;
            }

            // StatFs describes the whole filesystem that holds the path, not just the directory
            // itself.
            StatFs stat = new StatFs(base.getAbsolutePath());

            long blockSize = stat.getBlockSizeLong();
            long blockCount = stat.getBlockCountLong();
            long availCount = stat.getAvailableBlocksLong();
            // Worked example: blockSize 4096, blockCount 1000 and availCount 250 give total
            // 4,096,000 and used 3,072,000 bytes, leaving 1,024,000 free.
            long total = blockSize * blockCount;
            long used = (blockCount - availCount) * blockSize;
            return new DiskStat(used , total) ;
        } catch (Exception e) {
            // Any exception, such as StatFs rejecting the path, yields a zero-capacity stat rather
            // than null, so callers see 0 free bytes.
            return new DiskStat(0, 0) ;
        }
    }

    /**
     * Holds used and total byte counts for one filesystem; free space is total - used.
     */
    public static class DiskStat{
        public long used;
        public long total;

        public DiskStat(long u, long t){
            used = u ;
            total = t ;
        }
    }

    /**
     * 获取容量最大的存储卡目录
     */
    private static File getLargestSDCardRootDir() {
        try {
            // The environment variables are only starting values; the loop below overwrites them
            // with mounted volume paths.
            String dir1 = System.getenv("EXTERNAL_STORAGE");
            String dir2 = System.getenv("SECONDARY_STORAGE");

            // A mounted path equal to the primary external directory becomes dir1, and any other
            // becomes dir2; with several secondary volumes, the last one listed wins.
            for (String str : getAllSdPath(MyApp.getInstance().getApplicationContext())) {
                if (str.equals(getInnerSDCardPath())) {
                    dir1 = str;
                } else {
                    dir2 = str;
                }
            }

            // A null path becomes an empty-path File, which fails the exists() checks below.
            File file1 = new File(null == dir1 ? "" : dir1);
            File file2 = new File(null == dir2 ? "" : dir2);


            // Tests the secondary root by creating and then deleting a test directory; if it
            // cannot be created, the primary external directory is returned at once, with no size
            // comparison.
            if(!TextUtils.isEmpty(dir2)){
                String testPath = dir2 + "/KoboTest" ;
                File test = new  File(testPath) ;
                test.mkdirs() ;
                if(!test.isDirectory()){
                    //目录可能不存在，或者没权限
                    return Environment.getExternalStorageDirectory();
                }
                test.delete() ;
            }

            // Sizes are compared only when both roots are writable directories; a null capacity
            // counts as 0 free bytes.
            if (file1.exists() && file2.exists() && file1.isDirectory() && file2.isDirectory() && file1.canWrite() && file2.canWrite()) {
                DiskStat diskStat1 = getDiskCapacity(dir1);

                long size1 = 0;
                if (null != diskStat1) {
                    size1 = diskStat1.total - diskStat1.used;
                }
                Log.d(TAG, dir1 + ": " + size1);

                DiskStat diskStat2 = getDiskCapacity(dir2);

                long size2 = 0;
                if (null != diskStat2) {
                    size2 = diskStat2.total - diskStat2.used;
                }
                Log.d(TAG, dir2 + ": " + size2);

                // Ties go to dir2; with 2 GB free on both, file2 is returned.
                if (size1 <= size2) {
                    return file2;
                } else {
                    return file1;
                }
            } else {
                // If only dir1 is usable it is chosen; otherwise control falls through to the
                // default below.
                if(file1.exists() && file1.isDirectory() && file1.canWrite()){
                    return file1;
                }
            }
        } catch (Exception e) {
        }
        // Reached when no candidate qualified or when an exception was swallowed above.
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 获取容量最大的存储卡目录
     */
    public static File getApplicationSDCardRootDir() {
        // The first call does the probing, including creating the test directory; later calls
        // return the cached File.
        if (null == applicationSDCardRootDir) {
            applicationSDCardRootDir = getLargestSDCardRootDir();
        }
        return applicationSDCardRootDir;
    }

    /**
     * 获取容量最大的存储卡路径
     *
     * @return 以"/"结尾
     */
    public static String getApplicationSDCardPath() {
        return getApplicationSDCardRootDir().getAbsolutePath() + File.separator;
    }

    //获取存储卡路径
    public static String getSDPathBySDKApi() {
        // Returns null, not an empty string, when storage is not mounted, unlike
        // sdCardIsAvailable.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Keeps only volumes whose state reads as mounted (1); unmounted (0) and undeterminable (-1)
     * volumes are dropped, and a null volume list gives an empty list.
     */
    public static ArrayList<String> getAllSdPath(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        String[] dirs = getVolumePaths(context);
        if (dirs == null)
            return paths;
        for (String dir : dirs) {
            if (isSdcardMounted(dir, context) == 1) {
                paths.add(dir);
            }
        }
        return paths;
    }

    private static String[] getVolumePaths(Context context) {
        if (context == null)
            return null;
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String[] volumePaths = null;
        if (storageManager != null) {
            try {
                // getVolumePaths is looked up by name on the runtime StorageManager class; each
                // caught reflection failure is logged and leaves volumePaths null.
                Method getVolumePaths = storageManager.getClass().getMethod("getVolumePaths",
                        new Class[]{});
                volumePaths = (String[]) getVolumePaths.invoke(
                        storageManager, new Object[]{});
            } catch (NoSuchMethodException e) {
                Log.e("CDataDefine", "getVolumePaths, NoSuchMethodException");
            } catch (IllegalArgumentException e) {
                Log.e("CDataDefine", "getVolumePaths, IllegalArgumentException");
            } catch (IllegalAccessException e) {
                Log.e("CDataDefine", "getVolumePaths, IllegalAccessException");
            } catch (InvocationTargetException e) {
                Log.e("CDataDefine", "getVolumePaths, InvocationTargetException");
            }
        }
        return volumePaths;
    }

    // 1表示已挂载，0表示未挂载，-1表示无法判断
    private static int isSdcardMounted(String path, Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager != null) {
            try {
                // getDeclaredMethod finds only methods declared on the runtime class itself, and
                // setAccessible lets it be called even if it is not public.
                Method getVolumeState = storageManager.getClass().getDeclaredMethod(
                        "getVolumeState", new Class[]{String.class});
                getVolumeState.setAccessible(true);
                String state = (String) getVolumeState.invoke(storageManager, path);
                // Matches case-insensitively, so any casing of the mounted state counts as
                // mounted.
                return Environment.MEDIA_MOUNTED.equalsIgnoreCase(state) ? 1 : 0;
            } catch (NoSuchMethodException e) {
                Log.e("CDataDefine", "isSdcardMounted, NoSuchMethodException");
            } catch (IllegalArgumentException e) {
                Log.e("CDataDefine", "isSdcardMounted, IllegalArgumentException");
            } catch (IllegalAccessException e) {
                Log.e("CDataDefine", "isSdcardMounted, IllegalAccessException");
            } catch (InvocationTargetException e) {
                Log.e("CDataDefine", "isSdcardMounted, InvocationTargetException");
            }
        }
        // Also returned when the system returns no StorageManager.
        return -1;
    }
}
