// Stand-in for the EaseMob IM SDK's VoiceMessageBody (com.easemob): a voice message's content (a local file and
// its length in seconds).
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends MessageBody {

    private final String localUrl;
    private final int length;

    public VoiceMessageBody(File voiceFile, int length) {
        this.localUrl = voiceFile.getAbsolutePath();
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public int getLength() {
        return length;
    }
}
