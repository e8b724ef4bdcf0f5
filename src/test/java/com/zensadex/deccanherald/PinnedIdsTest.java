package com.zensadex.deccanherald;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import org.junit.Test;

public class PinnedIdsTest {

    /** Every id of the hand-written R classes has the same value in the R that aapt makes. */
    @Test
    public void handWrittenRClassesAgreeWithGeneratedR() throws Exception {
        int checked = 0;
        for (Class<?> handWritten : new Class<?>[] {com.jalnelin.player.R.class, com.zensadex.api.R.class}) {
            for (Class<?> type : handWritten.getDeclaredClasses()) {
                Class<?> generated = Class.forName("com.zensadex.deccanherald.R$" + type.getSimpleName());
                for (Field f : type.getDeclaredFields()) {
                    assertEquals(type.getName() + "." + f.getName(), f.getInt(null), generated.getField(f.getName()).getInt(null));
                    checked++;
                }
            }
        }
        assertEquals(42, checked);
    }
}
