/*
 * A raw list of MessageDto objects filled by copying role and content from each message of a
 * Messages collection in order; addMessage appends further ones.
 */
package openai;

import java.util.ArrayList;

import org.sil.app.lib.common.ai.openai.Message;
import org.sil.app.lib.common.ai.openai.Messages;

public class MessageList extends ArrayList {
    public MessageList(Messages messages) {
        // Copy the passed messages into our list object.
        for (Message message : messages) {
            this.addMessage(message.getRole(), message.getContent());
        }
    }

    public void addMessage(String role, String content) {
        this.add(new MessageDto(role, content));
    }
}
