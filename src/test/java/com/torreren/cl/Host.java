/*
 * Test helper that runs what the platform would run for the app. runUntil hands queued start
 * intents to the download service and advances the main looper until a condition holds.
 * serveSample starts the feed server on a fresh copy of the sample files, and texts flattens a
 * view tree into the strings it shows.
 */
package com.torreren.cl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torreren.cl.service.sync.DownLoadMainFeedService;
import com.torreren.stubs.StubServer;

import org.junit.rules.TemporaryFolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Does for the launcher and the tests what Android does for the app: starts the services that it
 * starts, and runs the main looper until what is awaited shows.
 */
final class Host {
    /**
     * Up to 500 rounds. Each round delivers the queued service intents, runs 50 ms of main-looper
     * time and checks done, then sleeps 10 ms of real time so background threads can progress.
     * Returns false if done never held.
     */
    static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        // One service instance handles its intents in turn, as on a device.
        ServiceController<DownLoadMainFeedService> service = null;
        for (int i = 0; i < 500; i++) {
            // getNextStartedService removes each intent it returns, so each intent is delivered
            // once; intents for other services are dropped.
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(DownLoadMainFeedService.class.getName()))
                    continue;
                if (service == null)
                    service = Robolectric.buildService(DownLoadMainFeedService.class).create();
                // The round number serves as the start id.
                service.withIntent(intent).startCommand(0, i);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean())
                return true;
            Thread.sleep(10);
        }
        return false;
    }

    /** The feed server stand-in, serving a copy of the sample folder. */
    static HttpServer serveSample(TemporaryFolder folder) throws IOException {
        // The path is relative to the working directory; Files.copy throws if a file already
        // exists, so each folder can be served only once.
        try (Stream<Path> files = Files.list(Paths.get("stubs/feed"))) {
            for (Path file : (Iterable<Path>) files::iterator)
                Files.copy(file, folder.getRoot().toPath().resolve(file.getFileName()));
        }
        // The server uses the fixed FEED_PORT, so it must be stopped before another is started.
        HttpServer server = StubServer.feed(folder.getRoot().toPath());
        server.start();
        return server;
    }

    /** The texts that a view shows, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Buttons and other TextView subclasses count too; a parent's text comes before its
        // children's.
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
