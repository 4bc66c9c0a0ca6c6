// Stand-in for the WeChat Open SDK's com.tencent.mm.opensdk.modelmsg.WXMediaMessage (not served here):
// a shared message; setThumbImage stores the thumbnail as JPEG bytes, as the SDK does.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public final void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }

    /** The shared content: a web page, an image. */
    public interface IMediaObject {
    }
}
