package com.ai.ipu.sql.mgmt.util;

/**
 * Hands the result type of the next query on this thread to SqlMgmtConfiguration.
 */
public class MybatisUtil {
    /**
     * Kept per thread so concurrent callers' types don't mix. A type recorded but never taken
     * applies to this thread's next query.
     */
    private static final ThreadLocal<Class<?>> resultType = new ThreadLocal<Class<?>>();

    public static void recordResultType(Class<?> type) {
        resultType.set(type);
    }

    /**
     * Returns the recorded type, or null, and clears it so that it applies to one query only.
     */
    public static Class<?> takeResultType() {
        Class<?> type = resultType.get();
        resultType.remove();
        return type;
    }
}
