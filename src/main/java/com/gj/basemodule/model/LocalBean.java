package com.gj.basemodule.model;

import java.util.List;

/**
 * The base info the app keeps in a local file (MFConfig.localBaseInfoFile): the chat bubble skins.
 */
public class LocalBean {
    public List<MbListDTO> mbList;

    /** One bubble skin: nine-patch images of the left (received) and right (sent) bubble, and its text colour. */
    public static class MbListDTO {
        public String leftImg9;
        public String rightImg9;
        public String color;
    }
}
