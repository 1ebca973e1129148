/*
 * Stand-in for the OpenAI chat completions service, for runs on this machine: it echoes the text
 * of the request's last message back, whole or streamed a word a chunk. It is not the service.
 * Start: java -cp 'target/dependency/*' stubs/ChatServer.java PORT
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ChatServer {
    private static final Gson GSON = new Gson();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/chat/completions", ChatServer::handle);
        server.start();
        System.out.println("Chat stand-in listening on http://127.0.0.1:" + port + "/v1/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (!exchange.getRequestMethod().equals("POST")) {
            exchange.sendResponseHeaders(405, -1);
        }
        else if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isBlank()) {
            // Any non-blank bearer token is accepted here, unlike the real service, which answers
            // 401 to a key it does not know.
            exchange.sendResponseHeaders(401, -1);
        }
        else {
            JsonObject request = GSON.fromJson(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            JsonArray messages = request.getAsJsonArray("messages");
            String text = messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString();
            boolean stream = request.has("stream") && request.get("stream").getAsBoolean();

            exchange.getResponseHeaders().set("Content-Type", stream ? "text/event-stream" : "application/json");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                if (stream) {
                    // One chunk a word, each with the space that follows it.
                    for (String word : text.split("(?<=\\s)(?=\\S)")) {
                        out.write(("data: " + completion("delta", word) + "\n\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                    out.write("data: [DONE]\n\n".getBytes(StandardCharsets.UTF_8));
                }
                else {
                    out.write(completion("message", text).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        exchange.close();
    }

    /**
     * A completion whose one choice holds the text under key ("message" or "delta").
     */
    private static String completion(String key, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("role", "assistant");
        message.addProperty("content", text);
        JsonObject choice = new JsonObject();
        choice.addProperty("index", 0);
        choice.add(key, message);
        JsonArray choices = new JsonArray();
        choices.add(choice);
        JsonObject completion = new JsonObject();
        // The reply carries only object and choices, while the real service's completions also
        // carry fields such as id, created and model.
        completion.addProperty("object", key.equals("delta") ? "chat.completion.chunk" : "chat.completion");
        completion.add("choices", choices);
        return GSON.toJson(completion);
    }
}
