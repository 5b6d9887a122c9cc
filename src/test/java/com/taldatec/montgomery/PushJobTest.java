/*
 * Checks that the push service raises a notification when a moment is published by a different
 * client. The test starts the app and runs the PushService the app asked to start. It then uses
 * OtherClient, a raw socket speaking the same length-prefixed WHP framing, with generated blocking
 * protobuf stubs. Through it the test registers a second user and publishes moments until a
 * notification appears. Finally it checks the notification's title, text and the activity its tap
 * opens.
 */
package com.taldatec.montgomery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.protobuf.BlockingRpcChannel;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.RpcController;
import com.google.protobuf.ServiceException;
import com.taldatec.montgomery.fragment.LoginPage;
import com.taldatec.montgomery.provider.network.whp.Channels;
import com.taldatec.montgomery.service.PushService;
import com.wakakeeper.waka.WAKAP;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.prinelix.wormhole.whp.WHP;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A moment published by another client shows a notification. */
public class PushJobTest extends AppTestSupport {
    /** Another client of the server: its own connection and session, the same framing. */
    private static final class OtherClient implements BlockingRpcChannel {
        /**
         * The socket opens when the object is built. Because this field initializer can throw
         * IOException, the constructor has to declare it.
         */
        private final Socket socket = new Socket("localhost", Channels.SERVER_PORT);
        /**
         * Each response's guid replaces this value and is sent with the next request, so every
         * later call stays in the session the server gave.
         */
        private String guid = "";

        OtherClient() throws IOException {
        }

        @Override
        public Message callBlockingMethod(Descriptors.MethodDescriptor method, RpcController controller, Message request,
                Message responsePrototype) throws ServiceException {
            try {
                // The request holds a header with the current guid, the service's full name and
                // method name joined by a dot as uri, and the serialized request as content.
                byte[] body = WHP.Request.newBuilder().setHeader(WHP.Header.newBuilder().setGuid(guid))
                        .setUri(method.getService().getFullName() + "." + method.getName())
                        .setContent(request.toByteString()).build().toByteArray();
                // The frame is a 4-byte little-endian length followed by the body, sent in one
                // write. For example, a 300-byte body goes out as 304 bytes starting 2C 01 00 00.
                socket.getOutputStream().write(ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN)
                        .putInt(body.length).put(body).array());
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // readInt reads big-endian, so reverseBytes turns the value into the little-endian
                // length the server sent. Calls run one at a time, so the reply read here belongs
                // to the request just sent.
                byte[] reply = new byte[Integer.reverseBytes(in.readInt())];
                in.readFully(reply);
                WHP.Response response = WHP.Response.parseFrom(reply);
                guid = response.getHeader().getGuid();
                // The payload is parsed with the parser of the prototype the stub passed in.
                return responsePrototype.getParserForType().parseFrom(response.getContent());
            } catch (IOException e) {
                // Socket failures surface as ServiceException, the only checked exception this
                // method may throw.
                throw new ServiceException(e);
            }
        }
    }

    @Test
    public void momentOfAnotherClientShowsNotification() throws Exception {
        start();
        waitForPage(LoginPage.class); // the app has made its first call, as the push service will
        // Robolectric only records the service the app started. The test takes that intent and
        // builds, creates and starts PushService by hand.
        Robolectric.buildService(PushService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);

        String mobile = "13900001001";
        OtherClient other = new OtherClient();
        // The controller argument is null because this channel never reads it. The stub server
        // keeps the code it issues, so the test can read it back with getRegisterCode.
        WAKAP.ValidCodeService.newBlockingStub(other).validcodeCreateRegister(null, WAKAP.UserValidCode.newBuilder().setMobile(mobile).build());
        // Registering with that code must return code 0.
        assertEquals(0, WAKAP.UserService.newBlockingStub(other).register(null, WAKAP.UserRegister.newBuilder()
                .setMobile(mobile).setPassword("abc123").setVerify(server().getRegisterCode(mobile)).build()).getCode());

        // the push service connects in the background: publish again until it is connected
        ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // There are at most ten publishes, each followed by up to 2 s of pumping, and the loop
        // stops as soon as any notification exists.
        for (int tries = 0; notifications.getAllNotifications().isEmpty() && tries < 10; tries++) {
            WAKAP.MomentService.newBlockingStub(other).publishMoment(null,
                    WAKAP.PublishMoment.newBuilder().setMoment(WAKAP.Moment.newBuilder().setContent("今天天气很好")).build());
            for (long end = System.currentTimeMillis() + 2000; notifications.getAllNotifications().isEmpty() && System.currentTimeMillis() < end;) {
                pump();
            }
        }
        assertFalse("notification", notifications.getAllNotifications().isEmpty());
        Notification notification = notifications.getAllNotifications().get(0);
        // The title is the publishing user's mobile followed by a fixed suffix, and the text is
        // the moment's content.
        assertEquals(mobile + " 发布了新动态", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今天天气很好", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's tap intent targets Montgomery.
        assertEquals(Montgomery.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
