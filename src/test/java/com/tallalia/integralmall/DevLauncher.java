/*
 * Runs LaunchMainActivity through JUnitCore from a plain main method and prints its results to
 * standard output. The process exits with 0 on success and 1 on any failure, so a build step can
 * check the status.
 */
package com.tallalia.integralmall;

import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the app under Robolectric outside surefire: mvn -q test-compile exec:exec@launch
 * (Robolectric's sandbox class loader is set up only by its JUnit runner, so this main runs {@link LaunchMainActivity}).
 */
public class DevLauncher {
    public static void main(String[] args) {
        JUnitCore core = new JUnitCore();
        core.addListener(new TextListener(System.out));
        Result r = core.run(LaunchMainActivity.class);
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
