/*
 * Stand-in for the JUnique library (it.sauronsoftware.junique), which no registry serves.
 * Written from the callers in F-LEACH: Main asks for a lock so that only one instance runs.
 * The lock is a FileChannel lock on a file in java.io.tmpdir, held for the life of the JVM.
 */
package it.sauronsoftware.junique;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

public class JUnique {
	private static final Map<String, FileLock> LOCKS = new HashMap<String, FileLock>();

	public static synchronized void acquireLock(String id) throws AlreadyLockedException {
		if (LOCKS.containsKey(id)) {
			throw new AlreadyLockedException(id);
		}
		File file = new File(System.getProperty("java.io.tmpdir"), "junique-" + id + ".lock");
		try {
			FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
			FileLock lock = channel.tryLock();
			if (lock == null) {
				channel.close();
				throw new AlreadyLockedException(id);
			}
			LOCKS.put(id, lock);
		} catch (IOException e) {
			throw new AlreadyLockedException(id);
		}
	}
}
