package com.obvifen.x3dgame.lib;

/**
 * Handler registered with PlatformInterfaceManager under a number.
 */
public interface PlatformInterface {
	String PlatformFunc(String data, int callback);
}
