/*
 * Stores serialized AdCreative objects as AES-encrypted files in one cache directory and reads
 * them back for a given media id. initCacheDir must run first, because every path helper
 * dereferences the static cacheDir it sets. writeEntry serializes and encrypts an object.
 * findEntry lists the directory, sorts the matching files by the timestamp field in their names,
 * and returns the first one that still decrypts, carries the current tag, is not past its expiry
 * and whose media file can be resolved. trimExpired and deleteRecursively remove stale files, and
 * unzip extracts archives into the directory while refusing entries that would land outside it.
 */
package com.ads.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.app.log.Constants;
import com.app.log.CryptoUtil;
import com.app.log.Logger;
import com.braratra.JsBridge;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("NewApi")
public class FileCache {
	/**
	 * Shared by every method; getCachePath and getDirPath throw NullPointerException if called
	 * before initCacheDir has set it.
	 */
	private static File cacheDir = null;
	public static String dataSuffix = "";
	public static String metaSuffix = "";
	public static String tagPrefix = "";

	/**
	 * Sorts ascending, so the entry with the smallest name timestamp comes first, both in
	 * findEntry's search and in trimExpired's pruning.
	 */
	static Comparator<CacheEntry> timeComparator = new Comparator<CacheEntry>() {
		public int compare(CacheEntry e1, CacheEntry e2) {
			return Long.compare(e1.timestamp, e2.timestamp);
		}
	};

	/**
	 * Falls back to dft for text that is not a number; a timestamp field of "abc" becomes 0L and
	 * so sorts first.
	 */
	public static long parseLongSafe(String s, long dft) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return dft;
		}
	}

	/**
	 * Returns null when there is no directory, it is empty, or no file qualifies. Each file that
	 * is rejected along the way is deleted, so a lookup also cleans up bad entries for that media
	 * id.
	 */
	public static AdCreative findEntry(String mediaId) {
		AdCreative result = null;
		if (cacheDir == null)
			return result;
		String cachePath = getCachePath();
		File baseFolder = new File(cachePath);
		String[] baseList = baseFolder.list();
		if (baseList == null)
			return result;
		if (baseList.length == 0)
			return result;
		List<CacheEntry> list = new ArrayList<CacheEntry>();
		for (String fn : baseList) {
			// A name is used only when it splits into exactly three fields: media id, timestamp
			// and suffix; other names in the directory are ignored.
			String[] temp = fn.split("");
			if (temp != null && temp.length == 3) {
				if (temp[2].equals("")) {
					if (temp[0].equals(mediaId))
						list.add(new CacheEntry(fn, parseLongSafe(temp[1], 0L), ""));
				}
			}
		}
		if (list.size() == 0)
			return result;
		Collections.sort(list, timeComparator);
		long curTime = System.currentTimeMillis();
		for (CacheEntry entry : list) {
			File f = new File(baseFolder, entry.fileName);
			if (f.isFile()) {
				if (!isEntryFile(f))
					continue;
				// Age in whole seconds since the file was last written. For example, a file
				// modified 120000 ms ago gives 120, and an expiry of 60 then removes it at the
				// check below.
				long fTime = (curTime - f.lastModified()) / 1000l;
				result = readEntry(f);
				if (result == null) {
					f.delete();
					continue;
				}
				// The stored click URL is compared with Constants.getTag(); an entry saved under a
				// different tag is discarded.
				String fileTag = result.getClickUrl();
				String currentTag = Constants.getTag();
				if (!currentTag.equals(fileTag)) {
					Logger.logLongDebug("", JsBridge.decode("") + entry.fileName);
					f.delete();
					result = null;
					continue;
				}
				if (fTime > result.getExpiry()) {
					f.delete();
					result = null;
					continue;
				}
				// Only creatives that report media need a resolvable file. Without one, the entry
				// would point at a missing asset.
				if (result.isMediaPresent()) {
					if (!resolveFile(result)) {
						f.delete();
						result = null;
						continue;
					}
				}
				// Copies the name's timestamp back into the creative; cache mode 0 is set just
				// before the loop stops at this first accepted entry.
				result.setTimeout(entry.timestamp.longValue());
				result.setCacheMode(0);
				break;
			}
		}
		return result;
	}

	/**
	 * The name is built as tag, timeout and suffix, or as media id, absolute expiration and
	 * suffix. For example, a media expiry of 3600 s gives now + 3600000 ms.
	 */
	public static File buildEntryFile(String tag, AdCreative ac, String suffix) {
		StringBuffer fn = new StringBuffer();
		if ("".equals(suffix))
			fn.append(tag).append("").append("" + ac.getTimeout()).append("").append(suffix);
		else if ("".equals(suffix)) {
			long expirationTime = System.currentTimeMillis() + ac.getMediaExpiry() * 1000l;
			fn.append(ac.getMediaId()).append("").append("" + expirationTime).append("").append(suffix);
		}
		String cachePath = getCachePath();
		File f = new File(cachePath, fn.toString());
		return f;
	}

	public static void initCacheDir(Context context) {
		cacheDir = context.getExternalCacheDir();
		// External cache is used only when it exists and the permission check passes; otherwise
		// the internal cache directory is used.
		if (cacheDir == null || context.checkCallingOrSelfPermission(AdCreative.decodeString("")) != PackageManager.PERMISSION_GRANTED)
			cacheDir = context.getCacheDir();
		File decodeCacheDir = new File(cacheDir + "");
		ensureDirectory(decodeCacheDir);
		cacheDir = decodeCacheDir;
	}

	/**
	 * Creates the directory, makes it executable for all users on API 9 and later, then creates
	 * the media subdirectory with mkdirs so any missing parents are made too.
	 */
	public static void ensureDirectory(File dir) {
		if (!dir.exists()) {
			dir.mkdir();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				if (dir.exists()) {
					dir.setExecutable(true, false);
				}
			}
		}
		if (dir.exists()) {
			File mediaDir = new File(dir.getAbsolutePath() + "");
			if (!mediaDir.exists()) {
				mediaDir.mkdirs();
			}
		}
	}

	/**
	 * True only when both the data file and the meta file exist and the data file is non-empty.
	 */
	public static boolean isCacheReady() {
		boolean result = false;
		if (cacheDir != null) {
			ensureDirectory(cacheDir);
			File f = new File(cacheDir.getAbsolutePath() + "" + AdCreative.decodeString("") + dataSuffix);
			File m = new File(cacheDir.getAbsolutePath() + "" + JsBridge.decode("") + metaSuffix);
			boolean exist = f.exists() && m.exists();
			result = exist && f.length() > 0;
		}
		return result;
	}

	/**
	 * A null or empty tag always counts as unchanged. Otherwise the tag's hex digest is compared
	 * with the stored value, so storeHash must be given the raw tag, since it hashes the value
	 * itself.
	 */
	public static boolean hasChanged(Context context, String newTag) {
		boolean changed = false;
		if (newTag == null || "".equals(newTag))
			return changed;
		String _newTag = CryptoUtil.digestHex(newTag.getBytes());
		String _oldTag = getStoredHash(context);
		changed = !_newTag.equals(_oldTag);
		return changed;
	}

	public static boolean resolveFile(final AdCreative ac) {
		boolean result = true;
		if (ac.getClosingHtml() != null) {
			File f = new File(ac.getClosingHtml());
			// An existing path is still rejected unless the file name starts with the creative's
			// media id.
			if (!f.exists() || f.getName().indexOf("" + ac.getMediaId()) != 0) {
				result = false;
			}
		} else {
			String cachePath = getCachePath();
			File baseFolder = new File(cachePath);
			// With no path set yet, the method looks for a file named after the media id with the
			// expected suffix.
			String[] baseList = baseFolder.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					boolean yes = false;
					String[] temp = filename.split("");
					if (temp != null && temp.length == 3) {
						if (temp[2].equals(""))
							if (temp[0] != null && temp[0].equals(ac.getMediaId()))
								yes = true;
					}
					return yes;
				}
			});
			if (baseList == null || baseList.length <= 0) {
				result = false;
			} else {
				// The first match from list() is taken; list() gives no defined order, so with
				// several matches the choice is arbitrary.
				ac.setClosingHtml(cachePath + File.separatorChar + baseList[0]);
			}
		}
		return result;
	}

	/**
	 * Returns false on a serialization, encryption or write failure. A failed write deletes the
	 * partial file, so readEntry never sees a truncated entry.
	 */
	static boolean writeEntry(File f, AdCreative source) {
		boolean result = false;
		byte[] serialized = null;
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				ObjectOutputStream out = new ObjectOutputStream(os);
				out.writeObject(source);
				out.close();
			} catch (Exception e) {
				Logger.logErrorTagged("", AdCreative.decodeString("") + e);
				return result;
			}
			try {
				serialized = encrypt(os.toByteArray());
			} catch (Exception e) {
				Logger.logErrorTagged("", JsBridge.decode("") + e);
				return result;
			}
			if (serialized == null) {
				Logger.logErrorTagged("", AdCreative.decodeString(""));
				return result;
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			fos.write(serialized);
			fos.close();
			result = true;
		} catch (Exception e) {
			Logger.logErrorTagged("", JsBridge.decode("") + e);
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e1) {
			}
			deleteFile(f);
			return result;
		}
		return result;
	}

	/**
	 * Returns false and stops at the first entry that escapes targetDir or whose directory cannot
	 * be made. Files already written stay in place.
	 */
	public static boolean unzip(String zipFile, String targetDir) {
		Logger.logLongDebug("", AdCreative.decodeString("") + zipFile + JsBridge.decode("") + targetDir);
		boolean result = true;
		int BUFFER = 8192;
		ZipInputStream zis = null;
		try {
			FileInputStream fis = new FileInputStream(zipFile);
			zis = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry ze;
			byte data[] = new byte[BUFFER];
			// The canonical base resolves symlinks and "..", so isWithinDir compares real paths.
			String basePath = new File(targetDir).getCanonicalPath();
			while ((ze = zis.getNextEntry()) != null) {
				File f = new File(targetDir, ze.getName());
				if (!isWithinDir(basePath, f)) {
					result = false;
					break;
				}
				// For a file entry its parent directory is created, so archives without explicit
				// directory entries still extract.
				File dfile = (ze.isDirectory()) ? f : f.getParentFile();
				if (!dfile.isDirectory() && !dfile.mkdirs()) {
					result = false;
					break;
				}
				if (ze.isDirectory())
					continue;
				FileOutputStream fos = new FileOutputStream(f);
				try {
					int count;
					while ((count = zis.read(data)) != -1) {
						fos.write(data, 0, count);
					}
				} finally {
					fos.close();
				}
				zis.closeEntry();
			}
			zis.close();
		} catch (IOException e) {
			Logger.logException("", e);
			result = false;
		}
		catch (Exception e) {
			Logger.logException("", e);
			result = false;
		} finally {
			try {
				if (zis != null)
					zis.close();
			} catch (IOException e) {
			}
		}
		return result;
	}

	/**
	 * The separator is added so that a base of /a/x does not accept /a/xy/f; the base itself is
	 * also allowed.
	 */
	private static boolean isWithinDir(String basePath, File f) throws IOException {
		String path = f.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

	public static byte[] encrypt(byte[] clearText) {
		return encryptAes(clearText, "".getBytes(), "".getBytes());
	}

	/**
	 * Fixed 16-byte IV buffer: longer IV material is cut to its first 16 bytes, and shorter
	 * material leaves the remaining bytes zero. Any exception is logged and null returned, so
	 * callers must check for null.
	 */
	@SuppressLint("TrulyRandom")
	public static byte[] encryptAes(byte[] clearText, byte[] keyMaterial, byte[] ivMaterial) {
		byte[] result = null;
		try {
			Cipher cipher = Cipher.getInstance(AdCreative.decodeString(""));
			SecretKey key = new SecretKeySpec(keyMaterial, JsBridge.decode(""));
			byte aesIv[] = new byte[128 / 8];
			System.arraycopy(ivMaterial, 0, aesIv, 0, ivMaterial.length > aesIv.length ? aesIv.length : ivMaterial.length);
			AlgorithmParameterSpec dps = new IvParameterSpec(aesIv);
			cipher.init(Cipher.ENCRYPT_MODE, key, dps);
			result = cipher.doFinal(clearText);
		} catch (Exception e) {
			Logger.logErrorTagged("", AdCreative.decodeString("") + e);
		}
		return result;
	}

	public static String getDirPath() {
		return cacheDir.getAbsolutePath() + "";
	}

	/**
	 * Returns an empty string when nothing has been stored yet, which never equals a hex digest in
	 * hasChanged.
	 */
	public static String getStoredHash(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AdCreative.decodeString(""), Context.MODE_PRIVATE);
		String hash = prefs.getString(JsBridge.decode(""), "");
		return hash;
	}

	/**
	 * Ignores null or empty input. commit() writes synchronously, so the digest is on disk before
	 * the method returns.
	 */
	public static void storeHash(Context context, String newHash) {
		if (newHash == null || "".equals(newHash))
			return;
		SharedPreferences prefs = context.getSharedPreferences((JsBridge.decode("")), Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = prefs.edit();
		prefEdit.putString(AdCreative.decodeString(""), CryptoUtil.digestHex(newHash.getBytes()));
		prefEdit.commit();
	}

	static boolean isEntryFile(File f) {
		String name = f.getName();
		return name.endsWith("");
	}

	/**
	 * The archive is expected inside the same directory it is extracted into, under the name given
	 * by url.
	 */
	public static boolean extractArchive(String tempFilePath, String url) {
		return unzip(tempFilePath + File.separator + url, tempFilePath);
	}

	public static byte[] decrypt(byte[] cipherText) {
		return decryptAes(cipherText, "".getBytes(), "".getBytes());
	}

	/**
	 * Mirrors encryptAes with the same IV padding rule; a wrong key or corrupt padding returns
	 * null rather than throwing.
	 */
	public static byte[] decryptAes(byte[] cipherText, byte[] keyMaterial, byte[] ivMaterial) {
		byte[] result = null;
		try {
			Cipher cipher = Cipher.getInstance(AdCreative.decodeString(""));
			SecretKey key = new SecretKeySpec(keyMaterial, JsBridge.decode(""));
			byte aesIv[] = new byte[128 / 8];
			System.arraycopy(ivMaterial, 0, aesIv, 0, ivMaterial.length > aesIv.length ? aesIv.length : ivMaterial.length);
			AlgorithmParameterSpec dps = new IvParameterSpec(aesIv);
			cipher.init(Cipher.DECRYPT_MODE, key, dps);
			result = cipher.doFinal(cipherText);
		} catch (Exception e) {
			Logger.logErrorTagged("", AdCreative.decodeString("") + e);
		}
		return result;
	}

	public static String getCachePath() {
		return cacheDir.getAbsolutePath();
	}

	public static boolean deleteFile(File f) {
		return f.delete();
	}

	/**
	 * Deletes every qualifying file whose name timestamp is already past, then keeps only the
	 * newest remaining entries.
	 */
	public static void trimExpired() {

		if (cacheDir == null)
			return;
		String cachePath = getCachePath();
		File baseFolder = new File(cachePath);
		String[] baseList = baseFolder.list();
		if (baseList == null)
			return;
		if (baseList.length == 0)
			return;
		List<CacheEntry> list = new ArrayList<CacheEntry>();
		List<String> oldest = new ArrayList<String>();
		for (String fn : baseList) {
			String[] temp = fn.split("");
			if (temp != null && temp.length == 3) {
				if (temp[2].equals("")) {
					Long ts = parseLongSafe(temp[1], 0L);
					if (ts < System.currentTimeMillis()) {
						oldest.add(fn);
						continue;
					}
					CacheEntry entry = new CacheEntry(fn, ts, "");
					list.add(entry);
				}
			}
		}
		Collections.sort(list, timeComparator);
		// only the 10 entries with the latest timestamps are kept
		int maxEntries = 10;
		// With fewer than 10 entries the bound is zero or negative, so nothing extra is removed;
		// with 13, indices 0 to 2 are removed.
		for (int i = 0; i < list.size() - maxEntries; i++) {
			CacheEntry ce = list.get(i);
			oldest.add(ce.fileName);
		}
		for (int i = 0; i < oldest.size(); i++) {
			String name = oldest.get(i);
			File f = new File(baseFolder, name);
			if (f.exists()) {
				Logger.logLongDebug("", JsBridge.decode("") + f.getName() + AdCreative.decodeString(""));
				f.delete();
			}
		}
	}

	/**
	 * Deletes the contents of dir but not dir itself. Each subdirectory is emptied before its own
	 * delete, because File.delete fails on a non-empty directory. The non-short-circuit & keeps
	 * the recursion going after a failure.
	 */
	public static boolean deleteRecursively(File dir) {
		boolean result = true;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory())
					result = result & deleteRecursively(f);
				if (!f.delete()) {
					Logger.logLongDebug("", JsBridge.decode("") + f);
					result = false;
				}
			}
		}
		return result;
	}

	public static class CacheEntry {
		public CacheEntry(String fileName, long timestamp, String tag) {
			this.fileName = fileName;
			this.timestamp = timestamp;
			this.tag = tag;
		}

		public String fileName;
		public String tag;
		/**
		 * Boxed, so timeComparator can call longValue and findEntry can pass it to setTimeout.
		 */
		public Long timestamp;
	}

	/**
	 * Decryption failures and deserialization errors delete the file; a read error or a null
	 * decrypt result leaves it in place.
	 */
	static AdCreative readEntry(File f) {
		AdCreative result = null;
		// Reads the whole file in one array; length is cast to int, so the file must stay under 2
		// GB.
		byte r[] = new byte[(int) f.length()];
		{
			DataInputStream is = null;
			try {
				is = new DataInputStream(new FileInputStream(f));
			} catch (FileNotFoundException e) {
				Logger.logErrorTagged("", JsBridge.decode("") + e);
				return result;
			}

			try {
				is.readFully(r);
				is.close();
			} catch (IOException e) {
				Logger.logErrorTagged("", AdCreative.decodeString("") + e);
				try {
					is.close();
				} catch (IOException e1) {
				}
				return result;
			}
		}
		byte[] decrypted = null;
		try {
			decrypted = decrypt(r);
		} catch (Exception e) {
			Logger.logErrorTagged("", JsBridge.decode("") + e);
			deleteFile(f);
			return result;
		}
		if (decrypted == null) {
			Logger.logErrorTagged("", AdCreative.decodeString(""));
			return result;
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(decrypted);
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(bis);
			result = (AdCreative) ois.readObject();
		} catch (ClassNotFoundException e) {
			Logger.logErrorTagged("", AdCreative.decodeString("") + e);
			deleteFile(f);
		} catch (IOException e) {
			Logger.logErrorTagged("", AdCreative.decodeString("") + e);
			deleteFile(f);
		} finally {
			try {
				if (ois != null)
					ois.close();
			} catch (IOException e) {
				Logger.logErrorTagged("", JsBridge.decode("") + e);
			}
		}
		return result;
	}
}
