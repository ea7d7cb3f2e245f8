// Stand-in for the hot-patch runtime's ChangeQuickRedirect (not served by any registry): the interface a patch implements.
package com.meituan.robust;

/**
 * A loaded patch. {@code methodId} is "&lt;class name of the instance, or static&gt;:&lt;method
 * number&gt;".
 */
public interface ChangeQuickRedirect {
    boolean isSupport(String methodId, Object[] args);

    Object accessDispatch(String methodId, Object[] args);
}
