package com.obvifen.x3dgame.lib;

/**
 * Callback run by the notice, choice and permission screens when the player confirms.
 */
public interface X3DListener {
	void x3dCallback();
}
