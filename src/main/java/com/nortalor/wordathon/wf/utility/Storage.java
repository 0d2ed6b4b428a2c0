package com.nortalor.wordathon.wf.utility;

import android.content.Context;

import com.nortalor.wordathon.wf.MyApp;
import com.nortalor.wordathon.wf.Statistics;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps MyApp.userScoreStats in a file in the app's private storage.
 */
public class Storage {
	private static final String STATS_FILE = "user_stats";

	/**
	 * Loads the stored stats into MyApp.userScoreStats; with nothing stored the current object
	 * stays.
	 */
	public static void getStats() {
		try {
			ObjectInputStream in = new ObjectInputStream(MyApp.getContext().openFileInput(STATS_FILE));
			try {
				MyApp.userScoreStats = (Statistics) in.readObject();
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			// nothing stored yet
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setStats() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(MyApp.getContext().openFileOutput(STATS_FILE, Context.MODE_PRIVATE));
			try {
				out.writeObject(MyApp.userScoreStats);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
