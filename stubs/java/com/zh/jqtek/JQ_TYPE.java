package com.zh.jqtek;

/** Small working replacement for the JQ printer SDK's command modes (the SDK isn't served). */
public class JQ_TYPE {
	public enum MODE_ENLARGE {
		NORMAL(0x00), HEIGHT_DOUBLE(0x01), WIDTH_DOUBLE(0x10), HEIGHT_WIDTH_DOUBLE(0x11);

		final int value;

		MODE_ENLARGE(int value) {
			this.value = value;
		}
	}

	public enum MODE_ALIGN {
		ALIGN_LEFT(0), ALIGN_CENTER(1), ALIGN_RIGHT(2);

		final int value;

		MODE_ALIGN(int value) {
			this.value = value;
		}
	}
}
