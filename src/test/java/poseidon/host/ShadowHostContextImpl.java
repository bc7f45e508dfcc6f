package poseidon.host;

import dalvik.system.PathClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Gives contexts the class loader Android gives an installed app: a PathClassLoader that finds the
 * app's native libraries (Robolectric's own answer is its sandbox loader). The library folder is
 * {@link #nativeLibraryDir} if a test sets it, else the test JVM's java.library.path, where the
 * build puts the stand-in libraries (target/native: libhpatchz.so, libhappyfish.&lt;md5&gt;.so).
 * Use it with {@code @Config(shadows = ShadowHostContextImpl.class)}.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowHostContextImpl extends ShadowContextImpl {
    public static volatile String nativeLibraryDir;
    private static PathClassLoader loader;
    private static String loaderLib;

    @Implementation
    @Override
    protected ClassLoader getClassLoader() {
        ClassLoader sandbox = super.getClassLoader();
        String lib = nativeLibraryDir != null ? nativeLibraryDir : System.getProperty("java.library.path");
        synchronized (ShadowHostContextImpl.class) {
            if (loader == null || loader.getParent() != sandbox || !lib.equals(loaderLib)) {
                loader = new PathClassLoader("", lib, sandbox);
                loaderLib = lib;
            }
            return loader;
        }
    }
}
