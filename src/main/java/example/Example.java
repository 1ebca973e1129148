/*
 * Runs each part once from the command line. It classifies every link argument after the first,
 * parses the label file named first, and prints its properties and segments. It then sends one
 * user message to the chat twice, streamed and then whole. A CountDownLatch for each mode holds
 * main until the listener reports success, error or failure, and only then is the next request
 * sent.
 */
package example;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import content.ScriptureBuilder;
import content.ScriptureSegment;
import deeplink.DeepLink;
import openai.ChatCompletionClient;
import org.sil.app.lib.common.ai.openai.Message;
import org.sil.app.lib.common.ai.openai.Messages;
import org.sil.app.lib.common.ai.openai.ResponseListener;
import scripture.ReferenceParser;

/**
 * What an app does with each part: java example.Example LABEL_FILE [LINK ...]. The chat's API key
 * comes from OPENAI_API_KEY, and the service from -Dopenai.baseUrl.
 */
public class Example {
    public static void main(String[] args) throws IOException, InterruptedException {
        // Starts at 1 because args[0] is the label file; with no arguments, args[0] below throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 1; i < args.length; i++) {
            System.out.println(args[i] + " -> " + new DeepLink(args[i]).getType());
        }

        ScriptureBuilder builder = new ScriptureBuilder();
        // parse fills the builder's document in place, so the results are read back from builder,
        // not from a return value.
        new ReferenceParser().parse(Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8), builder, null);
        System.out.println(builder.getDocument().getProperties());
        for (ScriptureSegment segment : builder.getDocument().getSegments()) {
            System.out.println(segment.getStart() + "-" + segment.getEnd() + " " + segment.getLevel()
                    + " reference=" + segment.getReference() + " subVerse=" + segment.getSubVerse()
                    + " occurrence=" + segment.getOccurrence() + " punctuation=" + segment.getPunctuation()
                    + " heading=" + segment.getHeading());
        }

        ChatCompletionClient client = new ChatCompletionClient(System.getenv().getOrDefault("OPENAI_API_KEY", ""));
        Messages messages = new Messages();
        messages.add(new Message("user", "In the beginning was the Word"));
        for (boolean streamMode : new boolean[] { true, false }) {
            // A fresh latch for each pass, since a latch stays open once counted down; one
            // countDown from any callback releases await.
            CountDownLatch done = new CountDownLatch(1);
            client.chat(messages, 0.7f, new ResponseListener() {
                @Override
                public void onResponseSuccess(String response) {
                    // Whole mode finishes on its single success. Stream mode prints chunks on one
                    // line until the [DONE] marker, then ends the line.
                    if (!streamMode || response.equals("[DONE]")) {
                        System.out.println(streamMode ? "" : response);
                        done.countDown();
                    }
                    else {
                        System.out.print(response);
                    }
                }

                @Override
                public void onResponseError(String error) {
                    System.out.println("Error: " + error);
                    done.countDown();
                }

                @Override
                public void onFailure(String error) {
                    System.out.println("Failure: " + error);
                    done.countDown();
                }
            }, streamMode);
            done.await();
        }
        System.exit(0);
    }
}
