// Stand-in for the ad SDK's message bean (not served by any registry): code, slot id and extra parameter.
package com.bravavik.android.view.bean;

public class MessageData {
    private final int code;
    private final int slotId;
    private final String extParam;

    public MessageData(int code, int slotId, String extParam) {
        this.code = code;
        this.slotId = slotId;
        this.extParam = extParam;
    }

    public int getCode() {
        return code;
    }

    public int getSlotId() {
        return slotId;
    }

    public String getExtParam() {
        return extParam;
    }
}
