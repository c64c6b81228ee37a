/*
 * Stand-in for the agent's API server, which can't be had here. It answers the app's controllers from
 * members, tokens and deposits kept in memory, and serves the two placeholder logos beside it.
 * Start it with: java stubs/ApiServer.java [port]   (port 8080 by default, Constant's default base URL)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    static class Member {
        String password;
        List<Json> gameAccounts = new ArrayList<>();
    }

    /** A JSON text, written as it is into the answer. */
    record Json(String text) {
        public String toString() {
            return text;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Member> members = new HashMap<>();
    private final Map<String, Member> tokens = new HashMap<>();
    private int deposits;

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in on http://localhost:" + apiServer.getPort() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json";
        if(exchange.getRequestMethod().equals("GET") && (path.equals("bank.png") || path.equals("support.png"))){
            body = Files.readAllBytes(Paths.get("stubs", path));
            type = "image/png";
        }else{
            Map<String, String> form = new HashMap<>();
            Map<String, Integer> sizes = new HashMap<>();
            readForm(exchange, form, sizes);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            body = answer(path, form, sizes, exchange.getRequestHeaders().getFirst("Authorization"), base)
                    .toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try(OutputStream out = exchange.getResponseBody()){
            out.write(body);
        }
    }

    private Json answer(String path, Map<String, String> form, Map<String, Integer> sizes,
                          String authorization, String base) {
        String phone = form.getOrDefault("phoneNumber", "");
        String agent = form.getOrDefault("agent", "");
        switch(path){
            case "register":
                if(phone.trim().isEmpty()) return error("phone number is required");
                if(members.containsKey(phone)) return error("phone number already registered");
                Member member = new Member();
                member.password = digits(6);
                member.gameAccounts.add(json("server", form.get("server"), "username", "a" + agent + "_" + phone));
                members.put(phone, member);
                return json("status", "success", "password", member.password, "account", member.gameAccounts.get(0));
            case "forget_password":
                if(!members.containsKey(phone)) return error("phone number not registered");
                members.get(phone).password = digits(6);
                return json("status", "success", "password", members.get(phone).password);
            case "login":
                Member login = members.get(form.getOrDefault("login", ""));
                if(login == null || !login.password.equals(form.get("password"))) return error("wrong login or password");
                String token = digits(32);
                tokens.put(token, login);
                return json("status", "success", "token", token);
            case "my_game_accounts":
            case "deposit":
                Member owner = tokens.get(form.getOrDefault("token", ""));
                if(owner == null || !form.get("token").equals(authorization)) return error("invalid token");
                if(path.equals("my_game_accounts")) return json("status", "success", "accounts", owner.gameAccounts);
                return json("status", "success", "deposit", json("id", ++deposits, "status", "P",
                        "credit", form.get("credit"), "bankTime", form.get("bankTime"), "type", form.get("type"),
                        "bankAcc", form.get("bankAcc"), "game", form.get("game"),
                        "slip", form.get("slip"), "slipSize", sizes.getOrDefault("slip", 0)));
            case "info":
                List<Json> banks = new ArrayList<>();
                for(String bank : new String[]{"Maybank", "CIMB"}){
                    String account = String.valueOf(Math.abs((bank + agent).hashCode()) % 9000000000L + 1000000000L);
                    banks.add(json("title", bank + ":Agent " + agent + ":" + account, "mobileImage", base + "bank.png"));
                }
                List<Json> supports = new ArrayList<>();
                supports.add(json("image", base + "support.png", "value", "agent" + agent + "@support"));
                return json("status", "success", "package", form.get("package"), "language", form.get("language"),
                        "agent", agent, "banks", banks, "supports", supports);
            default:
                return error("unknown call " + path);
        }
    }

    /** Reads a multipart form: text parts into form, and a file part's file name, with its size in sizes. */
    private static void readForm(HttpExchange exchange, Map<String, String> form, Map<String, Integer> sizes)
            throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        if(contentType == null || !contentType.contains("boundary=")) return;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String body = new String(bytes, StandardCharsets.ISO_8859_1);
        for(String part : body.split(java.util.regex.Pattern.quote(boundary))){
            int split = part.indexOf("\r\n\r\n");
            if(split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = quoted(headers, " name=\"");
            String fileName = quoted(headers, " filename=\"");
            if(name == null) continue;
            if(fileName != null){
                sizes.put(name, content.length());
                content = fileName;
            }
            form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String quoted(String headers, String key) {
        int start = headers.indexOf(key);
        if(start < 0) return null;
        start += key.length();
        return headers.substring(start, headers.indexOf('"', start));
    }

    private String digits(int count) {
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < count; i++) builder.append(random.nextInt(10));
        return builder.toString();
    }

    private static Json error(String message) {
        return json("status", "error", "message", message);
    }

    /** A JSON object from key, value pairs. */
    private static Json json(Object... pairs) {
        StringBuilder builder = new StringBuilder("{");
        for(int i = 0; i < pairs.length; i += 2){
            builder.append(i == 0 ? "" : ",").append(value(pairs[i])).append(':').append(value(pairs[i + 1]));
        }
        return new Json(builder.append('}').toString());
    }

    private static String value(Object value) {
        if(value == null) return "null";
        if(value instanceof Number || value instanceof Json) return value.toString();
        if(value instanceof List){
            List<String> items = new ArrayList<>();
            for(Object item : (List<?>) value) items.add(value(item));
            return "[" + String.join(",", items) + "]";
        }
        return "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
