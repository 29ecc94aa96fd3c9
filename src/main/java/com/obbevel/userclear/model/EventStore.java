/*
 * Buffers event lines in memory and, on flush, appends them to userclear_events in the files
 * directory. events() returns the file's lines followed by the unflushed ones. All three methods
 * share the instance lock, so a flush never interleaves with an add or a read.
 */
package com.obbevel.userclear.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件存储：新事件先留在内存，flush()追加写到files目录下的userclear_events
 */
public class EventStore {

	/**
	 * EventTracker reads this to tell whether the store belongs to the current application
	 * context.
	 */
	final Context context;
	private final File file;
	private final List<String> pending = new ArrayList<String>();

	EventStore(Context context) {
		this.context = context;
		file = new File(context.getFilesDir(), "userclear_events");
	}

	public synchronized void add(String event) {
		pending.add(event);
	}

	public synchronized void flush() {
		try {
			FileWriter writer = new FileWriter(file, true);
			for (String event : pending) {
				writer.write(event + "\n");
			}
			writer.close();
			// The buffer is cleared only after the file closes without error, so a failed flush
			// keeps the events for the next attempt.
			pending.clear();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 已写入的事件和还在内存中的事件，按记录顺序 */
	public synchronized List<String> events() {
		List<String> list = new ArrayList<String>();
		if (file.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				String line;
				// Each line is one event, because flush writes a newline after each one.
				while ((line = reader.readLine()) != null) {
					list.add(line);
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		list.addAll(pending);
		return list;
	}
}
