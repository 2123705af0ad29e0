package com.me.miniled3f.component;

/**
 * {@link ListLed} for port Mode Launching
 *
 */
public class ListLedPort extends ListLed {
	
}
