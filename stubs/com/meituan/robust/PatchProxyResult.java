// Stand-in for the hot-patch runtime's PatchProxyResult (not served by any registry): whether a patch took the call, and its result.
package com.meituan.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
