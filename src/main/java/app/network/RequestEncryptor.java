/*
 * Looks up the processor by id and takes its base URL and session. It POSTs the JSON body through
 * ResponseGuard.fetch, which runs the post on demand. post adds the session's token and sign
 * headers. It turns non-success statuses, a missing body and caught I/O errors into the
 * REQUEST_EXCEPTION text, so callers compare strings instead of catching exceptions.
 */
package app.network;

import app.config.AppConfig2;
import app.lifecycle2.SessionCache;
import app.renratia.CbasProcessorManager;
import app.renratia.processor.HxCbasProcessor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the analytics SDK's requests: POSTs the JSON body to the processor's base URL plus path,
 * with the session's token and sign as headers, through ResponseGuard's circuit breaker. Returns
 * the response text, or "request exception" when the request fails.
 */
public final class RequestEncryptor {
    public static final RequestEncryptor INSTANCE = new RequestEncryptor();
    public static final String REQUEST_EXCEPTION = "request exception";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared client with 15-second connect, read and write timeouts; reusing it lets OkHttp
     * pool connections across calls.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    private RequestEncryptor() {
    }

    public String encode(int processorId, String body, String path) {
        HxCbasProcessor processor = CbasProcessorManager.INSTANCE.getProcessor(processorId);
        AppConfig2 config = processor.getCbasConfig();
        SessionCache session = processor.getCollector();
        // Base URL and path are joined as is, so one of them must supply the slash between them.
        return ResponseGuard.INSTANCE.fetch(() -> post(config.getBaseUrl() + path, body, session));
    }

    String post(String url, String body, SessionCache session) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(body, JSON));
        if (session != null) {
            builder.header("token", session.getToken()).header("sign", session.getSign());
        }
        // try-with-resources closes the response on every path, releasing its connection. string()
        // reads the whole body before that close.
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                return REQUEST_EXCEPTION;
            }
            return responseBody.string();
        } catch (IOException | IllegalArgumentException e) {
            return REQUEST_EXCEPTION;
        }
    }
}
