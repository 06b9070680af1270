/*
 * Stores string values as files in one directory, one file per key, and evicts the least recently
 * written or read file when the file count or total byte size would pass its limits. ACache is the
 * public face: put writes the file and asks the inner DiskStore to account for it, get reads it
 * back and refreshes its age, and remove deletes it. DiskStore keeps the running size and count
 * plus a file-to-timestamp map that eviction scans. ExpiryCodec can prefix a value with a creation
 * time and a lifetime, which get checks before returning the value.
 */
package com.jallenix.cloudmaster.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ACache {

	private DiskStore diskCache;
	/**
	 * Instances are shared per directory and process: the key is the absolute path plus "_" and
	 * the pid, so repeated calls for one directory return the same object and the same counters.
	 */
	private static Map<String, ACache> instances = new HashMap<> ();


	public static ACache getInstance(Context ctx) {
		return getInstanceNamed(ctx, "ACache");
	}


	public static ACache getInstanceNamed(Context ctx, String cacheName) {

		File f = new File(ctx.getCacheDir(), cacheName);

		// Limits for named caches: 500 * 1000 * 1000 = 500,000,000 bytes in total and a count of
		// Integer.MAX_VALUE, so in practice only size triggers eviction.
		return getInstanceForDir(f, 500 * 1000 * 1000, 2147483647);
	}


	public static ACache getInstanceForDir(File cacheDir, long maxSize, int maxCount) {
		ACache manager = instances.get(cacheDir.getAbsoluteFile() + pidSuffix());
		if(manager == null) {
			manager = new ACache(cacheDir, maxSize, maxCount);
			instances.put(cacheDir.getAbsolutePath() + pidSuffix(), manager);
		}
		return manager;
	}


	private static String pidSuffix() {
		return "_" + android.os.Process.myPid();
	}


	/**
	 * Throws a RuntimeException if the directory is missing and cannot be created; an existing
	 * directory is reused with whatever files it already holds.
	 */
	private ACache(File cacheDir, long maxSize, int maxCount) {
		if(!cacheDir.exists() && !cacheDir.mkdirs()) {
			throw new RuntimeException("can\'t make dirs in "
				+ cacheDir.getAbsolutePath());
		} else {
			this.diskCache = new ACache.DiskStore(cacheDir, maxSize, maxCount);
		}
	}


	public void put(String key, String value) {
		// Keys whose hashCode values are equal map to the same file, so storing one replaces the
		// other.
		File file = this.diskCache.fileFor(key);
		// Dropping the previous file first lowers count and size by the old entry before makeRoom
		// adds the new one; without it a rewrite would be counted twice.
		this.diskCache.removeKey(key);
		BufferedWriter out = null;

		try {
			try {
				out = new BufferedWriter(new FileWriter(file), 1024);
				out.write(value);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			if(out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Runs in finally, so the file is counted even when writing failed.
			this.diskCache.makeRoom(file);
		}
	}


	/**
	 * get strips the header again, so callers only ever see the original value.
	 */
	public void putWithExpiry(String key, String value, int expiryInSeconds) {
		this.put(key, ACache.ExpiryCodec.wrap(expiryInSeconds, value));
	}


	public String get(String key) {
		// A read of an existing key refreshes the entry's eviction age.
		File file = this.diskCache.fileFor(key);
		// Checking first keeps touchFile from adding a map entry for a file that does not exist.
		if(!file.exists()) {
			return null;
		}
		this.diskCache.touchFile(key);
		String value = "";
		BufferedReader in = null;

		try {
			in = new BufferedReader(new FileReader(file));

			char[] buf = new char[1024];
			int n;
			// Reads raw characters so line breaks in the stored value are kept.
			while((n = in.read(buf)) != -1) {
				value = value + new String(buf, 0, n);
			}

			// Values written with plain put have no valid header, so they never count as expired
			// and unwrap returns them unchanged.
			if(!ACache.ExpiryCodec.isExpired(value)) {
				return ACache.ExpiryCodec.unwrap(value);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// expired entries are removed on read
		this.remove(key);
		return null;
	}


	/**
	 * Returns false when no file exists for the key or deletion fails, and the counters are then
	 * left unchanged.
	 */
	public boolean remove(String key) {
		return this.diskCache.removeKey(key);
	}


	public class DiskStore {
		protected File cacheDir;
		private final long maxSize;
		private final int maxCount;


		/**
		 * Last write or read time per file, which is the order eviction follows; synchronized
		 * because the loader thread fills it while callers may be using it.
		 */
		private final Map<File, Long> lastModifiedTimes = Collections.synchronizedMap(new HashMap());
		/**
		 * Totals start at zero and the loader thread adds the scanned files later, so limits
		 * checked before the scan ends only see entries added since.
		 */
		private final AtomicLong currentSize;
		private final AtomicInteger currentCount;


		private DiskStore(File dir, long maxSize, int maxCount) {
			this.cacheDir = dir;
			this.maxSize = maxSize;
			this.maxCount = maxCount;
			this.currentSize = new AtomicLong();
			this.currentCount = new AtomicInteger();
			this.loadExistingFiles();
		}


		/**
		 * Scans on a background thread so construction does not wait on disk I/O; each file's
		 * on-disk modification time becomes its eviction age.
		 */
		private void loadExistingFiles() {
			(new Thread(new Runnable() {
				@Override
				public void run() {
					File[] files = DiskStore.this.cacheDir.listFiles();
					if(files != null) {
						int size = 0;
						int count = 0;

						for(File f : files) {
							size = (int) ((long) size + DiskStore.this.fileSize(f));
							++count;
							DiskStore.this.lastModifiedTimes.put(f, Long.valueOf(f.lastModified()));
						}

						DiskStore.this.currentSize.addAndGet((long) size);
						DiskStore.this.currentCount.addAndGet(count);
					}

				}
			})).start();
		}


		private void makeRoom(File newFile) {
			int curCount;

			long sizeFile;
			// Evicts the oldest entry and lowers the count until one more file fits; with maxCount
			// 3 and count 3, one file goes, count becomes 2, and the increment below brings it
			// back to 3.
			for(curCount = this.currentCount.get(); (long) (curCount + 1) > (long) this.maxCount; curCount = this.currentCount.addAndGet(-1)) {
				sizeFile = this.evictOldest();
				this.currentSize.addAndGet(-sizeFile);
			}

			this.currentCount.addAndGet(1);

			sizeFile = this.fileSize(newFile);

			long curSize;
			// Evicts oldest entries until the total plus the new file's length fits within
			// maxSize; each pass subtracts the evicted file's length from the running total.
			for(curSize = this.currentSize.get(); curSize + sizeFile > this.maxSize; curSize = this.currentSize.addAndGet(-curSize)) {
				curSize = this.evictOldest();
			}

			this.currentSize.addAndGet(sizeFile);

			Long now = Long.valueOf(System.currentTimeMillis());
			// Stamping the current time makes the new file the newest entry, the last to be
			// evicted.
			newFile.setLastModified(now.longValue());
			this.lastModifiedTimes.put(newFile, now);
		}


		private File touchFile(String key) {
			File file = this.fileFor(key);
			Long now = Long.valueOf(System.currentTimeMillis());
			// Both the file's timestamp and the map are updated, so eviction now and a reload from
			// disk later agree on the entry's age.
			file.setLastModified(now.longValue());
			this.lastModifiedTimes.put(file, now);
			return file;
		}


		private File fileFor(String key) {
			// The file name is the decimal hashCode of the key; key "a" becomes file "97".
			return new File(this.cacheDir, "" + key.hashCode());
		}


		private boolean removeKey(String key) {
			File file = this.fileFor(key);
			// Length is read before deletion because a deleted file reports length 0.
			long size = this.fileSize(file);
			if(file.delete()) {
				this.lastModifiedTimes.remove(file);
				this.currentCount.addAndGet(-1);
				this.currentSize.addAndGet(-size);
				return true;
			}
			return false;
		}


		private long evictOldest() {
			if(this.lastModifiedTimes.isEmpty()) {
				return 0L;
			} else {
				Set<Map.Entry<File, Long>> lastModifiedTimesCopy = this.lastModifiedTimes.entrySet();
				File lowestKeySoFar = null;
				Long lowestTimeSoFar = null;
				// Iterating the entry set of a synchronizedMap needs the map's lock, or concurrent
				// puts from touchFile or the loader could break the scan.
				synchronized(this.lastModifiedTimes) {
					for(Map.Entry<File, Long> candidate : lastModifiedTimesCopy) {
						if(lowestKeySoFar == null) {
							lowestKeySoFar = candidate.getKey();
							lowestTimeSoFar = candidate.getValue();
						} else {
							Long candidateTime = candidate.getValue();
							if(candidateTime < lowestTimeSoFar) {
								lowestTimeSoFar = candidateTime;
								lowestKeySoFar = candidate.getKey();
							}
						}
					}
				}

				// The chosen file's length is returned whether or not delete succeeds, and the map
				// entry is dropped only on success; an empty map returns 0.
				long fileSize = this.fileSize(lowestKeySoFar);
				if(lowestKeySoFar.delete()) {
					this.lastModifiedTimes.remove(lowestKeySoFar);
				}

				return fileSize;
			}
		}


		private long fileSize(File file) {
			return file.length();
		}
	}

	/**
	 * For example, a timestamp of 1000 ms with a 60-second lifetime is written as
	 * "0000000001000-60 " and counts as expired once the clock passes 1000 + 60 * 1000 = 61000 ms.
	 */
	private static class ExpiryCodec {

		/**
		 * Works on the value's bytes in the default charset; the header is ASCII, so byte and
		 * character positions match.
		 */
		private static boolean isExpired(String key) {
			return ACache.ExpiryCodec.isExpiredBytes(key.getBytes());
		}


		private static boolean isExpiredBytes(byte[] bytes) {
			String[] timeAndExpiry = parseHeader(bytes);
			if(timeAndExpiry != null && timeAndExpiry.length == 2) {
				while(timeAndExpiry[0].startsWith("0")) {
					timeAndExpiry[0] = timeAndExpiry[0].substring(1, timeAndExpiry[0].length());
				}

				long timestamp = Long.valueOf(timeAndExpiry[0]).longValue();
				long expiryInSeconds = Long.valueOf(timeAndExpiry[1]).longValue();
				if(System.currentTimeMillis() > timestamp + expiryInSeconds * 1000L) {
					return true;
				}
			}

			// A value without a valid header is treated as never expiring.
			return false;
		}


		private static String wrap(int expiryInSeconds, String value) {
			return timestampPrefix(expiryInSeconds) + value;
		}


		private static String unwrap(String input) {
			// Cuts everything up to and including the first space; input without a valid header
			// comes back unchanged.
			return input != null && hasValidHeader(input.getBytes()) ? input.substring(input.indexOf(32) + 1, input.length()) : input;
		}


		// header layout: 13-digit timestamp, '-', expiry seconds, ' '
		private static boolean hasValidHeader(byte[] t) {
			// Needs more than 15 bytes, '-' at index 13 and the first space after index 14, so at
			// least one expiry digit precedes the space.
			return t != null && t.length > 15 && (t[13] == 45) && indexOfByte(t, ' ') > 14;
		}


		private static String[] parseHeader(byte[] in) {
			if(!hasValidHeader(in)) {
				return null;
			} else {
				byte[] timeBytes = copyRange(in, 0, 13);
				// The expiry digits run from just after '-' up to, but not including, the first
				// space.
				byte[] expiryBytes = copyRange(in, 14, indexOfByte(in, ' '));
				return new String[] {
					new String(timeBytes), new String(expiryBytes)
				};
			}
		}


		private static int indexOfByte(byte[] t, char b) {
			for(int i = 0; i < t.length; ++i) {
				if(t[i] == b) {
					return i;
				}
			}

			return -1;
		}


		/**
		 * Returns a new array of to - from bytes, copying only as many as t holds; a reversed
		 * range throws IllegalArgumentException.
		 */
		private static byte[] copyRange(byte[] t, int from, int to) {
			int length = to - from;
			if(length < 0) {
				throw new IllegalArgumentException(from + " > " + to);
			} else {
				byte[] newByte = new byte[length];
				System.arraycopy(t, from, newByte, 0, Math.min(t.length - from, to - from));
				return newByte;
			}
		}


		private static String timestampPrefix(int expiryInSeconds) {
			String timestamp;
			// Left-pads the millisecond clock with zeros to 13 digits so the '-' always lands at
			// index 13.
			for(timestamp = "" + System.currentTimeMillis(); timestamp.length() < 13; timestamp = "0" + timestamp) {
				;
			}

			return timestamp + "-" + expiryInSeconds + " ";
		}
	}
}
