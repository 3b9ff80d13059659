/*
 * Unit tests for UUIDValidator's strict and lenient checks, its version reader and Test_main. The
 * strict check accepts 32 hex digits with or without hyphens, braces, surrounding spaces or
 * upper-case digits. It rejects a wrong length, version digit 6 and a fourth group starting with
 * c. The lenient check keeps only the format rule.
 */
package com.cyratra.music.dlnamusicservice.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class UUIDValidatorTest {

    @Test
    public void strictModeChecksFormatVersionAndVariant() {
        assertTrue(UUIDValidator.isValid("550e8400-e29b-41d4-a716-446655440000"));
        assertTrue(UUIDValidator.isValid("550e8400e29b41d4a716446655440000"));
        assertTrue(UUIDValidator.isValid(" {550e8400-e29b-41d4-B716-446655440000} "));
        // The last group has 11 digits instead of 12, so the check fails.
        assertFalse(UUIDValidator.isValid("550e8400-e29b-41d4-a716-44665544000"));
        // Version digit 6, the first digit of the third group, fails the strict check but passes
        // the lenient check below.
        assertFalse(UUIDValidator.isValid("550e8400-e29b-61d4-a716-446655440000"));
        assertFalse(UUIDValidator.isValid("550e8400-e29b-41d4-c716-446655440000"));
        assertFalse(UUIDValidator.isValid("   "));
        // Blank and null input both give false rather than throwing.
        assertFalse(UUIDValidator.isValid(null));
    }

    @Test
    public void lenientModeChecksTheFormatOnly() {
        assertTrue(UUIDValidator.isValid("550e8400-e29b-61d4-a716-446655440000", false));
        assertTrue(UUIDValidator.isValid("550e8400e29b41d4c716446655440000", false));
        assertFalse(UUIDValidator.isValid("550e8400-e29b-41d4-a716-4466554400zz", false));
    }

    @Test
    public void versionIsReadFromStrictlyValidUuidsOnly() {
        // The version is the first digit of the third group: 4 here and 1 on the next line. A UUID
        // that fails the strict check gives -1 even though its digit 6 is readable.
        assertEquals(4, UUIDValidator.getVersion("{550e8400e29b41d4a716446655440000}"));
        assertEquals(1, UUIDValidator.getVersion("00000000-0000-1000-8000-000000000000"));
        assertEquals(-1, UUIDValidator.getVersion("550e8400-e29b-61d4-a716-446655440000"));
    }

    @Test
    public void testMainPrintsEachCase() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Test_main's printing is captured by swapping System.out, which is restored in finally.
        System.setOut(new PrintStream(printed, true));
        try {
            UUIDValidator.Test_main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String[] lines = printed.toString().trim().split("\n");
        assertEquals(11, lines.length);
        assertTrue(lines[0].endsWith("true"));
        assertTrue(lines[4].endsWith("false"));
        assertTrue(lines[6].endsWith("true"));
        assertTrue(lines[10].endsWith("-1"));
    }
}
