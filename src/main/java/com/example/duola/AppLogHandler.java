/*
 * Installs a process-wide handler for uncaught exceptions that writes each crash's time, thread
 * name and stack trace to a new log file under FilePaths.CRASH_PATH. It then passes the exception
 * on to the default handler that was set before init, or prints the trace if there was none. The
 * single instance comes from getInstance, and crashes are only recorded once init has run.
 */
package com.example.duola;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 崩溃日志：未捕获的异常的堆栈写入 FilePaths.CRASH_PATH 下的新文件，再交给原来的处理器。
 */
public class AppLogHandler implements Thread.UncaughtExceptionHandler {

	private static AppLogHandler instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private AppLogHandler() {
	}

	public static synchronized AppLogHandler getInstance() {
		if (instance == null) {
			instance = new AppLogHandler();
		}
		return instance;
	}

	/**
	 * Calling this again keeps the handler saved by the first call, because the current default is
	 * then this object; only mContext is replaced.
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复 init 时不把自己当成原来的处理器
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The log is written before chaining, because the previous handler can end the process
		// without returning.
		saveCrashLog(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}

	private void saveCrashLog(Thread thread, Throwable ex) {
		File dir = new File(FilePaths.CRASH_PATH);
		dir.mkdirs();
		Date now = new Date();
		// Both formats use the same Date, so the file name and the time line inside it agree.
		// Milliseconds in the name keep two crashes in the same second from sharing a file.
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(now) + ".log";
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new FileWriter(new File(dir, name)));
			writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
		} catch (IOException e) {
			// A failure to write the log is only printed, and the exception still reaches the
			// previous handler.
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
