package com.obvifen.x3dgame.lib;

/**
 * Handler registered with PlatformInterfaceManager under a string.
 */
public interface PlatformInterfaceString {
	String PlatformFunc(String data, String callback);
}
