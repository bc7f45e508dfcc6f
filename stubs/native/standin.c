/*
 * Stand-in for two native libraries that are not part of this tree: hpatchz (HDiffPatch's JNI
 * library, whose work com.github.sisong.HPatch does in Java here) and the engine's own library
 * libhappyfish.<md5>.so (whose Java-facing natives are played by the Robolectric shadows in
 * stubs/org/cocos2dx/lib/shadows). The build compiles this file with the host C compiler into
 * target/native/libhpatchz.so and copies it to target/native/libhappyfish.<md5>.so, so that System.loadLibrary and
 * System.load find a real shared object to load.
 */
int standin_loaded(void) { return 1; }
