package com.gj.basemodule.model;

import java.util.List;

/**
 * The base info the app keeps in a local file (MFConfig.localBaseInfoFile): the chat bubble skins, the video call waiting tips.
 */
public class LocalBean {
    public List<MbListDTO> mbList;
    /** Tips shown while a video call waits for an answer. */
    public List<String> videoTips;

    /** One bubble skin: nine-patch images of the left (received) and right (sent) bubble, and its text colour. */
    public static class MbListDTO {
        public String leftImg9;
        public String rightImg9;
        public String color;
    }
}
