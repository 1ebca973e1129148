/*
 * Immutable pair of role and text. The client test shows these written as the role and content of
 * each entry in the request's messages array, in list order.
 */
package org.sil.app.lib.common.ai.openai;

/**
 * One chat message: who says it (such as "system", "user" or "assistant") and its text.
 */
public class Message {
    private final String role;
    private final String content;

    public Message(String role, String content) {
        this.role = role;
        this.content = content;
    }

    public String getRole() { return this.role; }
    public String getContent() { return this.content; }
}
