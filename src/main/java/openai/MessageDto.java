/*
 * One chat message in a request, with an immutable role and content that Gson writes under the
 * keys role and content.
 */
package openai;

import com.google.gson.annotations.SerializedName;

public class MessageDto {

    @SerializedName("role")
    private final String role;

    @SerializedName("content")
    private final String content;

    public MessageDto(String role, String content) {
        this.role = role;
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }
}
