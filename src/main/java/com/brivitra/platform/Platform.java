package com.brivitra.platform;

public final class Platform {
    public interface Backend<T, V> {
        ApplicationInfo getApplicationInfo();

        void log(String tag, String message);
    }

    /**
     * Set once by the static initializer. Every static method here delegates to it, so it is
     * non-null after class initialization.
     */
    private static Backend backend;


    static {
        // if we're in a jUnit test, use our implementation of the Platform class.
        if (!tryLoadBackend("com.brivitra.test.JUnitPlatform")) {
            // if we're on android, we have our own implementation.
            if (!tryLoadBackend("com.brivitra.android.AndroidPlatform")) {
                // otherwise, we fall back to the default, a vanilla java platform.
                backend = new JavaPlatform();
            }
        }
    }

    private Platform() { }


    public static ApplicationInfo getApplicationInfo() {
        return backend.getApplicationInfo();
    }

    /**
     * Throws if a backend is already set, so only the first successful load takes effect. Returns
     * false when the class cannot be constructed, letting the caller fall through to the next
     * candidate.
     */
    private static boolean instantiateBackend(Class<? extends Backend> clazz) {
        if (backend != null) {
            throw new UnsupportedOperationException();
        }

        try {
            backend = clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns false when the class is not on the classpath. That is how the test and Android
     * backends are detected.
     */
    private static boolean tryLoadBackend(String className) {
        Class<Backend<?, ?>> clazz;
        try {
            clazz = (Class<Backend<?, ?>>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            return false;
        }

        return instantiateBackend(clazz);
    }

    public static void log(String tag, String message){
        backend.log(tag, message);
    }
}
