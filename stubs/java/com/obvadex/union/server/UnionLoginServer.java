package com.obvadex.union.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the union's login server, which can't be had here: a run or test starts it on the
 * host, port and path of verifyUrl. It answers the form that tokenVerify posts: a non-empty token
 * succeeds with the user (userId = the unique key, userName = the channel's user_id), an empty
 * one fails with a message.
 */
public class UnionLoginServer {
    private final HttpServer server;

    public UnionLoginServer(String verifyUrl) throws IOException {
        URL url = new URL(verifyUrl);
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = new HashMap<String, String>();
                Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                for (String pair : (body.hasNext() ? body.next() : "").split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    form.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
                }
                Map<String, Object> answer = new HashMap<String, Object>();
                String token = form.get("token");
                boolean valid = token != null && !token.isEmpty();
                answer.put("success", valid);
                if (valid) {
                    answer.put("msg", "验证成功");
                    answer.put("userId", form.get("unique_key"));
                    answer.put("userName", form.get("user_id"));
                    answer.put("token", token);
                } else {
                    answer.put("msg", "token无效，请重新登录");
                }
                byte[] bytes = new JSONObject(answer).toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
