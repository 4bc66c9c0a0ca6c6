/*
 * Streams a recording's PCM audio from the server in byte ranges, runs each part through native
 * noise cancelling, and hands every part to the callback as a WAV file. start sets the byte offset
 * and resets the noise-cancel flag. startDownload fetches one range, and write2File stores it and
 * converts it. The converter's completion then either requests the next range or stops. The part
 * size in range and the more-parts flag hasNextPart are fields shared by these asynchronous steps,
 * so they hold the values from the most recent reply.
 */
package com.zenvivo.oversea.recorder.util;

import android.content.Context;

import app.account2.RecordManager;

import audio.AudioConverter;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.jni.NoiseCancel;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.DownloadApi;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Response;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 降噪工具类
 */
public class NoiseCancelUtils {
    /**
     * Receives each converted part and any errors. While it is null, parts are still produced and
     * written, but nothing is delivered.
     */
    private OnNoiseCancelCallback noiseCancelCallback;
    /**
     * Bytes requested per part; 32000 bytes is one second at the rate stated in start. A range
     * header in any 200 reply replaces it for every later part.
     */
    private long range = 32000L;
    /**
     * Set from the end header of the latest reply. Any value other than "1", including a missing
     * header, means more parts follow.
     */
    private boolean hasNextPart;
    /**
     * True only until the first non-empty part is denoised, so only that part of each start call
     * passes true to the native routine.
     */
    private boolean isFirstExecuteNoiseCancel;

    /**
     * noiseCancel returns whether downloading should go on; false stops the chain after the
     * current part.
     */
    public interface OnNoiseCancelCallback {
        boolean noiseCancel(TbRecordInfo tbRecordInfo, File file, boolean hasNextPart);
        void noiseCancelError(String error);
    }
    /**
     * Empties the directory where write2File creates its temporary PCM and WAV files.
     */
    public static void clearNoiseTempDir(Context context) {
        String noiseCancelPath = IdeaCloudUtils.getIdeaCloudPath(context, "noise_cancel");
        FileUtils.clearDir(noiseCancelPath);
    }

    public void start(Context context, TbRecordInfo tbRecordInfo, int offset) {
        // offset is a position in ms; the PCM is 16 kHz mono 16-bit, 32 bytes a millisecond.
        isFirstExecuteNoiseCancel = true;
        // Example: an offset of 1500 gives byte position 48000.
        startDownload(context, tbRecordInfo, offset * 32L);
    }

    private void startDownload(Context context, TbRecordInfo tbRecordInfo, long startPosition) {
        Log.d("悦录播放_降噪", "startDownload 起点位置 = " + startPosition);
        // The request runs on an IO thread and results arrive on the main thread, so decoding,
        // native noise cancelling and file writing in onNext all run on the main thread.
        RM.getInstance().create(DownloadApi.class).
                downLoadAudioPcm(tbRecordInfo.fileId, startPosition, range).
                map(new Function<Response<ResponseBody>, ResponseBody>() {
                    @Override
                    public ResponseBody apply(Response<ResponseBody> responseBodyResponse) {
                        try {
                            Log.d("悦录播放_降噪", "startDownload 响应结果 = " + responseBodyResponse.code());
                            if (responseBodyResponse.code() == 200) {
                                Headers headers = responseBodyResponse.headers();
                                String end = headers.get("end");
                                hasNextPart = !"1".equals(end);
                                String range = headers.get("range");
                                if (range != null) {
                                    // The local range variable shadows the field, so the outer
                                    // instance is named explicitly to update the part size.
                                    NoiseCancelUtils.this.range = Long.parseLong(range);
                                }
                                return responseBodyResponse.body();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // RxJava 2 does not allow map to return null, so a non-200 reply or an
                        // unparsable range header ends the stream with an error instead of
                        // reaching onNext.
                        return null;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            byte[] bytes = responseBody.bytes();
                            short[] shorts = IdeaCloudUtils.byteArray2ShortArray(bytes);
                            Log.d("悦录播放_降噪", "startDownload 数据长度 = " + shorts.length);
                            // An empty part skips the native call and writes an empty file, and
                            // isFirstExecuteNoiseCancel stays true.
                            short[] denoising = new short[0];
                            if (shorts.length != 0) {
                                denoising = NoiseCancel.noiseCancel(isFirstExecuteNoiseCancel, shorts, shorts.length, 16000.0);
                                isFirstExecuteNoiseCancel = false;
                            }
                            // The denoised samples are computed either way; this flag only picks
                            // which array is written.
                            if (RecordManager.getInstance().enabled) {
                                write2File(context, tbRecordInfo, IdeaCloudUtils.shortArray2ByteArray(denoising), startPosition);
                            } else {
                                write2File(context, tbRecordInfo, IdeaCloudUtils.shortArray2ByteArray(shorts), startPosition);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("悦录播放_降噪", "降噪异常原因 " + e.getMessage());
                            if (noiseCancelCallback != null) {
                                noiseCancelCallback.noiseCancelError(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        // The callback always gets the fixed network message; the ErrorMsg status
                        // is only logged.
                        if (error != null) {
                            Log.e("悦录播放_降噪", "降噪异常原因 " + error.getStatus_msg());
                        }
                        if (noiseCancelCallback != null) {
                            noiseCancelCallback.noiseCancelError("网络异常");
                        }
                    }
                });
    }

    private void write2File(Context context, TbRecordInfo tbRecordInfo, byte[] bytes, long startPosition) {
        // The start position in the name ties each file to its byte offset, for example
        // start_position_48000_, and createTempFile adds a unique suffix so that parts do not
        // collide.
        String prefix = "start_position_" + startPosition + "_";
        Log.i("悦录播放_降噪", "降噪文件名称 = " + prefix);
        try {
            File tempFile = File.createTempFile(prefix, ".pcm", new File(IdeaCloudUtils.getIdeaCloudPath(context, "noise_cancel")));
            tempFile.deleteOnExit();
            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
            // The stream is closed in finally, so a failed write does not leave the file open; the
            // exception still reaches the outer catch and the callback.
            try {
                fileOutputStream.write(bytes);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            // The WAV goes beside the PCM file under the same name with .wav, so
            // start_position_48000_123.pcm becomes start_position_48000_123.wav.
            AudioConverter.convertPcmToWavWithListener(tempFile.getPath(), tempFile.getPath().replace(".pcm", ".wav"), new AudioConverter.ConvertCallback() {
                @Override
                public void complete(File file) {
                    // Defaults to true, so without a callback the chain keeps downloading until
                    // the server marks the last part.
                    boolean isFinishNotify = true;
                    if (noiseCancelCallback != null) {
                        Log.d("悦录播放_降噪", "回调文件给播放服务");
                        isFinishNotify = noiseCancelCallback.noiseCancel(tbRecordInfo, file, hasNextPart);
                    }
                    // 判断是否还需要继续下载
                    if (hasNextPart && isFinishNotify) {
                        // The next part begins right after this one: with start 48000 and range
                        // 32000 it requests from 80000. hasNextPart and range are read at
                        // completion time, from the latest reply.
                        startDownload(context, tbRecordInfo, startPosition + range);
                    } else {
                        Log.d("悦录播放_降噪", "文件下载结束 = " + tbRecordInfo.fileName);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (noiseCancelCallback != null) {
                noiseCancelCallback.noiseCancelError(e.getMessage());
            }
        }
    }

    public void setNoiseCancelCallback(OnNoiseCancelCallback noiseCancelCallback) {
        this.noiseCancelCallback = noiseCancelCallback;
    }
}
