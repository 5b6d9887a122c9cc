/*
 * Stand-in for the app's server (Channels: rpc.example, port 38080), which can't be had: a small
 * working replacement that keeps everything in memory. It speaks the WHP framing (a 4-byte
 * little-endian length, then a WHP.Request in and a WHP.Response out), dispatches on the URI
 * "<proto package>.<Service>.<method>" through the generated services, keeps a session per header
 * guid, prints the verification codes it "texts" (stand-in for the SMS gateway), serves uploaded
 * images over HTTP, answers keep-alive heartbeats and pushes a notice when a moment is published.
 * Shops and card privileges come from stubserver-data.txt beside this file.
 *
 * Settings (system properties): stub.port (38080), stub.http.port (RPC port + 1), stub.host (host
 * name in image URLs, localhost), stub.versionMin (1), stub.version, stub.updateUri.
 * Alone: java ... com.taldatec.montgomery.stubserver.StubServer [port [httpPort]].
 */
package com.taldatec.montgomery.stubserver;

import com.google.protobuf.BlockingService;
import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.RpcController;
import com.google.protobuf.ServiceException;
import com.google.protobuf.TextFormat;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taldatec.montgomery.provider.network.whp.Channels;
import com.wakakeeper.waka.WAKAP;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.prinelix.wormhole.whp.WHP;

public class StubServer implements WAKAP.AppService.BlockingInterface, WAKAP.UserService.BlockingInterface,
        WAKAP.ValidCodeService.BlockingInterface, WAKAP.CardService.BlockingInterface,
        WAKAP.MomentService.BlockingInterface, WAKAP.ShopService.BlockingInterface,
        WHP.SignalingService.BlockingInterface {

    private static final String MOBILE = "1[0-9]{10}", PASSWORD = "[0-9a-zA-Z]{6,18}", VERIFY = "[0-9]{6}";
    private static final long CODE_TTL = 10 * 60 * 1000L, CODE_INTERVAL = 60 * 1000L;
    private static final int PAGE_SIZE = 10;

    private final Map<String, BlockingService> services = new HashMap<String, BlockingService>();
    private final Map<String, Long> sessions = new ConcurrentHashMap<String, Long>(); // guid -> user id, 0: none
    private final Map<String, Account> accounts = new HashMap<String, Account>(); // by mobile
    private final Map<String, Code> registerCodes = new HashMap<String, Code>(), resetCodes = new HashMap<String, Code>();
    private final List<WAKAP.Moment> moments = new ArrayList<WAKAP.Moment>(); // newest first
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    private final Map<Long, WAKAP.Shop> shops = new HashMap<Long, WAKAP.Shop>();
    private final Map<String, WAKAP.CardCategory> categories = new HashMap<String, WAKAP.CardCategory>();
    private final List<String> feedbacks = new ArrayList<String>();
    private final Map<OutputStream, String> keepAlives = new ConcurrentHashMap<OutputStream, String>(); // -> guid
    private final ThreadLocal<String> guid = new ThreadLocal<String>();
    private final ThreadLocal<OutputStream> connection = new ThreadLocal<OutputStream>();
    private final SecureRandom random = new SecureRandom();
    private long ids = 1;
    private ServerSocket serverSocket;
    private HttpServer http;
    private String imageBase;

    private static final class Account {
        String password;
        WAKAP.UserInfo.Builder info;
        List<WAKAP.Card> cards = new ArrayList<WAKAP.Card>();
    }

    private static final class Code {
        final String value;
        final long time = System.currentTimeMillis();
        Code(String value) { this.value = value; }
    }

    private static final class NotLoginException extends ServiceException {
        NotLoginException() { super("NOTLOGIN"); }
    }

    public StubServer() {
        for (BlockingService s : new BlockingService[] { WAKAP.AppService.newReflectiveBlockingService(this),
                WAKAP.UserService.newReflectiveBlockingService(this), WAKAP.ValidCodeService.newReflectiveBlockingService(this),
                WAKAP.CardService.newReflectiveBlockingService(this), WAKAP.MomentService.newReflectiveBlockingService(this),
                WAKAP.ShopService.newReflectiveBlockingService(this), WHP.SignalingService.newReflectiveBlockingService(this) }) {
            services.put(s.getDescriptorForType().getFullName(), s);
        }
        // Lines "shop|<shopId>|<Shop as protobuf text>" and "card|<merchant, * for others>|<CardCategory as text>".
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    StubServer.class.getResourceAsStream("stubserver-data.txt"), "UTF-8"));
            for (String line; (line = in.readLine()) != null;) {
                String[] f = line.split("\\|", 3);
                if (line.startsWith("shop|")) {
                    WAKAP.Shop.Builder shop = WAKAP.Shop.newBuilder();
                    TextFormat.merge(f[2], shop);
                    shops.put(Long.valueOf(f[1]), shop.setShopId(Long.parseLong(f[1])).build());
                } else if (line.startsWith("card|")) {
                    WAKAP.CardCategory.Builder category = WAKAP.CardCategory.newBuilder();
                    TextFormat.merge(f[2], category);
                    categories.put(f[1], category.build());
                }
            }
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("stubserver-data.txt", e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", Channels.SERVER_PORT);
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stub.http.port", port + 1);
        new StubServer().start(port, httpPort);
        Thread.currentThread().join();
    }

    public void start(int port) throws IOException {
        start(port, Integer.getInteger("stub.http.port", port + 1));
    }

    public void start(int port, int httpPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        http.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/images/".length());
                byte[] image = images.get(name);
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
                exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
                if (image != null) {
                    exchange.getResponseBody().write(image);
                }
                exchange.close();
            }
        });
        http.start();
        imageBase = ("http://" + System.getProperty("stub.host", "localhost") + ":" + httpPort + "/images/").toLowerCase();
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(port));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "stub-server-connection");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        }, "stub-server");
        acceptor.setDaemon(true);
        acceptor.start();
        log("listening on port " + port + ", images at " + imageBase);
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
        for (OutputStream out : keepAlives.keySet()) {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
        http.stop(0);
        log("stopped");
    }

    /** The last registration code sent to the mobile and not used yet, or null. */
    public synchronized String getRegisterCode(String mobile) {
        return registerCodes.containsKey(mobile) ? registerCodes.get(mobile).value : null;
    }

    /** The last password reset code sent to the mobile and not used yet, or null. */
    public synchronized String getResetCode(String mobile) {
        return resetCodes.containsKey(mobile) ? resetCodes.get(mobile).value : null;
    }

    public synchronized List<String> getFeedbacks() {
        return new ArrayList<String>(feedbacks);
    }

    private static void log(String text) {
        System.out.println("[stub-server] " + text);
    }

    /** One connection: frames in, a response frame for each, until the client closes it. */
    private void serve(Socket socket) {
        OutputStream out = null;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = socket.getOutputStream();
            connection.set(out);
            while (true) {
                int length;
                try {
                    length = Integer.reverseBytes(in.readInt());
                } catch (EOFException e) {
                    break;
                }
                byte[] body = new byte[length];
                in.readFully(body);
                send(out, handle(WHP.Request.parseFrom(body)));
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            if (out != null) {
                keepAlives.remove(out);
            }
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    private static void send(OutputStream out, WHP.Response response) throws IOException {
        byte[] body = response.toByteArray();
        synchronized (out) {
            out.write(ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN).putInt(body.length).put(body).array());
            out.flush();
        }
    }

    private WHP.Response handle(WHP.Request request) {
        String session = request.getHeader().getGuid();
        if (!sessions.containsKey(session)) {
            session = UUID.randomUUID().toString();
            sessions.put(session, 0L);
        }
        guid.set(session);
        WHP.Response.Builder response = WHP.Response.newBuilder().setHeader(WHP.Header.newBuilder().setGuid(session));
        String uri = request.getUri();
        int dot = uri.lastIndexOf('.');
        BlockingService service = dot < 0 ? null : services.get(uri.substring(0, dot));
        Descriptors.MethodDescriptor method = service == null ? null : service.getDescriptorForType().findMethodByName(uri.substring(dot + 1));
        if (method == null) {
            log(uri + ": no such method");
            return response.setStatus(WHP.ResponseStatus.ERROR).setContent(ByteString.copyFromUtf8("no such method: " + uri)).build();
        }
        try {
            Message in = service.getRequestPrototype(method).getParserForType().parseFrom(request.getContent());
            Message out;
            synchronized (this) {
                out = service.callBlockingMethod(method, null, in);
            }
            return response.setStatus(WHP.ResponseStatus.OK).setContent(out.toByteString()).build();
        } catch (NotLoginException e) {
            log(uri + ": not logged in");
            return response.setStatus(WHP.ResponseStatus.NOTLOGIN).build();
        } catch (Exception e) {
            log(uri + ": " + e.getMessage());
            return response.setStatus(WHP.ResponseStatus.ERROR).setContent(ByteString.copyFromUtf8(String.valueOf(e.getMessage()))).build();
        }
    }

    private Account user() throws NotLoginException {
        Long id = sessions.get(guid.get());
        Account account = id == null || id == 0 ? null : account(id);
        if (account == null) {
            throw new NotLoginException();
        }
        return account;
    }

    private Account account(long userId) {
        for (Account a : accounts.values()) {
            if (a.info.getUserId() == userId) {
                return a;
            }
        }
        return null;
    }

    /** Keeps an uploaded image and returns it with the URLs it is served at (no content). */
    private WAKAP.WKMultimedia store(WAKAP.WKMultimedia media) {
        String fileName = media.getFileName().toLowerCase();
        String ext = fileName.matches(".*\\.[a-z0-9]{1,5}") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String name = (ids++) + ext;
        images.put(name, media.getContent().toByteArray());
        return WAKAP.WKMultimedia.newBuilder().setMeterialType(media.getMeterialType()).setFileName(media.getFileName())
                .setThumbnailUrl(imageBase + name).setFileUrlSd(imageBase + name).setFileUrlHd(imageBase + name).build();
    }

    // AppService

    @Override
    public WAKAP.App register(RpcController controller, WAKAP.App request) {
        int versionMin = Integer.getInteger("stub.versionMin", 1);
        int version = Integer.getInteger("stub.version", Math.max(versionMin, request.getVersion()));
        String uri = System.getProperty("stub.updateUri", "http://www.company.example/download.action");
        log("version check: " + request.getPackageName() + " (" + request.getPlatform() + ") version " + request.getVersion()
                + ", versionMin " + versionMin + (request.getVersion() < versionMin ? ": update required, " + uri : ": up to date"));
        return request.toBuilder().setVersion(version).setVersionMin(versionMin).setUri(uri).build();
    }

    @Override
    public WHP.Void doFeedback(RpcController controller, WAKAP.Feedback request) {
        feedbacks.add(request.getMessage());
        log("feedback: " + request.getMessage());
        return WHP.Void.getDefaultInstance();
    }

    // ValidCodeService

    private int sendCode(Map<String, Code> codes, String mobile, String purpose) {
        Code code = new Code(String.format("%06d", random.nextInt(1000000)));
        codes.put(mobile, code);
        log("SMS to " + mobile + ": your " + purpose + " code is " + code.value);
        return 0;
    }

    /** 0 and the code used up when it matches, else why not. */
    private static int checkCode(Map<String, Code> codes, String mobile, String verify) {
        Code code = codes.get(mobile);
        if (code == null) {
            return 20009;
        } else if (System.currentTimeMillis() - code.time > CODE_TTL) {
            codes.remove(mobile);
            return 20008;
        } else if (!code.value.equals(verify)) {
            return 20007;
        }
        codes.remove(mobile);
        return 0;
    }

    @Override
    public WAKAP.UserValidCode validcodeCreateRegister(RpcController controller, WAKAP.UserValidCode request) {
        String mobile = request.getMobile();
        Code last = registerCodes.get(mobile);
        int code = !mobile.matches(MOBILE) ? 20001 : accounts.containsKey(mobile) ? 20002
                : last != null && System.currentTimeMillis() - last.time < CODE_INTERVAL ? 20003
                : sendCode(registerCodes, mobile, "registration");
        return request.toBuilder().setCode(code).build();
    }

    @Override
    public WAKAP.UserValidCode validcodeCreateFindPassword(RpcController controller, WAKAP.UserValidCode request) {
        String mobile = request.getMobile();
        int code = mobile.isEmpty() ? 40006 : !accounts.containsKey(mobile) ? 40007 : sendCode(resetCodes, mobile, "password reset");
        return request.toBuilder().setCode(code).build();
    }

    // UserService

    @Override
    public WAKAP.UserLogin login(RpcController controller, WAKAP.UserLogin request) {
        Account account = accounts.get(request.getMobile());
        // An unknown mobile gets 40007 (not registered); the app shows its generic login failure.
        int code = account == null ? 40007 : !account.password.equals(request.getPassword()) ? 10007 : 0;
        WAKAP.UserLogin.Builder response = WAKAP.UserLogin.newBuilder().setCode(code);
        if (code == 0) {
            sessions.put(guid.get(), account.info.getUserId());
            response.setUserInfo(account.info);
        }
        log("login " + request.getMobile() + ": " + code);
        return response.build();
    }

    @Override
    public WAKAP.UserLogout logout(RpcController controller, WHP.Void request) {
        sessions.put(guid.get(), 0L);
        return WAKAP.UserLogout.newBuilder().setCode(0).build();
    }

    @Override
    public WAKAP.UserRegister register(RpcController controller, WAKAP.UserRegister request) {
        String mobile = request.getMobile(), password = request.getPassword(), verify = request.getVerify();
        int code = mobile.isEmpty() ? 30001 : password.isEmpty() ? 30002 : verify.isEmpty() ? 30003
                : !mobile.matches(MOBILE) ? 30006 : !password.matches(PASSWORD) ? 30007 : !verify.matches(VERIFY) ? 30008
                : accounts.containsKey(mobile) ? 30004 : checkCode(registerCodes, mobile, verify);
        WAKAP.UserRegister.Builder response = WAKAP.UserRegister.newBuilder().setCode(code);
        if (code == 0) {
            Account account = new Account();
            account.password = password;
            account.info = WAKAP.UserInfo.newBuilder().setUserId(ids++).setMobile(mobile);
            accounts.put(mobile, account);
            sessions.put(guid.get(), account.info.getUserId());
            response.setUserInfo(account.info);
        }
        log("register " + mobile + ": " + code);
        return response.build();
    }

    @Override
    public WAKAP.UserResetPassword resetPassword(RpcController controller, WAKAP.UserResetPassword request) {
        String mobile = request.getMobile();
        int code = mobile.isEmpty() ? 40006 : !accounts.containsKey(mobile) ? 40007
                : !request.getPassword().matches(PASSWORD) ? 40008 : !request.getVerify().matches(VERIFY) ? 40009
                : checkCode(resetCodes, mobile, request.getVerify());
        if (code == 0) {
            accounts.get(mobile).password = request.getPassword();
        }
        log("reset password " + mobile + ": " + code);
        return WAKAP.UserResetPassword.newBuilder().setCode(code).build();
    }

    @Override
    public WAKAP.UpdateUserInfo updateUserInfo(RpcController controller, WAKAP.UpdateUserInfo request) throws ServiceException {
        WAKAP.UserInfo.Builder info = user().info;
        WAKAP.UserInfo in = request.getUserInfo();
        if (in.hasName()) info.setName(in.getName());
        if (in.hasNickname()) info.setNickname(in.getNickname());
        if (in.hasSex()) info.setSex(in.getSex());
        if (in.hasBirthday()) info.setBirthday(in.getBirthday());
        if (in.hasAvatarImage()) info.setAvatarImage(store(in.getAvatarImage()));
        return WAKAP.UpdateUserInfo.newBuilder().setCode(0).setUserInfo(info).build();
    }

    // CardService

    @Override
    public WAKAP.Cards getCards(RpcController controller, WHP.Void request) throws ServiceException {
        return WAKAP.Cards.newBuilder().addAllCards(user().cards).build();
    }

    @Override
    public WAKAP.Card getCardInfo(RpcController controller, WAKAP.Card request) throws ServiceException {
        for (WAKAP.Card card : user().cards) {
            if (card.getCardId() == request.getCardId()) {
                return card;
            }
        }
        throw new ServiceException("会员卡不存在");
    }

    @Override
    public WAKAP.Card addCard(RpcController controller, WAKAP.Card request) throws ServiceException {
        Account account = user();
        WAKAP.CardCategory category = categories.containsKey(request.getTitle()) ? categories.get(request.getTitle()) : categories.get("*");
        WAKAP.Card card = WAKAP.Card.newBuilder().setCardId(ids++).setTitle(request.getTitle())
                .setCardNumber(request.getCardNumber()).setFrontImage(store(request.getFrontImage()))
                .setBackImage(store(request.getBackImage())).setCardCategory(category).build();
        account.cards.add(card);
        return card;
    }

    @Override
    public WHP.Void deleteCard(RpcController controller, WAKAP.Card request) throws ServiceException {
        for (Iterator<WAKAP.Card> i = user().cards.iterator(); i.hasNext();) {
            if (i.next().getCardId() == request.getCardId()) {
                i.remove();
                return WHP.Void.getDefaultInstance();
            }
        }
        throw new ServiceException("会员卡不存在");
    }

    // MomentService

    @Override
    public WAKAP.PublicMoment getPublicMoment(RpcController controller, WAKAP.PublicMoment request) {
        WAKAP.PublicMoment.Builder page = WAKAP.PublicMoment.newBuilder();
        for (WAKAP.Moment moment : moments) {
            if (page.getMomentsCount() == PAGE_SIZE) {
                break;
            }
            if (!request.hasBoundaryLine() || moment.getMomentId() < request.getBoundaryLine()) {
                // the author as they are now
                page.addMoments(moment.toBuilder().setUserInfo(account(moment.getUserInfo().getUserId()).info));
                page.setBoundaryLine(moment.getMomentId());
            }
        }
        return page.build();
    }

    @Override
    public WAKAP.PublishMoment publishMoment(RpcController controller, WAKAP.PublishMoment request) throws ServiceException {
        Account account = user();
        WAKAP.Moment.Builder moment = WAKAP.Moment.newBuilder().setMomentId(ids++).setContent(request.getMoment().getContent())
                .setPublishTime(System.currentTimeMillis()).setUserInfo(WAKAP.UserInfo.newBuilder().setUserId(account.info.getUserId()));
        for (WAKAP.WKMultimedia media : request.getMoment().getMultiMediasList()) {
            moment.addMultiMedias(store(media));
        }
        moments.add(0, moment.build());
        String author = account.info.getNickname().isEmpty() ? account.info.getMobile() : account.info.getNickname();
        WHP.Signalings notice = WHP.Signalings.newBuilder().addSignalings(WHP.Signaling.newBuilder()
                .setSignalingCategory(WHP.SignalingCategory.NOTICE).setTitle(author + " 发布了新动态")
                .setContent(request.getMoment().getContent())).build();
        int pushed = 0;
        for (Map.Entry<OutputStream, String> client : keepAlives.entrySet()) {
            if (!client.getValue().equals(guid.get())) { // the author's own client gets none
                try {
                    send(client.getKey(), WHP.Response.newBuilder().setStatus(WHP.ResponseStatus.OK).setContent(notice.toByteString()).build());
                    pushed++;
                } catch (IOException e) {
                    keepAlives.remove(client.getKey());
                }
            }
        }
        log("moment " + moment.getMomentId() + " by " + author + ", notice pushed to " + pushed + " client(s)");
        return WAKAP.PublishMoment.newBuilder().setCode(0).setMoment(moment.setUserInfo(account.info)).build();
    }

    // ShopService

    @Override
    public WAKAP.Shop getShopInfo(RpcController controller, WAKAP.Shop request) throws ServiceException {
        if (!shops.containsKey(request.getShopId())) {
            throw new ServiceException("商户不存在");
        }
        return shops.get(request.getShopId());
    }

    // SignalingService: the keep-alive connection

    @Override
    public WHP.Signalings signal(RpcController controller, WHP.Signalings request) {
        keepAlives.put(connection.get(), guid.get());
        log("heartbeat");
        return request;
    }
}
