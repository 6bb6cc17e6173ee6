/* Stand-in for the Tencent Cloud IM SDK (V2 API): the custom element of a message (app-defined bytes). */
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    private byte[] data;
    private final String description;
    private final byte[] extension;

    V2TIMCustomElem(byte[] data, String description, byte[] extension) {
        this.data = data;
        this.description = description;
        this.extension = extension;
    }

    public byte[] getData() {
        return data;
    }

    /** Changes the local copy of the message (the other party's copy keeps its data). */
    public void setData(byte[] data) {
        this.data = data;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getExtension() {
        return extension;
    }
}
