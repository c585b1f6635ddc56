/*
 * Tests IdGenerator. encode writes a number in base 64, with "0" as digit 0, "-" as 62 and "_" as
 * 63. nextId never repeats within a burst of calls: when a millisecond comes up again, the id is
 * the earlier plain id plus a dot and a counter encoded from 0.
 */
package app.util.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class IdGeneratorTest {

    @Test
    public void encodesInBase64Digits() {
        assertEquals("0", IdGenerator.encode(0));
        assertEquals("_", IdGenerator.encode(63));
        assertEquals("10", IdGenerator.encode(64));
        assertEquals("1-", IdGenerator.encode(126));
        assertEquals("__", IdGenerator.encode(64 * 64 - 1));
        assertEquals("100", IdGenerator.encode(64 * 64));
        // Long.MAX_VALUE has 63 bits, which gives ten full 6-bit digits and a top digit of 7.
        assertEquals("7__________", IdGenerator.encode(Long.MAX_VALUE));
    }

    @Test
    public void idsWithinOneMillisecondAreDistinct() {
        Set<String> ids = new HashSet<>();
        String plain = null;
        int repeats = 0;
        for (int i = 0; i < 5000; i++) {
            String id = IdGenerator.nextId();
            assertTrue(id, ids.add(id));
            int dot = id.indexOf('.');
            if (dot < 0) {
                plain = id;
            } else {
                // a repeat carries the millisecond of the plain id before it and a counter from 0
                assertEquals(plain, id.substring(0, dot));
                // Confirms that the first repeat in this millisecond, with counter 0, was also
                // produced.
                if (!ids.contains(plain + "." + IdGenerator.encode(0))) {
                    throw new AssertionError("counter not restarted for " + id);
                }
                repeats++;
            }
        }
        // 5000 calls are expected to land in the same millisecond at least once.
        assertTrue(repeats > 0);
    }
}
