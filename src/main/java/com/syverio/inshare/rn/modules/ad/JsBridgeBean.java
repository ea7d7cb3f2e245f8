/*
 * A plain data holder with public fields: osType defaults to "1" and logType to 0, the rest to
 * null.
 */
package com.syverio.inshare.rn.modules.ad;

public class JsBridgeBean {
    /**
     * prizeTitle : 关联的奖励
     * logType : 用于上报的日志类型
     */
    public String type;
    public String pid;
    public String ua;
    public String osType = "1";
    public String adType;
    public String requestId;
    public String prizeTitle;
    public int logType;
}
