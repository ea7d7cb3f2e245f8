// Stand-in for the ad SDK's message bean (not served by any registry): code, slot id and extra parameter.
package com.bravavik.android.view.bean;

public class MessageData {
    private int code;
    private int slotId;
    private String extParam;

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
