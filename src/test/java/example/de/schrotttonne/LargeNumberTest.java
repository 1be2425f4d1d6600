/*
 * Checks LargeNumber's limb arithmetic, comparisons and text output against exact expected
 * strings, using BigInteger grouped with US commas as the reference for products and powers.
 * Separators, abbreviation and the name language are static settings shared by every instance, so
 * each test begins and ends with the English defaults set by english().
 */
package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.bignum.LargeNumber;
import app.bignum.NumberNames;

/** Plain JUnit: LargeNumber needs no Android class except for load/save. */
public class LargeNumberTest {

    @Before
    public void english() {
        // The first argument groups thousands and the second marks decimals: with "." and "," the
        // number 1234567 prints as 1.234.567, and the abbreviated form uses a comma.
        LargeNumber.setSeparators(",", ".");
        LargeNumber.setAbbreviate(false);
        NumberNames.setLanguage("ENG");
    }

    @After
    public void reset() {
        // Restores the static settings a test may have changed, so they don't carry over into the
        // next test.
        english();
    }

    private static String grouped(BigInteger b) {
        // %,d with Locale.US groups by commas, which is the output format() gives under the
        // default separators.
        return String.format(Locale.US, "%,d", b);
    }

    private static LargeNumber tenPow(int e) {
        // Powers build numbers far beyond what the long constructor can hold, such as 10^330.
        LargeNumber n = new LargeNumber(10);
        n.power(e);
        return n;
    }

    @Test
    public void addCarriesAcrossLimbs() {
        LargeNumber n = new LargeNumber(999999999999999999L); // two full limbs
        // Adding 1 to eighteen nines carries out of both nine-digit limbs into a third one; the
        // next add fills only the lowest limb, so nothing carries.
        n.add(new LargeNumber(1));
        assertEquals("1,000,000,000,000,000,000", n.format());
        n.add(new LargeNumber(999999999));
        assertEquals("1,000,000,000,999,999,999", n.format());
    }

    @Test
    public void subtractBorrowsAndRefusesToGoBelowZero() {
        LargeNumber n = new LargeNumber(1000000000L);
        assertTrue(n.subtract(new LargeNumber(1)));
        assertEquals("999,999,999", n.format());

        LargeNumber big = new LargeNumber(1000000001L);
        // A subtrahend bigger than the value makes subtract return false and leaves the value
        // untouched.
        assertFalse(n.subtract(big));
        assertEquals("999,999,999", n.format());
        LargeNumber small = new LargeNumber(5);
        assertFalse(small.subtract(new LargeNumber(6)));
        assertEquals("5", small.format());
        assertTrue(small.subtract(new LargeNumber(5)));
        assertEquals("0", small.format());
    }

    @Test
    public void multiplyAndPower() {
        LargeNumber n = new LargeNumber(1000000001L);
        n.multiply(new LargeNumber(1000000001L));
        assertEquals(grouped(BigInteger.valueOf(1000000001L).pow(2)), n.format());
        n.multiplyBy(999999999L);
        assertEquals(grouped(BigInteger.valueOf(1000000001L).pow(2).multiply(BigInteger.valueOf(999999999L))), n.format());

        LargeNumber p = new LargeNumber(123456789L);
        p.power(7);
        assertEquals(grouped(BigInteger.valueOf(123456789L).pow(7)), p.format());
        p.power(0);
        assertEquals("1", p.format());
    }

    @Test
    public void compareAtEqualAndAcrossLimbs() {
        LargeNumber a = new LargeNumber(1000000000L), b = new LargeNumber(1000000000L);
        assertFalse(a.isGreater(b));
        assertTrue(a.isGreaterOrEqual(b));
        LargeNumber lower = new LargeNumber(999999999L);
        assertTrue(a.isGreater(lower));
        assertFalse(lower.isGreater(a));
        assertFalse(lower.isGreaterOrEqual(a));
    }

    @Test
    public void formatWithSeparatorsAndCompactNames() {
        assertEquals("0", new LargeNumber().format());
        assertEquals("123,456", new LargeNumber(123456).format());
        LargeNumber.setSeparators(".", ",");
        assertEquals("1.234.567", new LargeNumber(1234567).format());

        // Abbreviated output keeps four significant digits and cuts rather than rounds: 1234567
        // gives 1,234 Million, not 1,235, and 123456 gives 123.4 Thousand; below a thousand the
        // plain number stays.
        LargeNumber.setAbbreviate(true);
        assertEquals("1,234 Million", new LargeNumber(1234567).format());
        LargeNumber.setSeparators(",", ".");
        assertEquals("999", new LargeNumber(999).format());
        assertEquals("123.4 Thousand", new LargeNumber(123456).format());
        assertEquals("1.000 Tretrigintillion", tenPow(102).format());
        NumberNames.setLanguage("DEU");
        assertEquals("12.34 Milliarden", new LargeNumber(12345678901L).format());
        // Past the last named group, the power of ten is shown instead of a name.
        assertEquals("1.000 x10^330", tenPow(330).format());
        assertEquals("0", tenPow(333).format()); // more groups than names: the number starts anew
    }
}
