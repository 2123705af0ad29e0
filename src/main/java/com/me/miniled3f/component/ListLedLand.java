package com.me.miniled3f.component;

/**
 * {@link ListLed} for landscape mode
 */
public class ListLedLand extends ListLed {
	
}
