package com.selmevel.relaxingnaturesounds.utils;

import android.os.SystemClock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TDClockProbeTest {
    @Test
    public void probe() {
        System.out.println("PROBE now=" + System.currentTimeMillis());
        System.out.println("PROBE set=" + SystemClock.setCurrentTimeMillis(1_700_000_000_000L));
        System.out.println("PROBE now=" + System.currentTimeMillis() + " " + new java.sql.Timestamp(System.currentTimeMillis()));
    }
}
