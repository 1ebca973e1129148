/*
 * Gson fills choices from a reply body. getText then takes the first choice and prefers message
 * over delta, so one class reads both a whole completion and a streamed chunk.
 */
package openai;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of a chat/completions reply: a whole completion, or one chunk of a streamed one.
 */
public class ChatCompletion {
    @SerializedName("choices")
    private List<Choice> choices;

    public static class Choice {
        /** The whole reply, when not streamed. */
        @SerializedName("message")
        private MessageDto message;

        /** One streamed chunk of the reply. */
        @SerializedName("delta")
        private MessageDto delta;
    }

    /**
     * The first choice's text: its message content, or its delta content for a streamed chunk;
     * null when there is none.
     */
    public String getText() {
        if (choices == null || choices.isEmpty()) {
            return null;
        }
        Choice choice = choices.get(0);
        // A choice holding neither message nor delta also gives null.
        MessageDto dto = choice.message != null ? choice.message : choice.delta;
        return dto != null ? dto.getContent() : null;
    }
}
