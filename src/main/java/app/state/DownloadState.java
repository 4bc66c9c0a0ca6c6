/*
 * Download lifecycle states; all() builds a new array of every constant, in declaration order, on
 * each call.
 */
package app.state;

public enum DownloadState {
    none, // 没开始下载
    waiting,//等待排队
    downloading, // 正在下载
    pause, // 下载暂停
    fail,
    finish; // 下载结束

    public static DownloadState[] all() {
        return new DownloadState[]{none, waiting, downloading, pause, fail, finish};
    }
}
