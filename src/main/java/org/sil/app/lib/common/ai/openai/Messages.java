package org.sil.app.lib.common.ai.openai;

import java.util.ArrayList;

/**
 * The caller's ordered list of chat messages.
 */
public class Messages extends ArrayList<Message> {
}
