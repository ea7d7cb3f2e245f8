// Stand-in for the hot-patch runtime's PatchProxy (not served by any registry): routes a patched method call to the loaded patch, if any.
package com.meituan.robust;

public class PatchProxy {
    private PatchProxy() {
    }

    /**
     * Without a patch the call is not supported. With one, the method id is the class name of
     * {@code thiz} (or "static" for a static method) + ":" + {@code methodNumber}; when the patch
     * supports that id, its {@code accessDispatch} result is returned as supported.
     */
    public static PatchProxyResult proxy(Object[] args, Object thiz, ChangeQuickRedirect redirect,
                                         boolean isStatic, int methodNumber, Class<?>[] paramTypes,
                                         Class<?> returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect == null) {
            return result;
        }
        String owner = isStatic || thiz == null ? "static" : thiz.getClass().getName();
        String methodId = owner + ":" + methodNumber;
        if (redirect.isSupport(methodId, args)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(methodId, args);
        }
        return result;
    }
}
