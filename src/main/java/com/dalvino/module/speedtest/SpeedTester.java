package com.dalvino.module.speedtest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures the line by downloading the test file, again and again, until stopped; the bytes
 * downloaded so far are read by the caller to work out the speed. A failed download ends the
 * test as finished.
 */
public class SpeedTester {

    private static final SpeedTester instance = new SpeedTester();

    /** Whether the test is over (stopped, or the download failed). */
    public volatile boolean finished = true;
    private volatile long downloadedBytes;
    private volatile int run;

    public static SpeedTester getInstance() {
        return instance;
    }

    /**
     * Starts downloading the file at the address from zero bytes, ending any earlier test.
     */
    public synchronized void start(final String url) {
        final int current = ++run;
        downloadedBytes = 0;
        finished = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[16384];
                try {
                    while (current == run) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        try (InputStream in = connection.getInputStream()) {
                            int n;
                            while (current == run && (n = in.read(buffer)) != -1) {
                                synchronized (SpeedTester.this) {
                                    if (current == run) {
                                        downloadedBytes += n;
                                    }
                                }
                            }
                        } finally {
                            connection.disconnect();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (current == run) {
                        finished = true;
                    }
                }
            }
        }).start();
    }

    /** The bytes downloaded since the test started or was reset. */
    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /** Ends the test. */
    public synchronized void stop() {
        run++;
        finished = true;
    }

    /** Ends the test and forgets the bytes counted. */
    public synchronized void reset() {
        stop();
        downloadedBytes = 0;
    }
}
