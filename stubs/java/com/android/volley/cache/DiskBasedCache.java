// Stand-in for the Volley fork's DiskBasedCache. This stand-in caches no answers (shouldCache is
// ignored), so it writes nothing: flush() has nothing to write and is a no-op, and clear() only
// deletes whatever files lie in the given directory.
package com.android.volley.cache;

import com.android.volley.Cache;

import java.io.File;

public class DiskBasedCache implements Cache {

    private final File mRootDirectory;

    public DiskBasedCache(File rootDirectory) {
        mRootDirectory = rootDirectory;
    }

    @Override
    public void flush() {
    }

    @Override
    public void clear() {
        File[] files = mRootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
