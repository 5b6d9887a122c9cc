/*
 * Sets up a heartbeat connection. run creates one SocketWrapper, starts a KeepAliveSender thread
 * and a KeepAliveReceiver thread that share it, and then returns. SocketWrapper holds the address,
 * the current socket and an alived flag that the threads use to decide when to reconnect.
 */
package org.prinelix.wormhole.client.oio;

import com.google.protobuf.RpcCallback;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.prinelix.wormhole.inet.Addressor;
import org.prinelix.wormhole.logging.WormholeLog;
import org.prinelix.wormhole.whp.WHP;

public class KeepAliveProcessor implements Runnable {

    private Log log = new WormholeLog();

    private WHP.Header header;
    private Addressor addressor;
    private RpcCallback<WHP.Signaling> callback;

    public KeepAliveProcessor(Addressor addressor, WHP.Header header, RpcCallback<WHP.Signaling> callback) {
        this.header = header;
        this.addressor = addressor;
        this.callback = callback;
    }

    public void setLog(Log log) {
        this.log = log;
    }

    @Override
    public void run() {
        // Both threads get the same wrapper, so a reconnect by one is seen by the other through
        // the volatile socket field.
        SocketWrapper socket = new SocketWrapper(addressor);
        new KeepAliveSender(socket, header, log).start();
        new KeepAliveReceiver(socket, callback, log).start();
    }

    static final class SocketWrapper {
        private Addressor addressor;
        private volatile Socket socket;
        private boolean alived;

        public SocketWrapper(Addressor addressor) {
            this.addressor = addressor;
        }

        public void connect() throws Exception {
            // Any existing socket is closed first, so each connect leaves at most one open socket
            // in this wrapper.
            if (this.socket != null) {
                close();
            }
            this.socket = new Socket();
            socket.setKeepAlive(true);
            // Reads block for at most 60 seconds, which is twice the sender's 30-second period.
            socket.setSoTimeout(1000 * 60);
            socket.setTcpNoDelay(true);
            socket.setReuseAddress(true);
            // Linger on with a zero timeout makes close drop unsent data and reset the connection
            // at once.
            socket.setSoLinger(true, 0);
            socket.connect(new InetSocketAddress(addressor.getHost(), addressor.getPort()), addressor.getTimeout());
            alived = true;

        }

        public Socket getSocket() {
            return socket;
        }

        public void close() {
            if (this.socket != null) {
                try {
                    this.socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public Addressor getAddressor() {
            return addressor;
        }

        public boolean isAlived() {
            return alived;
        }

        public void setAlived(boolean alived) {
            this.alived = alived;
        }

        @Override
        public String toString() {
            // Used in error logs to show which endpoint failed and whether it was marked alive.
            return new StringBuilder().append(this.getClass().getSimpleName()).append("(Host:").append(addressor.getHost()).append(" Port:").append(addressor.getPort()).append(" Timeout:")
                    .append(addressor.getTimeout()).append(" Alived:").append(isAlived()).toString();
        }

    }
}
