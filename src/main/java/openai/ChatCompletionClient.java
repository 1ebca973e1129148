/*
 * Sends chat messages to the chat completions endpoint and reports replies to a ResponseListener,
 * either as one whole text or as a series of streamed pieces. chat copies the caller's Messages
 * into a MessageList and hands it to streamChat or completeChat, which build a ChatRequest with
 * the current model and user and enqueue it without blocking. A streamed response is read on its
 * own thread by readStreamEvents, and these threads are kept so cancel can interrupt them.
 */
package openai;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.ResponseBody;

import org.sil.app.lib.common.ai.openai.Messages;
import org.sil.app.lib.common.ai.openai.ResponseListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatCompletionClient {
    /**
     * Sent on every request as a Bearer token in the Authorization header.
     */
    private final String apiKey;
    private String model;
    private String user;
    /**
     * Reader threads started for streamed replies; created on first use, added to by streamChat
     * and emptied only by cancel.
     */
    private List threads;

    public ChatCompletionClient(String apiKey) {
        this.apiKey = apiKey;
        this.model = "gpt-3.5-turbo";
    }

    /**
     * Draws each of len characters uniformly from 36 lowercase letters and digits; len 0 or less
     * gives an empty string.
     */
    private static String randomId(int len) {
        StringBuilder str = new StringBuilder();
        final String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random rand = new Random();

        for (int i = 0; i < len; i++)
            str.append(chars.charAt(rand.nextInt(chars.length())));

        return str.toString();
    }

    private String authorization() {
        return "Bearer " + this.apiKey;
    }

    private String getModel() {
        return this.model;
    }

    private List getThreads() {
        if (this.threads == null) {
            this.threads = new ArrayList();
        }
        return this.threads;
    }

    /**
     * Handles a server-sent-event body: every non-blank line loses its first "data: ", the [DONE]
     * marker is forwarded as-is, and any other line is parsed as a ChatCompletion. Reading ends at
     * end of stream, on the first line that is not valid JSON, or once the thread is interrupted.
     */
    private void readStreamEvents(InputStream resp, ResponseListener responseListener) {
        // The stream is closed however reading ends, which releases the response body.
        try (resp) {
            InputStreamReader isr = new InputStreamReader(resp);
            BufferedReader reader = new BufferedReader(isr);
            String line;
            Gson gson = new Gson();

            while ((line = reader.readLine()) != null) {
                if (StringUtils.isNotEmpty(line)) {
                    // The prefix is removed wherever it first occurs; a line holding only the
                    // prefix is then blank and skipped.
                    line = line.replaceFirst("data: ", "").trim();
                    if (StringUtils.isNotEmpty(line)) {
                        // [DONE] reaches the same success callback as text, so the listener tells
                        // it apart by value; lines after it are still read.
                        if (line.equalsIgnoreCase("[DONE]")) {
                            // Task is done.
                            responseListener.onResponseSuccess("[DONE]");
                        }
                        else {
                            try {
                                // Each chunk's text goes to the listener; a chunk without text is
                                // passed over.
                                String text = gson.fromJson(line, ChatCompletion.class).getText();
                                if (StringUtils.isNotEmpty(text)) {
                                    responseListener.onResponseSuccess(text);
                                }
                            }
                            catch (JsonSyntaxException ex) {
                                // The line is not a completion object; reading ends.
                                responseListener.onResponseError("Error reading chat completion stream");
                                break;
                            }
                        }
                    }
                }
                // The flag is tested only between lines and cleared by the test, so a thread
                // blocked in readLine sees a cancel only when the next line arrives.
                if (Thread.interrupted()) {
                    break;
                }
            }
            reader.close();
            isr.close();
            resp.close();
        }
        catch (IOException ex) {
            // A stream that fails mid-read is reported, so the caller does not wait for more.
            responseListener.onFailure(ex.getMessage());
        }
    }

    /**
     * Network errors reach onFailure, with an unknown host turned into a fixed message; a failed
     * or bodiless HTTP response reaches onResponseError with its status message.
     */
    private void streamChat(MessageList messages, float temperature, ResponseListener responseListener) {
        ChatRequest request = new ChatRequest(this.getModel(), messages, temperature, true);
        request.setUser(this.getUser());
        Call<ResponseBody> call = ApiFactory.getApi().streamChatCompletion(this.authorization(), request);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, Throwable t) {
                String errMsg;
                if (t instanceof UnknownHostException) {
                    errMsg = "Unable to connect to server.";
                }
                else {
                    errMsg = t.getMessage();
                }
                responseListener.onFailure(errMsg);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The body is read on a new thread so the callback returns at once; the thread
                    // is recorded for cancel before it starts, so that a cancel from the listener
                    // reaches it.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            readStreamEvents(((ResponseBody) response.body()).byteStream(), responseListener);
                        }
                    };
                    Thread thr = new Thread(runnable);
                    getThreads().add(thr);
                    thr.start();
                }
                else {
                    responseListener.onResponseError(response.message());
                }
            }
        });
    }

    /**
     * Sends the same request with stream off; the parsed reply's text reaches onResponseSuccess
     * once, and every network error passes its own message to onFailure.
     */
    private void completeChat(MessageList messages, float temperature, ResponseListener responseListener) {
        ChatRequest request = new ChatRequest(this.getModel(), messages, temperature, false);
        request.setUser(this.getUser());
        Call<ChatCompletion> call = ApiFactory.getApi().chatCompletion(this.authorization(), request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                responseListener.onFailure(t.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    responseListener.onResponseSuccess(((ChatCompletion) response.body()).getText());
                }
                else {
                    responseListener.onResponseError(response.message());
                }
            }
        });
    }

    public String newId() {
        return ChatCompletionClient.randomId(10);
    }

    public String getUser() {
        return this.user;
    }

    /**
     * Copies messages before sending, so later changes to the caller's collection do not alter
     * this request; with streamMode the listener gets one success call per text piece, otherwise
     * one for the whole reply.
     */
    public void chat(Messages messages, float temperature, ResponseListener responseListener, boolean streamMode) {
        MessageList request = new MessageList(messages);

        if (streamMode) {
            streamChat(request, temperature, responseListener);
        }
        else {
            completeChat(request, temperature, responseListener);
        }
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Each recorded thread stops at its next interrupt check in readStreamEvents; clearing the
     * list keeps the same threads from being interrupted again.
     */
    public void cancel() {
        // If any streaming threads are in process, cancel them.
        for (Thread thr : (List<Thread>)this.getThreads()) {
            thr.interrupt();
        }
        this.getThreads().clear();
    }
}
