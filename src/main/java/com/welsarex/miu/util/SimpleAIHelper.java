/*
 * Sends one chat-completion request to the Ark service and reports the outcome through a callback.
 * Input is checked first. The system prompt and user text are then folded into a single user
 * message, and a client is built that shares a static connection pool and dispatcher. The request,
 * client and callback are handed to a DispatchRunnable on a new thread, so the caller returns at
 * once.
 */
package com.welsarex.miu.util;

import com.volcengine.ark.runtime.model.completion.chat.ChatCompletionContentPart;
import com.volcengine.ark.runtime.model.completion.chat.ChatCompletionRequest;
import com.volcengine.ark.runtime.model.completion.chat.ChatMessage;
import com.volcengine.ark.runtime.model.completion.chat.ChatMessageRole;
import com.volcengine.ark.runtime.service.ArkService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;

import unnamed.DispatchRunnable;
import unnamed.MathStringUtil;

public abstract class SimpleAIHelper {

    /**
     * Shared by every client built in sendChatRequest, so connections are reused across calls. It
     * keeps at most 5 idle connections and evicts each after 1 second idle.
     */
    public static final ConnectionPool connectionPool = new ConnectionPool(5, 1L, TimeUnit.SECONDS);
    public static final Dispatcher dispatcher = new Dispatcher();

    public interface ChatCallback {
        void onSuccess(String result);
        void onFailure(String error);
    }

    public static void sendChatRequest(String inputText, String apiKey, String modelId, String systemPrompt, ChatCallback callback) {
        // Empty input fails synchronously on the caller's thread before any network object is
        // built.
        if (inputText.isEmpty()) {
            callback.onFailure("文本内容为空");
            return;
        }
        // The system prompt is not sent as a separate system message. It is prefixed to the user
        // text inside one USER text part, separated by a blank line and a label.
        ChatCompletionContentPart part1 = ChatCompletionContentPart.builder()
                .type("text")
                .text(MathStringUtil.concat3(systemPrompt, "\n\n用户输入内容:\n", inputText))
                .build();
        List<ChatCompletionContentPart> multiContent = new ArrayList<>();
        multiContent.add(part1);
        ChatMessage chatMessage = ChatMessage.builder()
                .role(ChatMessageRole.USER)
                .multiContent(multiContent)
                .build();
        List<ChatMessage> messages = new ArrayList<>();
        messages.add(chatMessage);
        // A new client is built on every call, but it reuses the static dispatcher and pool. A
        // response may take up to five minutes.
        ArkService service = ArkService.builder()
                .dispatcher(dispatcher)
                .connectionPool(connectionPool)
                .baseUrl("https://ark.cn-beijing.volces.com/api/v3")
                .apiKey(apiKey)
                .timeout(Duration.ofMinutes(5))
                .build();
        ChatCompletionRequest request = ChatCompletionRequest.builder()
                .model(modelId)
                .messages(messages)
                .thinking(null)
                .build();
        // Work leaves the calling thread here, so any success or failure after this point reaches
        // the callback through DispatchRunnable.
        new Thread(
                new DispatchRunnable(service, 18, request, callback)
        ).start();
    }
}
