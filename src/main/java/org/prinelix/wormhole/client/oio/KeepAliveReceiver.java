package org.prinelix.wormhole.client.oio;

import com.google.protobuf.RpcCallback;

import java.io.DataInputStream;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.prinelix.wormhole.whp.WHP;

/**
 * Reads the frames the server sends on the keep-alive socket (a 4-byte little-endian length, then
 * a WHP.Response whose content is WHP.Signalings) and hands each signaling to the callback. A read
 * failure closes the socket and marks it dead, so the sender reconnects; meanwhile this thread
 * waits.
 */
public class KeepAliveReceiver extends Thread {

    private static final int WAIT = 1000;

    private KeepAliveProcessor.SocketWrapper socket;

    private RpcCallback<WHP.Signaling> callback;

    private Log log;

    public KeepAliveReceiver(KeepAliveProcessor.SocketWrapper socket, RpcCallback<WHP.Signaling> callback, Log log) {
        this.socket = socket;
        this.callback = callback;
        this.log = log;
    }

    @Override
    public void run() {
        while (!Thread.interrupted()) {
            Socket s = socket.getSocket();
            if (s == null || !socket.isAlived()) {
                pause();
                continue;
            }
            try {
                DataInputStream is = new DataInputStream(s.getInputStream());
                int length = Integer.reverseBytes(is.readInt());
                byte[] body = new byte[length];
                is.readFully(body);
                WHP.Response response = WHP.Response.parseFrom(body);
                if (response.getStatus() == WHP.ResponseStatus.OK && response.hasContent()) {
                    for (WHP.Signaling signaling : WHP.Signalings.parseFrom(response.getContent()).getSignalingsList()) {
                        callback.run(signaling);
                    }
                }
            } catch (Exception e) {
                // Only the socket that failed is marked dead, not one the sender has since opened.
                if (s == socket.getSocket()) {
                    socket.close();
                    socket.setAlived(false);
                }
                log.error("Signal Receive Error " + socket, e);
                pause();
            }
        }
    }

    private void pause() {
        try {
            Thread.sleep(WAIT);
        } catch (InterruptedException e) {
            interrupt();
        }
    }

}
