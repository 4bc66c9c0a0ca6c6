/*
 * A singleton that downloads mDownloadUrl with HttpURLConnection into mDownloadPath/mDownloadName
 * and reports to one DownLoadListener. start checks the three public fields, then runs
 * startDownLoad on a new thread when called from the main thread, or on the caller's thread
 * otherwise. The worker never calls the listener directly: it posts Messages to CallbackHandler,
 * whose handleMessage dispatches them on the looper the handler is bound to. isDownload stops a
 * second download from running while one is in progress.
 */
package com.zenvivo.oversea.recorder.util.download;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenvivo.oversea.recorder.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil implements BaseDownload {
    /**
     * Message.what codes shared by the send methods and CallbackHandler; any other value makes
     * handleMessage throw.
     */
    private static final int HANDLER_START = 0;                //开始
    private static final int HANDLER_PAUSE = 1;                //暂停
    private static final int HANDLER_PROCESS = 2;            //刷新进度
    private static final int HANDLER_COMPLETE = 3;            //完成
    private static final int HANDLER_FAIL = -1;                //失败

    /**
     * Created with Handler's no-argument constructor when the singleton is built, so it binds to
     * the looper of the thread that first calls getInstance. That thread must have a looper, or
     * construction throws.
     */
    private CallbackHandler handler = new CallbackHandler();

    /**
     * Public fields that callers set directly before start; all three must be non-empty.
     */
    public String mDownloadUrl = "";
    public String mDownloadPath = "";     //下载路径
    public String mDownloadName = "";     //下载名字

    private DownLoadListener downloadListener = null; //ui更新回调
    /**
     * Set and tested under the instance lock in startDownLoad and cleared in its finally block, so
     * every exit, early returns included, allows the next download.
     */
    private volatile Boolean isDownload = false;      //是否正在下载

    private static DownloadUtil instance;

    private DownloadUtil() {
    }

    public static DownloadUtil getInstance() {
        if (instance == null) {
            synchronized (DownloadUtil.class) {
                if (instance == null) {
                    instance = new DownloadUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 添加下载监听
     */
    public void addDownloadListener(DownLoadListener listener) {
        // Replaces any earlier listener. Set it before start, because CallbackHandler calls it
        // without a null check.
        this.downloadListener = listener;
    }

    /**
     * 开始下载文件
     */
    private void startDownLoad() {
        synchronized (this) {
            // The test and the set happen under one lock, so when two threads call start together,
            // only one download runs.
            if (isDownload) {
                return;
            }

            isDownload = true;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url;
            Log.i("xiazai", "下载地址: " + mDownloadUrl);
            url = new URL(mDownloadUrl);
            HttpURLConnection httpurlconnection = (HttpURLConnection) url.openConnection();
            httpurlconnection.setRequestProperty("Connection", "close");
            httpurlconnection.setRequestProperty("Content-Type", "application/vnd.android.package-archive");
            httpurlconnection.connect();

            is = httpurlconnection.getInputStream();
            // getContentLength is -1 when the server sends no length, so such responses fail here
            // before onStart is sent.
            int filesize = httpurlconnection.getContentLength();       //当前文件长度
            Log.i("xiazai", "当前文件长度 = " + filesize);
            if (filesize <= 0) {
                sendStartAndFail("未获取到文件大小", HANDLER_FAIL);
                return;
            }

            File fileFolder = new File(mDownloadPath);
            // mkdir creates only the last directory level; if a parent is missing, both tests fail
            // and the download stops with the folder error.
            if (!fileFolder.mkdir() && !fileFolder.exists()) {
                sendStartAndFail("创建文件夹失败", HANDLER_FAIL);
                return;
            }
            sendStartAndFail("", HANDLER_START); //开始下载了
            // FileOutputStream overwrites any existing file with this name.
            fos = new FileOutputStream(mDownloadPath + File.separator + mDownloadName);
            byte[] buf = new byte[1024 * 1024 * 10];
            int len = 0;
            int current = 0; //已下载字节数
            Log.i("xiazai", "开始下载" + "\n mDownloadUrl=" + mDownloadUrl);
            Log.i("xiazai", "开始下载" + "\n mDownloadName=" + mDownloadName);
            Log.i("xiazai", "开始下载" + "\n mDownloadPath=" + mDownloadPath);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                current += len;
                // The percent is computed in long so that current * 100 cannot overflow int. For
                // example, 500,000 of 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25. A message
                // is posted after every read, so the listener gets one onProcess per chunk.
                sendProcess(current, (int) ((current * 100L) / filesize));
                Log.i("xiazai", "当前下载进度" + ((current * 100L) / filesize) + "%");
            }
            Log.i("xiazai", "下载完毕");
            sendComplete();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, from a malformed url to a read error, is reported through onFail as
            // the fixed prefix plus the exception message.
            sendStartAndFail("异常" + e.getMessage(), HANDLER_FAIL);
            Log.e("xiazai", e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("xiazai", e.getMessage());
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("xiazai", e.getMessage());
                }
            }
            isDownload = false;
        }
    }

    @Override
    public void start() {
        // checkReady never returns false: an empty name, path or url throws NullTextException,
        // with the fields tested in that order.
        if (!checkReady(mDownloadName) || !checkReady(mDownloadPath) || !checkReady(mDownloadUrl)) {
            return;
        }
        // An unlocked early exit; the locked test in startDownLoad still decides.
        if (isDownload) return;
        // Network access is not allowed on the Android main thread, so the download moves to a new
        // thread. From any other thread it runs synchronously, and start returns only when the
        // download ends.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startDownLoad();
                }
            }).start();
        } else {
            startDownLoad();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void reStart() {

    }

    @Override
    public void finish() {

    }

    private boolean checkReady(String text) {
        if (TextUtils.isEmpty(text)) {
            throw new NullTextException("name or path or url is null text!");
        }
        return true;
    }

    /**
     * A ContentObserver built on the shared handler, so its onChange callbacks run on that
     * handler's looper.
     */
    public class DownloadObserver extends ContentObserver {

        public DownloadObserver() {
            super(handler);
        }
    }

    /**
     * 下载开始，或者是失败
     */
    private void sendStartAndFail(String content, int handleType) {
        // Used both for the start notice, with empty content, and for failures. The content
        // travels in msg.obj, and handleMessage casts it back to String.
        Log.d("xiazai", "状态=" + handleType + "\n内容" + content);
        Message msg = Message.obtain();
        msg.obj = content;
        msg.what = handleType;
        handler.sendMessage(msg);
    }

    /**
     * 刷新进度
     */
    private void sendProcess(int current, int progress) {
        Message msg = Message.obtain();
        // arg1 carries the bytes written so far and arg2 the percent; they reach onProcess as size
        // and process.
        msg.arg1 = current;
        msg.arg2 = progress;
        msg.what = HANDLER_PROCESS;
        handler.sendMessage(msg);
    }

    /**
     * 完成
     */
    private void sendComplete() {
        Message msg = Message.obtain();
        msg.what = HANDLER_COMPLETE;
        handler.sendMessage(msg);
    }

    public class CallbackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the handler's looper thread, so listener calls arrive there one at a time in
            // the order the worker posted them.
            switch (msg.what) {
                case HANDLER_FAIL:
                    downloadListener.onFail((String) msg.obj);
                    break;
                case HANDLER_START:
                    downloadListener.onStart();
                    break;

                case HANDLER_PROCESS:
                    downloadListener.onProcess(msg.arg1, msg.arg2);
                    break;
                case HANDLER_PAUSE:
                    break;
                case HANDLER_COMPLETE:
                    downloadListener.onComplete();
                    break;
                default:
                    // Any what value outside the five constants throws here.
                    throw new IllegalStateException("Unexpected value: " + msg.what);
            }
        }
    }
}
