package app.renratia.report;

import app.renratia.log.CbasLog;

import com.zenvivo.oversea.recorder.util.ServerManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reports an analytics SDK init failure: POSTs the error JSON to the analytics server's message
 * endpoint in the background.
 */
public final class ReportSender {
    public static final ReportSender instance = new ReportSender();
    public static final String PATH = "spider/api/v1/report/message";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();

    private ReportSender() {
    }

    public void send(String json) {
        String base = ServerManager.getInstance().getAddress(ServerManager.ADDRESS_CBAS);
        if (base == null || base.isEmpty()) {
            CbasLog.error("init error report not sent: no analytics server");
            return;
        }
        String url = base.endsWith("/") ? base + PATH : base + "/" + PATH;
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CbasLog.error("init error report failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
