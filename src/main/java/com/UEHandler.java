/*
 * Appends the crashing thread's name, the current time and the stack trace to the app's error log
 * file, then marks the app as needing to exit and kills its own process, even when the logging
 * itself failed.
 */
package com;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Uncaught-exception handler: writes the stack trace to the application's error log, then ends the
 * process.
 */
public class UEHandler implements Thread.UncaughtExceptionHandler {
	private final MSDApplication app;

	public UEHandler(MSDApplication app) {
		this.app = app;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File log = new File(app.PATH_ERROR_LOG);
			// FileWriter can't create missing folders, so the log's parent folder is made first.
			log.getParentFile().mkdirs();
			PrintWriter writer = new PrintWriter(new FileWriter(log, true));
			writer.println(thread.getName() + " " + new java.util.Date());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		app.setNeed2Exit(true);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
}
