package com.valronia.main;

import com.example.backend.BackendServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the backend replacement once per test JVM, before any test (and so before the app's first HTTPS call). */
public class BackendFirst extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        BackendServer.startForTests();
    }
}
