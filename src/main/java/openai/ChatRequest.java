/*
 * Request body for chat completions, written by Gson under the names in the SerializedName
 * annotations. Every field but user is fixed at construction; user is set afterwards and, left
 * null, is omitted from the JSON under Gson's default settings.
 */
package openai;

import com.google.gson.annotations.SerializedName;

public class ChatRequest {
    @SerializedName("model")
    private final String model;

    @SerializedName("messages")
    private final MessageList messages;

    @SerializedName("temperature")
    private final float temperature;

    @SerializedName("stream")
    private final boolean stream;

    @SerializedName("user")
    private String user;

    public ChatRequest(String model, MessageList messages, float temperature, boolean stream) {
        this.model = model;
        this.messages = messages;
        this.temperature = temperature;
        this.stream = stream;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
