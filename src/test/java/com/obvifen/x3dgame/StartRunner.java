package com.obvifen.x3dgame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command. It launches X3DGameActivity through create, start and
 * resume, as Android does, and prints what reached GameMain and the platform SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    public void start() {
        X3DGameActivity activity = Robolectric.buildActivity(X3DGameActivity.class).setup().get();
        System.out.println("X3DGameActivity resumed: " + !activity.isFinishing());
        System.out.println("platform function 1 (network type): " + activity.CallPlatformFunc(1, "", 0));
        System.out.println("platform function 2 (app version): " + activity.CallPlatformFunc(2, "", 0));
        for (String line : Game.unity()) {
            System.out.println("Unity  " + line);
        }
        for (String line : Game.sdk()) {
            System.out.println("SDK    " + line);
        }
    }
}
