/*
 * Collects exception reports in a shared in-memory buffer, and also prints entries to standard
 * output through a small background thread pool. The logException overloads are synchronized on
 * the class. Each appends a timestamp, an optional message, banner lines and a stack trace to the
 * buffer, and sets HAS_LOG. getLog returns everything collected so far and empties the buffer,
 * resetting the flag and the counter. The sysout methods only queue tasks, so their output appears
 * later and can interleave. testInternet separately checks reachability by opening a TCP
 * connection to port 80.
 */
package viena.visioncogno.log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Log {

	/**
	 * Set by each logException overload and cleared by getLog, so callers can tell whether unread
	 * entries exist.
	 */
	static boolean HAS_LOG;

	/**
	 * Reset to zero by getLog.
	 */
	static int LOG_COUNTER;

	/**
	 * The <code>StringBuffer</code> for storing the error log.
	 */
	static StringBuffer logBuffer = new StringBuffer();

	/**
	 * The line separator to use.
	 */
	static String line_sep = System.getProperty("line.separator");

	/**
	 * With two worker threads, queued sysout tasks can print out of submission order. Idle threads
	 * end after a second, so a program that logs can exit.
	 */
	private static final ThreadPoolExecutor logWriterService = new ThreadPoolExecutor(2, 2, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	static {
		logWriterService.allowCoreThreadTimeOut(true);
	}

	public static void addLogEntryWithSysout(final String entry) {

		Runnable task = new Runnable() {
			@Override
			public void run() {
				System.out.println(entry);
			}

		};

		// The caller returns at once, and the entry is printed later by a pool thread.
		logWriterService.submit(task);
	}

	public static void logExceptionWithSysout(final Throwable ex) {

		Runnable task = new Runnable() {
			@Override
			public void run() {
				// The report is built when the task runs, so its timestamp marks that moment
				// rather than the moment the exception was queued.
				String log = "";

				log += line_sep  + "//************************  EXCEPTION  *************************//"
						+ line_sep;
				log += new Date();
				log += "  ";

				StringWriter sw = new StringWriter();
				ex.printStackTrace(new PrintWriter(sw));
				String stacktrace = sw.toString();

				log += stacktrace;

				log += line_sep  + "//************************  END EXCEPTION  *************************//"
						+ line_sep;

				log += (line_sep);
				// Another date is prefixed here, so each printed report carries two timestamps.
				System.out.println(new Date() + "\t " + log);
			}

		};

		logWriterService.submit(task);
	}

	/**
	 * In this overload the opening banner comes before the date.
	 */
	public synchronized static void logException(Throwable e) {
		String s = line_sep 
		+ "//************************  EXCEPTION  *************************//"
		+ line_sep;

		logBuffer.append(s);

		Date date = new Date();
		logBuffer.append(date);

		logBuffer.append("  ");

		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		String stacktrace = sw.toString();

		logBuffer.append(stacktrace);

		s = line_sep
		+ "//************************  END EXCEPTION  *************************//"
		+ line_sep;

		logBuffer.append(s);

		logBuffer.append(line_sep);

		HAS_LOG = true;
	}

	public synchronized static void logException(String msg, Throwable e) {
		String s = line_sep 
		+ "//************************  EXCEPTION  *************************//"
		+ line_sep;

		// Unlike the one-argument version, the date and message come before the opening banner.
		Date date = new Date();
		logBuffer.append(date);

		logBuffer.append("  ");

		logBuffer.append(msg);

		logBuffer.append(s);

		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		String stacktrace = sw.toString();

		logBuffer.append(stacktrace);

		s = line_sep
		+ "//************************  END EXCEPTION  *************************//"
		+ line_sep;

		logBuffer.append(s);

		logBuffer.append(line_sep);

		HAS_LOG = true;

		try {
			sw.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Uses a literal newline instead of the platform separator. A null throwable is accepted, and
	 * then only the message and the banners are written. excep_flag is never read.
	 */
	public synchronized static void logException(String msg, Throwable e,
			boolean excep_flag) {
		Date date = new Date();
		logBuffer.append(date);
		logBuffer.append("  ");
		logBuffer.append(msg);
		final String nl = "\n";

		logBuffer.append(nl + "//************************  EXCEPTION  *************************//" + nl);

		StringWriter sw = new StringWriter();
		if (e != null) {
			e.printStackTrace(new PrintWriter(sw));
			String stacktrace = sw.toString();

			logBuffer.append(stacktrace);
		}

		logBuffer.append(nl + "//************************  END EXCEPTION  *************************//" + nl);

		logBuffer.append(nl);

		HAS_LOG = true;
		try {
			sw.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Logs an exception.
	 * 
	 * @param msg
	 *            The message indicating the exception.
	 */
	public synchronized static void logException(String msg) {
		// Writes a message-only report with the same banner layout but no stack trace.
		String s = line_sep 
		+ "//************************  EXCEPTION  *************************//"
		+ line_sep;

		Date date = new Date();
		logBuffer.append(date);

		logBuffer.append("  ");

		logBuffer.append(msg);

		logBuffer.append(s);

		s = line_sep
		+ "//************************  END EXCEPTION  *************************//"
		+ line_sep;

		logBuffer.append(s);

		logBuffer.append(line_sep);

		HAS_LOG = true;
	}

	/**
	 * Gets the log.
	 * 
	 * @return The log.
	 */
	public synchronized static String getLog() {
		// Reading and clearing happen under the same class lock as every append, so an entry added
		// concurrently lands either in this result or in the next one.
		String str = logBuffer.toString();
		logBuffer.setLength(0);
		HAS_LOG = false;
		LOG_COUNTER = 0;
		return str;
	}
	

	public static boolean testInternet(String hostName) {
		 
		// Tries a TCP connect to port 80 with a one-second timeout. Any IOException, including a
		// timeout or an unresolved host, gives false.
		Socket socket = new Socket();
		InetSocketAddress socketAddress = new InetSocketAddress(hostName, 80);
		try {
			socket.connect(socketAddress, 1000);
		} catch (IOException e) {
			return false;
		}finally{
			try {
				// The socket is closed on every path. Close errors are ignored because the result
				// is already decided.
				socket.close();
			} catch (IOException e) {
			}
		}
		return  true;
	}

	public static void main(String[] args){
		// Queues one entry. Core threads may time out, so the JVM can exit after the pool sits
		// idle for a second.
		Log.addLogEntryWithSysout("log written by android: " + "dev@company.example");
	}
}
