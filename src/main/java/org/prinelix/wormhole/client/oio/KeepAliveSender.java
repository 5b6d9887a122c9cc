/*
 * Sends a heartbeat signal every 30 seconds on the shared keep-alive socket until its thread is
 * interrupted. Each pass reconnects if the socket is marked dead, then writes a length-prefixed
 * WHP.Request for the signaling uri carrying one HEART_BEAT signaling and the current session, and
 * marks the socket alive. Any failure closes the socket and marks it dead, so the next pass
 * reconnects.
 */
package org.prinelix.wormhole.client.oio;

import com.google.protobuf.CodedOutputStream;

import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.prinelix.wormhole.util.ProtobufUtil;
import org.prinelix.wormhole.whp.WHP;

public class KeepAliveSender extends Thread {

    private static final String SIGNAL_URL = "org.prinelix.wormhole.whp.SignalingService.signal";

    private KeepAliveProcessor.SocketWrapper socket;

    private WHP.Header header;

    private Log log;

    public KeepAliveSender(KeepAliveProcessor.SocketWrapper socket, WHP.Header header, Log log) {
        this.socket = socket;
        this.header = header;
        this.log = log;
    }

    @Override
    public void run() {
        while (!Thread.interrupted()) {
            try {
                log.debug("send signal");
                if (!socket.isAlived()) {
                    socket.connect();
                }
                OutputStream os = socket.getSocket().getOutputStream();

                CodedOutputStream cos = CodedOutputStream.newInstance(os);
                WHP.Request.Builder builder = WHP.Request.newBuilder();
                WHP.Header.Builder headerBuilder = WHP.Header.newBuilder();
                headerBuilder.mergeFrom(header);
                // As with RPC requests, the base header's guid is replaced by the session from the
                // shared serializer.
                headerBuilder.clearGuid();
                ProtobufUtil.setFieldIfNotNull(headerBuilder, WHP.Header.GUID_FIELD_NUMBER, WormholeOioClient.getSerializer().getSession());
                builder.setHeader(headerBuilder.build());
                builder.setUri(SIGNAL_URL);
                builder.setContent(WHP.Signalings.newBuilder().addSignalings(WHP.Signaling.newBuilder().setSignalingCategory(WHP.SignalingCategory.HEART_BEAT)).build().toByteString());
                WHP.Request request = builder.build();
                cos.writeFixed32NoTag(request.getSerializedSize());
                cos.writeRawBytes(request.toByteString());
                cos.flush();
                socket.setAlived(true);
            } catch (Exception e) {
                // Errors are caught per pass, so a failed send does not end the loop.
                socket.close();
                socket.setAlived(false);
                log.error("HeartBeat Send Error " + socket, e);
            }

            try {
                // The pause follows every pass, including a failed one, so a reconnect is tried at
                // most once per 30 seconds.
                Thread.sleep(1000 * 30);
            } catch (Exception e2) {
                log.error("Thread error", e2);
                // The interrupt that ended the sleep stops the loop.
                Thread.currentThread().interrupt();
            }
        }
    }

}
