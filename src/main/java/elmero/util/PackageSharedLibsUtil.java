/*
 * Copies native libraries packed in the app's own APK into dataDir/app_lib and points the
 * jni.libpath system property there. cachePackageSharedLibsForAbi scans the APK as a zip and keeps
 * only files directly under lib/armeabi/ whose names start with lib and end in .so. It hands each
 * new or changed one to cacheSharedLibLI, which writes through a temp file and renames it into
 * place. A call that is not forced skips the scan when hasUnzipFiles finds more than three files
 * already there. isInstalledAsSystemApp is a separate check on the install location.
 */
package elmero.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import elmero.proguard.IProguard;

public class PackageSharedLibsUtil implements IProguard.ProtectClassAndMembers{
	private static final String TAG = "PackageSharedLibsUtil";

    /**
     * Returns true when the APK lives under /system/app, or when dataDir/lib/ has no entries or
     * cannot be listed (list returns null), so a missing lib directory also counts.
     */
    public static boolean isInstalledAsSystemApp(Context context){
        ApplicationInfo ai = context.getApplicationInfo();
        AspLog.i(TAG, "ai is null:"+((ai == null) ? "true" : "false"));
        if (ai != null) {
            String srcpath = ai.sourceDir;
            if(srcpath.startsWith("/system/app")){
                return true;
            }
            String dataDir = ai.dataDir + "/lib/";
            File dataDirFile = new File(dataDir);
            String[] dataFiles = dataDirFile.list();
            if (dataFiles == null || dataFiles.length == 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 
     * @param libPath 形如 /data/data/<包名>/app_lib/
     * @return 目录中的文件数是否多于 3 个
     */
    public static boolean hasUnzipFiles(File libPath){
        if( libPath == null ){
            return false;
        }
        File[] files = libPath.listFiles();
        if (files == null) {
            return false;
        }
        // Counts only regular files and returns as soon as the fourth is seen, so three or fewer
        // give false.
        int ic = 0;
        for(File f : files){
            if( f.isFile() ){
                ++ic;
                if( ic > 3 ){
                    return true;
                }
            }
        }
        return false;
    }

	/**
	 * Cache shared libraries (.so) located in the APK for the application's
	 * adaptive ABI.
	 * 
	 * @param context
	 * @param forceUnzip when false, returns early if the cache directory already holds extracted files
	 */
	public static void cachePackageSharedLibsForAbi(Context context, boolean forceUnzip) {
		ZipFile zipFile = null;
		try {
			final PackageManager pm = context.getPackageManager();
			ApplicationInfo ai;
			try {
				ai = pm.getApplicationInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return;
			}
			final String pkgSourcePath = ai.sourceDir;
			AspLog.w(TAG, context.getPackageName() + " source located at "
					+ pkgSourcePath);
	        
			final File cacheLibDir = new File(ai.dataDir + "/app_lib/");
			context.getFilesDir();
			
			if (!cacheLibDir.exists()) {
				cacheLibDir.mkdirs();
		        AspLog.w(TAG, "*** make dir ="+ai.dataDir + "/app_lib/");
			}
			
            // Set before the early return, so the property is present even when extraction is
            // skipped.
            System.setProperty("jni.libpath", ai.dataDir+"/app_lib");

            if(!forceUnzip){
                if(hasUnzipFiles(cacheLibDir)){
                    AspLog.w(TAG, "cachePackageSharedLibsForAbi hasUnzipFiles, just return!");
                    return;
                }
            }
			
			final String libDirPath = "lib/";
			final String abi = "armeabi";
			final String prefix = "lib";
			final String suffix = ".so";

			// Shortest accepted entry length: "lib/" (4) plus a two-character ABI minimum, "lib"
			// (3), one name character and ".so" (3), which makes 13.
			final int totalLen = libDirPath.length() + 2 + prefix.length() + 1
					+ suffix.length();

			zipFile = new ZipFile(pkgSourcePath);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();

			while (entries.hasMoreElements()) {
				final ZipEntry entry = entries.nextElement();
				if (entry.isDirectory()) continue;

				final String entryName = entry.getName();
				
				if(entryName.length() < totalLen ||
					!entryName.endsWith(suffix) ||
					!entryName.startsWith(libDirPath)) continue;

				final int lastSlash = entryName.lastIndexOf('/');
				if (lastSlash < 0) {
					continue;
				}

				final int fileNameStart = lastSlash + 1;
				if (!entryName.regionMatches(fileNameStart, prefix, 0,
						prefix.length())) {
					continue;
				}

				// Requires the last slash right after "lib/armeabi" (index 11), so nested paths
				// and longer folders such as lib/armeabi-v7a/ are skipped. The next check confirms
				// the folder really is armeabi.
				if (lastSlash != libDirPath.length() + abi.length()) {
					continue;
				}

				if (!entryName.regionMatches(libDirPath.length(), abi, 0,
						abi.length())) {
					continue;
				}

				String fileName = entryName
						.substring(fileNameStart);
                if (!FileUtil.isFilenameSafe(new File(fileName))) {
                    continue;
                }
				String destination = cacheLibDir.getPath() + File.separator
						+ fileName;
				File newFile = new File(destination);
				// A cached file with the same size and timestamp as the entry is treated as
				// current. cacheSharedLibLI stamps the entry time on what it writes, so unchanged
				// entries are skipped on later runs.
				if (newFile.exists()) {
					if (newFile.length() == entry.getSize()
							&& newFile.lastModified() == entry.getTime()) {
						continue;
					}
				}
				if (!cacheLibDir.exists()) {
					cacheLibDir.mkdirs();
				}
				// An IOException here is caught by the outer handler, which ends the whole scan,
				// so later entries are not extracted in that call.
				cacheSharedLibLI(zipFile, entry, cacheLibDir, newFile);
			}
		} catch (IOException ioe) {
			AspLog.e(TAG, "cachePackageSharedLibsForAbi ioerr="
					+ Log.getStackTraceString(ioe));
		} catch (Exception e) {
			AspLog.e(TAG, "cachePackageSharedLibsForAbi excepterr="
					+ Log.getStackTraceString(e));
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes the entry to a temp file in the same directory, stamps it with the entry's time and
	 * renames it to cachedFile, so a partly written copy never carries the final name. If any step
	 * reports failure, the temp file is deleted and IOException is thrown. The entry stream is
	 * closed either way.
	 */
	private static void cacheSharedLibLI(ZipFile zipFile, ZipEntry entry,
			File cacheLibDir, File cachedFile) throws IOException {
		InputStream inputStream = zipFile.getInputStream(entry);
		try {
			final File tempFile = File.createTempFile("tmp", ".tmp",
					cacheLibDir);
			if (!FileUtil.copyToFile(inputStream, tempFile)
					|| !tempFile.setLastModified(entry.getTime())
					|| !tempFile.renameTo(cachedFile)) {
				tempFile.delete();
				throw new IOException("Couldn't create cached shared lib "
						+ cachedFile + " in " + cacheLibDir);
			}
		} finally {
			inputStream.close();
		}
	}
}
