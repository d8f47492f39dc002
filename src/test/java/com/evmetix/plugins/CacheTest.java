/*
 * A 10240-byte file in a nested internal cache folder and a 2048-byte external one total 12288
 * bytes, reported as "12.0KB". After clearGpsRecord the report is "0.0KB", so both folders were
 * emptied, the nested one included.
 */
package com.evmetix.plugins;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class CacheTest extends HostTest {

    @Test
    public void getCacheDataReportsTheCacheFoldersAndClearGpsRecordEmptiesThem() throws Exception {
        File folder = new File(host.activity.getCacheDir(), "pages");
        folder.mkdirs();
        new RandomAccessFile(new File(folder, "a.bin"), "rw").setLength(10240);
        new RandomAccessFile(new File(host.activity.getExternalCacheDir(), "b.bin"), "rw").setLength(2048);
        host.line("getCacheData");
        host.line("clearGpsRecord");
        host.line("getCacheData");
        assertEquals(Arrays.asList("12.0KB", "0.0KB"), answers("getCacheData"));
    }
}
