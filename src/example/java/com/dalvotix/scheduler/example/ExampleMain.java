package com.dalvotix.scheduler.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the example: runs ExampleRun under Robolectric, which stands in for Android here. The
 * arguments come in the system property example.args: an optional appointments file (or - for the
 * built-in ones) and an optional output folder for the screenshots.
 */
public final class ExampleMain {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader() + ": " + failure.getMessage());
            System.err.println(failure.getTrace());
        }
        int exitCode = result.wasSuccessful() ? 0 : 1;
        System.out.println("exit code " + exitCode);
        System.exit(exitCode);
    }
}
