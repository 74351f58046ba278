/*
 * Tests the date handling of daily tags on ColorFeverEntity and the ordering of GameRecord. The
 * card helper builds a protobuf ColorCard with the given tags, converts it with convertFrom and
 * then calls operateTags, which sets month, day and the today and valid-day flags. The tag helper
 * formats a day offset from today with the entity's shared date format and prefixes it with
 * "daily_", so tags always match what the entity parses.
 */
package com.galrinor.colorfever.entity;

import com.galrinor.network.api.protocol.ColorFeverCommon.ColorCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ColorFeverEntityTest {

    @Test
    public void dailyTagGivesMonthDayAndWhetherTheCardIsTodayOrPast() {
        Calendar today = Calendar.getInstance();
        ColorFeverEntity todays = card("new", tag(0));
        assertTrue(todays.isToday());
        assertTrue(todays.isValidDay());
        assertEquals(today.get(Calendar.MONTH) + 1, todays.getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), todays.getDay());

        Calendar past = Calendar.getInstance();
        // Forty days is longer than any month, so this card always falls in an earlier month and
        // the month value is checked across a month boundary.
        past.add(Calendar.DAY_OF_MONTH, -40);
        ColorFeverEntity earlier = card(tag(-40));
        assertFalse(earlier.isToday());
        assertTrue(earlier.isValidDay());
        assertEquals(past.get(Calendar.MONTH) + 1, earlier.getMonth());
        assertEquals(past.get(Calendar.DAY_OF_MONTH), earlier.getDay());

        // A card dated tomorrow is neither today nor valid yet, while today's and past cards are
        // valid.
        ColorFeverEntity tomorrows = card(tag(1));
        assertFalse(tomorrows.isToday());
        assertFalse(tomorrows.isValidDay());

        // no daily tag, or one that does not parse: nothing is set
        for (ColorFeverEntity plain : Arrays.asList(card("new"), card("daily_soon"))) {
            assertTrue(plain.isValidDay());
            assertFalse(plain.isToday());
            assertEquals(0, plain.getMonth());
        }
    }

    private static String tag(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return "daily_" + ColorFeverEntityKt.getSimpleDateFormat().format(day.getTime());
    }

    private static ColorFeverEntity card(String... tags) {
        ColorFeverEntity entity = new ColorFeverEntity();
        entity.convertFrom(ColorCard.newBuilder().setColorCardId("c").addAllTags(Arrays.asList(tags)).build());
        entity.operateTags();
        return entity;
    }

    /** Records sort newest first; equal times compare as equal both ways. */
    @Test
    public void gameRecordsCompareByTimeNewestFirst() {
        GameRecord old = new GameRecord();
        old.setUpdated_at(1);
        GameRecord now = new GameRecord();
        now.setUpdated_at(2);
        GameRecord alsoNow = new GameRecord();
        alsoNow.setUpdated_at(2);
        // A negative compareTo puts the receiver first, so the record updated at 2 sorts ahead of
        // the one updated at 1.
        assertTrue(now.compareTo(old) < 0 && old.compareTo(now) > 0);
        assertEquals(0, now.compareTo(alsoNow));
        assertEquals(0, alsoNow.compareTo(now));
    }
}
