/*
 * Stand-in for the app's server, which can't be reached here: one small NanoHTTPD server on a
 * loopback port (the JDK's own server refuses the paths with a double slash that the app sends),
 * over the users of stubs/users.csv, that serves the login, API and web hosts alike. It checks
 * credentials, issues and revokes random tokens, keeps device registrations, makes new PINs,
 * answers syncs from row numbers, and keeps and prints failure reports and the reset links it
 * would mail. Run alone: see the README.
 */
package com.app.workpulse.stubserver;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    static final long EXPIRES_IN = 2592000;

    private final NanoHTTPD server;
    private final List<User> users = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int lastRowNum;

    static class User {
        String userId, password, accessId, firstName, lastName, email, title, address;
        int empId, pin, rowNum;
        boolean active, admin;
        String deviceName = "", deviceId = "", deviceToken = "";
    }

    static class Session {
        final User user;
        final long expiresAt;

        Session(User user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    static class Reply {
        final int status;
        final JSONObject body;

        Reply(int status, JSONObject body) {
            this.status = status;
            this.body = body;
        }
    }

    public StubServer(int port, Path usersFile) throws IOException {
        List<String> lines = Files.readAllLines(usersFile, StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] f = line.split(",", -1);
            User user = new User();
            user.userId = f[0];
            user.password = f[1];
            user.accessId = f[2];
            user.empId = Integer.parseInt(f[3]);
            user.firstName = f[4];
            user.lastName = f[5];
            user.email = f[6];
            user.pin = Integer.parseInt(f[7]);
            user.title = f[8];
            user.address = f[9];
            user.active = Boolean.parseBoolean(f[10]);
            user.admin = Boolean.parseBoolean(f[11]);
            user.rowNum = ++lastRowNum;
            users.add(user);
        }
        server = new NanoHTTPD(InetAddress.getLoopbackAddress().getHostAddress(), port) {
            @Override
            public Response serve(IHTTPSession session) {
                return handle(session);
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stubServer = new StubServer(port, Paths.get(args.length > 1 ? args[1] : "stubs/users.csv"));
        System.out.println("Stub server listening on " + stubServer.getUrl());
    }

    /** The base URL that the app's workpulse.url setting takes. */
    public String getUrl() {
        return "http://" + server.getHostname() + ":" + server.getListeningPort() + "/";
    }

    /** The failure reports received so far, as posted. */
    public List<String> getReports() {
        return reports;
    }

    public void stop() {
        server.stop();
    }

    private NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession request) {
        Reply reply;
        try {
            String path = request.getUri().replaceAll("/+", "/").toLowerCase();
            String length = request.getHeaders().get("content-length");
            byte[] bytes = request.getInputStream().readNBytes(length == null ? 0 : Integer.parseInt(length));
            String body = new String(bytes, StandardCharsets.UTF_8);
            String authorization = request.getHeaders().get("authorization");
            synchronized (this) {
                reply = route(request.getMethod().name(), path, body, token(authorization));
            }
        } catch (IOException | JSONException | RuntimeException e) {
            reply = new Reply(400, message("Bad request: " + e.getMessage()));
        }
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.lookup(reply.status),
                "application/json", reply.body.toString());
    }

    private Reply route(String method, String path, String body, String token) throws JSONException {
        if (path.equals("/api/support/email")) {
            reports.add(body);
            System.out.println("Failure report: " + body);
            return new Reply(200, new JSONObject());
        }
        if (path.equals("/core/connect/token") && method.equals("POST")) {
            return token(form(body));
        }
        Session session = token == null ? null : sessions.get(token);
        if (session != null && session.expiresAt < System.currentTimeMillis()) {
            sessions.remove(token);
            session = null;
        }
        boolean open = path.equals("/api/account/forgotpassword") || path.equals("/api/account/forgotpin");
        if (session == null && (token != null || !open)) {
            return new Reply(401, new JSONObject().put("error", "invalid_token")
                    .put("error_description", "The access token is missing, expired or revoked."));
        }
        switch (method + " " + path) {
            case "GET /api/employee/info":
                return employeeInfo(session.user);
            case "POST /api/device/register":
                return registerDevice(session.user, new JSONObject(body));
            case "POST /api/knowledge/sync":
                return sync(session.user, new JSONObject(body));
            case "POST /api/account/forgotpassword":
                return forgotPassword(new JSONObject(body));
            case "POST /api/account/forgotpin":
                return forgotPin(new JSONObject(body));
            case "POST /api/account/logout":
                sessions.remove(token);
                return new Reply(200, new JSONObject());
            default:
                return new Reply(404, message("No such endpoint: " + method + " " + path));
        }
    }

    private Reply token(Map<String, String> form) throws JSONException {
        User caller = find(form.get("username"), form.get("accessId"));
        if (!"password".equals(form.get("grant_type")) || caller == null || !caller.password.equals(form.get("password"))) {
            return invalidGrant("The user name, password or access id is incorrect.");
        }
        User user = caller;
        if (form.containsKey("userId")) {
            if (!caller.admin) {
                return invalidGrant("The user is not an administrator.");
            }
            user = find(form.get("userId"), form.get("userAccessId"));
            if (user == null) {
                return invalidGrant("No user has that user id and access id.");
            }
        }
        String token = new BigInteger(160, random).toString(32);
        sessions.put(token, new Session(user, System.currentTimeMillis() + EXPIRES_IN * 1000));
        return new Reply(200, new JSONObject().put("access_token", token).put("token_type", "Bearer")
                .put("expires_in", EXPIRES_IN));
    }

    private Reply employeeInfo(User user) throws JSONException {
        return new Reply(200, new JSONObject().put("deviceName", user.deviceName).put("empID", user.empId)
                .put("accessID", user.accessId).put("userName", user.userId).put("firstName", user.firstName)
                .put("lastName", user.lastName).put("deviceID", user.deviceId).put("deviceToken", user.deviceToken));
    }

    private Reply registerDevice(User user, JSONObject request) throws JSONException {
        user.deviceName = request.getString("deviceName");
        user.deviceId = request.getString("deviceID");
        user.deviceToken = request.getString("token");
        return new Reply(200, new JSONObject());
    }

    private Reply sync(User user, JSONObject request) throws JSONException {
        double after = request.getDouble("lastRowNum");
        int newest = (int) after;
        JSONArray employees = new JSONArray();
        for (User employee : users) {
            if (!employee.accessId.equalsIgnoreCase(user.accessId)) {
                continue;
            }
            newest = Math.max(newest, employee.rowNum);
            if (employee.rowNum > after) {
                employees.put(new JSONObject().put("iId", employee.empId).put("firstName", employee.firstName)
                        .put("lastName", employee.lastName).put("title", employee.title)
                        .put("address", employee.address).put("pinNumber", employee.pin)
                        .put("status", employee.active).put("userAdmin", employee.admin));
            }
        }
        return new Reply(200, new JSONObject().put("lastRowNum", newest).put("employees", employees));
    }

    private Reply forgotPassword(JSONObject request) throws JSONException {
        String email = request.getString("email");
        for (User user : users) {
            if (user.email.equalsIgnoreCase(email)) {
                System.out.println("Reset link for " + email + ": " + getUrl() + "account/reset?key="
                        + new BigInteger(96, random).toString(32));
                return new Reply(200, message("A reset link has been mailed to " + email + "."));
            }
        }
        return new Reply(400, message("No account uses the email address " + email + "."));
    }

    private Reply forgotPin(JSONObject request) throws JSONException {
        for (User user : users) {
            if (user.userId.equalsIgnoreCase(request.getString("username"))
                    && user.password.equals(request.getString("password"))) {
                if (request.getBoolean("createNew")) {
                    user.pin = unusedPin(user.accessId);
                    user.rowNum = ++lastRowNum;
                }
                return new Reply(200, new JSONObject().put("pin", String.valueOf(user.pin))
                        .put("empId", String.valueOf(user.empId)));
            }
        }
        return new Reply(400, message("The user id or password is incorrect."));
    }

    private int unusedPin(String accessId) {
        while (true) {
            int pin = 1000 + random.nextInt(9000);
            boolean used = false;
            for (User user : users) {
                used |= user.accessId.equalsIgnoreCase(accessId) && user.pin == pin;
            }
            if (!used) {
                return pin;
            }
        }
    }

    private User find(String userId, String accessId) {
        for (User user : users) {
            if (user.userId.equalsIgnoreCase(userId) && user.accessId.equalsIgnoreCase(accessId)) {
                return user;
            }
        }
        return null;
    }

    private static Reply invalidGrant(String description) throws JSONException {
        return new Reply(400, new JSONObject().put("error", "invalid_grant").put("error_description", description));
    }

    private static JSONObject message(String text) {
        try {
            return new JSONObject().put("message", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The token of a "Bearer <token>" header, or null when there is none. */
    private static String token(String authorization) {
        if (authorization == null) {
            return null;
        }
        String[] parts = authorization.trim().split(" ");
        String token = parts[parts.length - 1];
        return token.isEmpty() || token.equals("null") ? null : token;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
