/*
 * Runs ChatCompletionClient against an OkHttp MockWebServer, whose address reaches the client
 * through the openai.baseUrl system property set once before any test. Each test queues one canned
 * response and sends a fixed system and user message pair. It then reads the listener's calls back
 * from a queue in order, so callbacks made on the client's threads are checked on the test thread.
 */
package openai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.sil.app.lib.common.ai.openai.Message;
import org.sil.app.lib.common.ai.openai.Messages;
import org.sil.app.lib.common.ai.openai.ResponseListener;

class ChatCompletionClientTest {
    /**
     * Static so one server serves every test; responses are handed out in enqueue order, one for
     * each request.
     */
    private static final MockWebServer server = new MockWebServer();

    private final ChatCompletionClient client = new ChatCompletionClient("test-key");
    /**
     * A blocking queue lets callbacks on other threads pass events to the test thread. JUnit makes
     * one instance for each test method, so events never carry over between tests.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /** Records each call as "success:", "error:" or "failure:" and its text. */
    private class Recorder implements ResponseListener {
        public void onResponseSuccess(String response) { events.add("success:" + response); }
        public void onResponseError(String error) { events.add("error:" + error); }
        public void onFailure(String error) { events.add("failure:" + error); }
    }

    @BeforeAll
    static void startServer() throws Exception {
        server.start();
        // Set before any client call. With the /v1/ prefix, the request path becomes
        // /v1/chat/completions, as the streaming test checks.
        System.setProperty("openai.baseUrl", server.url("/v1/").toString());
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.shutdown();
    }

    private static String chunk(String text) {
        // One server-sent event: a data line with a JSON chunk, ended by a blank line. The text
        // goes in unescaped, so it must hold no quote or backslash.
        return "data: {\"choices\":[{\"index\":0,\"delta\":{\"content\":\"" + text + "\"}}]}\n\n";
    }

    private RecordedRequest chat(MockResponse response, boolean streamMode, ResponseListener listener)
            throws InterruptedException {
        server.enqueue(response);
        Messages messages = new Messages();
        messages.add(new Message("system", "Be brief"));
        messages.add(new Message("user", "Hi"));
        client.chat(messages, 0.5f, listener, streamMode);
        // Waits up to 5 seconds for the request to arrive and gives null if none does.
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    private void assertEvents(String... expected) throws InterruptedException {
        for (String event : expected) {
            assertEquals(event, events.poll(5, TimeUnit.SECONDS));
        }
        // After the expected events, 300 ms with nothing arriving shows that no extra call came.
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    void streamedChatGivesChunksInOrder() throws Exception {
        client.setModel("gpt-4");
        client.setUser("user-1");
        // The role-only chunk gives no event, since only the two texts and [DONE] are expected;
        // [DONE] itself goes to onResponseSuccess.
        String body = chunk("Hello ") + "data: {\"choices\":[{\"index\":0,\"delta\":{\"role\":\"assistant\"}}]}\n\n"
                + chunk("world") + "data: [DONE]\n\n";
        RecordedRequest request = chat(new MockResponse().setBody(body), true, new Recorder());

        assertEvents("success:Hello ", "success:world", "success:[DONE]");
        assertEquals("/v1/chat/completions", request.getPath());
        assertEquals("Bearer test-key", request.getHeader("Authorization"));
        // Checks the exact field order, the float 0.5f written as 0.5, and the setModel and
        // setUser values sent as model and user.
        assertEquals("{\"model\":\"gpt-4\",\"messages\":[{\"role\":\"system\",\"content\":\"Be brief\"},"
                + "{\"role\":\"user\",\"content\":\"Hi\"}],\"temperature\":0.5,\"stream\":true,\"user\":\"user-1\"}",
                request.getBody().readUtf8());
    }

    @Test
    void wholeChatGivesText() throws Exception {
        String body = "{\"choices\":[{\"index\":0,\"message\":{\"role\":\"assistant\",\"content\":\"Hi there\"}}]}";
        RecordedRequest request = chat(new MockResponse().setBody(body), false, new Recorder());

        assertEvents("success:Hi there");
        assertTrue(request.getBody().readUtf8().contains("\"stream\":false"));
    }

    @Test
    void errorsReachListener() throws Exception {
        // The error text is the HTTP reason phrase after the status code, Unauthorized here.
        chat(new MockResponse().setStatus("HTTP/1.1 401 Unauthorized"), true, new Recorder());
        assertEvents("error:Unauthorized");
        chat(new MockResponse().setStatus("HTTP/1.1 500 Server Error"), false, new Recorder());
        assertEvents("error:Server Error");
        // A malformed chunk stops the stream with one error after the good chunk before it, so
        // chunk B is never reported.
        chat(new MockResponse().setBody(chunk("A ") + "data: {broken\n\n" + chunk("B")), true, new Recorder());
        assertEvents("success:A ", "error:Error reading chat completion stream");
        chat(new MockResponse().setBody(chunk("A ") + chunk("B ") + chunk("C"))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY), true, new Recorder());
        assertEvents("success:A ", "failure:unexpected end of stream");
    }

    @Test
    void cancelFromListenerStopsStream() throws Exception {
        String body = chunk("one ") + chunk("two ") + chunk("three") + "data: [DONE]\n\n";
        chat(new MockResponse().setBody(body), true, new Recorder() {
            @Override
            public void onResponseSuccess(String response) {
                super.onResponseSuccess(response);
                // cancel is called from inside the callback, on the client's thread. Only the
                // first chunk is recorded, so no later chunk, [DONE], error or failure is reported
                // after it.
                client.cancel();
            }
        });

        assertEvents("success:one ");
    }

    @Test
    void newIdIsTenLowercaseLettersOrDigits() {
        // Checks the shape of one id only, not that ids differ between calls.
        assertTrue(client.newId().matches("[a-z0-9]{10}"));
    }
}
