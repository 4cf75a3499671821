package com.bluetoothprint;

/** The Bluetooth printer's print action (kept by MSDApplication; nothing prints through it). */
public class PrintDataAction {
}
