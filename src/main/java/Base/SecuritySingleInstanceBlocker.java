package Base;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;

/**
 * Keeps a program to one running instance on this machine. lock() takes a file lock on
 * <java.io.tmpdir>/AppletScada/<appId>.lock and holds it for the life of the process; when
 * another process (or an earlier call in this one) holds it, lock() throws
 * SecuritySingleInstanceException.
 */
public class SecuritySingleInstanceBlocker {

	/**
	 * Thrown by lock() when another instance already holds the lock. Unchecked, so callers may
	 * catch it as a RuntimeException.
	 */
	public static class SecuritySingleInstanceException extends RuntimeException {
		public SecuritySingleInstanceException(String message) {
			super(message);
		}
	}

	/** Id of the lock taken by lock() without an id. */
	public static final String DEFAULT_ID = "DEFAULT";

	private static SecuritySingleInstanceBlocker instance = null;

	/** Locks held by this process, by id; they are never released, so the process keeps them. */
	private static HashMap<String, FileLock> locks = new HashMap<String, FileLock>();

	public SecuritySingleInstanceBlocker() {
	}

	public static synchronized SecuritySingleInstanceBlocker getInstance() {
		if (instance == null)
			instance = new SecuritySingleInstanceBlocker();
		return instance;
	}

	public void lock() {
		lock(DEFAULT_ID);
	}

	/**
	 * Takes the lock named appId. A lock file that can't be created or locked for another reason
	 * than a running instance doesn't stop the program.
	 */
	public void lock(String appId) {
		synchronized (locks) {
			if (locks.containsKey(appId))
				throw new SecuritySingleInstanceException(appId);
			FileLock lock = null;
			RandomAccessFile file = null;
			try {
				File dir = new File(System.getProperty("java.io.tmpdir"), Circontrol.APPLETSCADA_TEMP_DIR);
				dir.mkdirs();
				file = new RandomAccessFile(new File(dir, appId + ".lock"), "rw");
				lock = file.getChannel().tryLock();
			} catch (OverlappingFileLockException e) {
				closeQuietly(file);
				throw new SecuritySingleInstanceException(appId);
			} catch (Exception e) {
				closeQuietly(file);
				System.out.println("SecuritySingleInstanceBlocker : " + e.getMessage());
				return;
			}
			if (lock == null) {
				closeQuietly(file);
				throw new SecuritySingleInstanceException(appId);
			}
			locks.put(appId, lock);
		}
	}

	private static void closeQuietly(RandomAccessFile file) {
		if (file == null)
			return;
		try {
			file.close();
		} catch (Exception e) {
		}
	}
}
