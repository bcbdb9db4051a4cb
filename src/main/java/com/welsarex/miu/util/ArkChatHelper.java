/*
 * Sends one chat-completion request through the Ark SDK and reports only success or failure to a
 * callback. sendRequestWithConfig reads toggles from the given preferences and rewrites the prompt
 * template with them. It then appends each argument as a "key: value" line, sends the text as a
 * single user message and blocks until a reply, an error or the timeout. Each call builds a fresh
 * service, but all calls share one static dispatcher and connection pool.
 */
package com.welsarex.miu.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.volcengine.ark.runtime.model.completion.chat.ChatCompletionChoice;
import com.volcengine.ark.runtime.model.completion.chat.ChatCompletionContentPart;
import com.volcengine.ark.runtime.model.completion.chat.ChatCompletionRequest;
import com.volcengine.ark.runtime.model.completion.chat.ChatCompletionResult;
import com.volcengine.ark.runtime.model.completion.chat.ChatMessage;
import com.volcengine.ark.runtime.model.completion.chat.ChatMessageRole;
import com.volcengine.ark.runtime.service.ArkService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;

public class ArkChatHelper {

	private static final String TAG = "ArkChatHelper";
	private static final String BASE_URL = "https://ark.cn-beijing.volces.com/api/v3";

	/**
	 * Up to five idle connections are kept, each for at most one second, and they are shared by
	 * every service this class builds.
	 */
	private static final ConnectionPool connectionPool = new ConnectionPool(5, 1L, TimeUnit.SECONDS);
	private static final Dispatcher dispatcher = new Dispatcher();

	public interface ChatCallback {
		void onFailure();
		void onSuccess(); //不处理Result，只通知成功
	}

	@Deprecated
	public static void sendRequest(Map<String, String> args, ChatCallback callback) {
		callback.onFailure();
	}

	public static void sendRequestWithConfig(Map<String, String> args, String apiKey, String endpointId, String prompt, SharedPreferences sp, ChatCallback callback) {
		// With no arguments there is nothing to ask, so the callback fails before any service is
		// built.
		if (args == null || args.isEmpty()) {
			callback.onFailure();
			return;
		}

		ArkService service = ArkService.builder()
				.dispatcher(dispatcher)
				.connectionPool(connectionPool)
				.baseUrl(BASE_URL)
				.apiKey(apiKey)
				.timeout(Duration.ofMinutes(5))
				.build();

		// A null preferences object behaves as if every toggle were off and every text empty.
		boolean isShowOfficial = sp != null && sp.getBoolean("is_show_official", false);
		boolean isOutputFormat = sp != null && sp.getBoolean("is_output_format", false);
		String customOutputFormat = sp != null ? sp.getString("custom_output_format", "") : "";
		boolean isAdditionalRequirements = sp != null && sp.getBoolean("is_additional_requirements", false);
		String additionalRequirements = sp != null ? sp.getString("additional_requirements", "") : "";
		StringBuilder finalPrompt = new StringBuilder();
		if (isOutputFormat && !customOutputFormat.isEmpty()) {
			// Swaps the text inside the "parse" value that starts with the option-A label, up to
			// the next quote, for the custom format; quoteReplacement keeps a $ or backslash in
			// that format from being read as a group reference.
			prompt = prompt.replaceAll("(\"parse\"\\s*:\\s*\")选项A：.*?\"", "$1选项A：" + java.util.regex.Matcher.quoteReplacement(customOutputFormat) + "\"");
		}if (isShowOfficial) {
			prompt = prompt.replace("...（B/C/D等结构同A）", "...（B/C/D等结构同A）\n" + "  \"完整解析\": {\n" + "    \"top\": 0,\n" + "    \"parse\": \"【完整解析】...\"\n" + "  },");
		}
		if (isAdditionalRequirements && !additionalRequirements.isEmpty()) {
			// replace swaps every occurrence of that character in the prompt, not only the first.
			prompt = prompt.replace("无", additionalRequirements);
		}
		finalPrompt.append(prompt).append("\n\n");
		// Lines follow the map's own iteration order; for example an entry subject=math adds the
		// line "subject: math".
		for (Map.Entry<String, String> entry : args.entrySet()) {
			finalPrompt.append(entry.getKey()).append(": ").append(entry.getValue()).append("\n");
		}
		ChatCompletionContentPart textPart = ChatCompletionContentPart.builder()
				.type("text")
				.text(finalPrompt.toString())
				.build();
		
		List<ChatCompletionContentPart> contentParts = new ArrayList<>();
		contentParts.add(textPart);
		ChatMessage message = ChatMessage.builder()
				.role(ChatMessageRole.USER)
				.multiContent(contentParts)
				.build();

		List<ChatMessage> messages = new ArrayList<>();
		messages.add(message);
		ChatCompletionRequest request = ChatCompletionRequest.builder()
				.model(endpointId)
				.messages(messages)
				.thinking(null)
				.build();
		try {
			// Runs synchronously on the calling thread and can wait up to the five-minute timeout
			// set on the service.
			ChatCompletionResult result = service.createChatCompletion(request);
			if (result == null || result.getChoices() == null || result.getChoices().isEmpty()) {
				callback.onFailure();
				return;
			}
			StringBuilder responseBuilder = new StringBuilder();
			for (ChatCompletionChoice choice : result.getChoices()) {
				if (choice.getMessage().getReasoningContent() != null) {
					Log.d(TAG, "推理内容：" + choice.getMessage().getReasoningContent());
				}
				responseBuilder.append(choice.getMessage().getContent());
			}
			Log.d(TAG, "AI 返回结果: " + responseBuilder.toString());
			callback.onSuccess();
		} catch (Exception e) {
			Log.e(TAG, "请求异常", e);
			Log.getStackTraceString(e);
			callback.onFailure();
		}
	}
}
