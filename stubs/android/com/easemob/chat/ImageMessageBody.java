// Stand-in for the EaseMob IM SDK's ImageMessageBody (com.easemob): an image message's content (a local file;
// the in-process IM passes the path on as it is).
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

    private final String localUrl;

    public ImageMessageBody(File imageFile) {
        this.localUrl = imageFile.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
