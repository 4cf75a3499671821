/*
 * Holds one recording's length in seconds and the path of its file, both as public fields.
 */
package com.dalravik;

/** A finished voice recording: its length in seconds and its file. */
public class Recorder {
	public float time;
	public String filePathString;

	public Recorder(float time, String filePathString) {
		this.time = time;
		this.filePathString = filePathString;
	}
}
