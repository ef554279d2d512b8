package com.dalvino.uploadfile.core;

import android.app.Application;
import android.content.Context;

import com.dalvino.uploadfile.core.handler.ApkPushHandler;
import com.dalvino.uploadfile.core.handler.FileUploadHandler;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The TV's upload server, on HttpCore's HttpService: it listens on its port on all of the
 * device's addresses and serves each connection on a thread of its own. "/pushapk?url=…&attid=…"
 * pushes an APK (ApkPushHandler), "/upload" takes posted files (FileUploadHandler). The system
 * property "dalvino.remote.port", where set, gives the port instead of the one passed in, for a
 * device on which that port is taken.
 */
public class WebServer extends Thread {

    private final int port;

    private final HttpService httpService;

    private volatile ServerSocket serverSocket;

    private volatile boolean running;

    public WebServer(Context context, int port) {
        super("WebServer");
        this.port = Integer.getInteger("dalvino.remote.port", port);
        UriHttpRequestHandlerMapper handlers = new UriHttpRequestHandlerMapper();
        handlers.register("/pushapk", new ApkPushHandler((Application) context.getApplicationContext()));
        handlers.register("/upload", new FileUploadHandler());
        httpService = new HttpService(HttpProcessorBuilder.create()
                .add(new ResponseDate())
                .add(new ResponseServer("WebServer"))
                .add(new ResponseContent())
                .add(new ResponseConnControl())
                .build(), handlers);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));
            running = true;
            while (running) {
                Socket socket = serverSocket.accept();
                DefaultBHttpServerConnection connection = new DefaultBHttpServerConnection(8 * 1024);
                connection.bind(socket);
                Thread worker = new Thread(() -> serve(connection), "WebServer-connection");
                worker.setDaemon(true);
                worker.start();
            }
        } catch (IOException e) {
            if (running) {
                e.printStackTrace();
            }
        } finally {
            stopServer();
        }
    }

    /**
     * Answers the connection's requests until the phone closes it.
     */
    private void serve(DefaultBHttpServerConnection connection) {
        try {
            BasicHttpContext context = new BasicHttpContext();
            while (running && connection.isOpen()) {
                httpService.handleRequest(connection, context);
            }
        } catch (IOException | HttpException ignored) {
        } finally {
            try {
                connection.shutdown();
            } catch (IOException ignored) {
            }
        }
    }

    public void stopServer() {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
    }
}
