package com.zh.jqtek;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Small working replacement for the JQ printer SDK's ESC/POS command builder (the SDK isn't
 * served): each call appends its command bytes to a buffer that esc_data_get hands to the printer.
 */
public class JQ_ESC_CMD {
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	private void put(int... bytes) {
		for (int b : bytes) {
			buffer.write(b);
		}
	}

	/** ESC @: resets the printer. */
	public void esc_init_printer() {
		put(0x1B, 0x40);
	}

	/** GS ! n: character size. */
	public void esc_char_enlarge(JQ_TYPE.MODE_ENLARGE mode) {
		put(0x1D, 0x21, mode.value);
	}

	/** ESC a n: alignment. */
	public void esc_align_set(JQ_TYPE.MODE_ALIGN mode) {
		put(0x1B, 0x61, mode.value);
	}

	/** Text in the printer's GBK code page. */
	public void esc_text_print(String text) {
		try {
			byte[] bytes = text.getBytes("GBK");
			buffer.write(bytes, 0, bytes.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** LF: prints the line. */
	public void esc_enter() {
		put(0x0A);
	}

	/** ESC $ nL nH: moves the print position of the current line to the given dot. */
	public void esc_leftmargin_set(short dots) {
		put(0x1B, 0x24, dots & 0xFF, (dots >> 8) & 0xFF);
	}

	public byte[] esc_data_get() {
		return buffer.toByteArray();
	}

	public int esc_length_get() {
		return buffer.size();
	}
}
