/*
 * Stores a non-negative integer as 40 base-10^9 limbs, least significant first in digits, so it
 * can hold up to 360 decimal digits. Every arithmetic method changes this object in place and ends
 * by calling normalize, which carries limb overflow upward. format turns the limbs into grouped
 * decimal text, optionally shortened with a suffix from NumberNames.names. save and load keep the
 * limbs in SharedPreferences under keys derived from one base string. The separator and
 * abbreviation settings are static, so they apply to every instance.
 */
package app.bignum;

import android.content.SharedPreferences;

/**
 * Quick'n'dirty large number library.
 */
public class LargeNumber
{
		private final long limbBase = 1000000000;
		public long digits[] = new long [40];
		static String groupSeparator = ",", decimalSeparator = ".";

		static boolean abbreviate;

		public LargeNumber()
		{
		}

		public LargeNumber(long u)
		{
				digits[0] = u;
				normalize(digits);
		}

		/**
		 * Uses the given array as its own limbs, without copying it.
		 */
		private LargeNumber(long[] b)
		{
			digits = b;
		}

		private long[] copyDigits(long digits[])
		{
			long b[] = new long[digits.length];

			for (int i = 0; i < digits.length; i++)
			{
				b[i] = digits[i];
			}

			return b;
		}

		/**
		 * Left-pads limb t with zeros to nine characters, for example 42 becomes "000000042", so
		 * each limb keeps its place when read as text.
		 */
		private String formatLimb(int t)
		{
				StringBuilder b = new StringBuilder();

				int zeros = 9 - ("" + digits[t]).length();
				for (int i = 0; i < zeros; i++)
				{
					b.append("0");
				}

				b.append(digits[t]);

				return b.toString();
		}

		public static void setAbbreviate(boolean a)
		{
			abbreviate = a;
		}

		public static void setSeparators(String group, String decimal)
		{
			groupSeparator = group;
			decimalSeparator = decimal;
		}

		/**
		 * normalize value
		 */
		private void normalize(long digits[])
		{
			// Carries each limb into the next one. The larger steps move carries in bulk, for
			// example 10^13 equals 10^4 times limbBase, so 10^4 goes up. Trace: 2,500,000,000
			// becomes 500,000,000 with 2 added to the next limb. Negative limbs are left
			// unchanged.
			for (int i = 0; i < digits.length - 1; i++)
			{
				while (digits[i] >= 1000000000000000000L)
				{
					digits[i] -= 1000000000000000000L;
					digits[i + 1] += limbBase;
				}
				while (digits[i] >= 10000000000000L)
				{
					digits[i] -= 10000000000000L;
					digits[i + 1] += 10000L;
				}

				while (digits[i] >= 100000000000L)
				{
					digits[i] -= 100000000000L;
					digits[i + 1] += 100L;
				}

				while (digits[i] >= limbBase)
				{
					digits[i] -= limbBase;
					digits[i + 1] += 1L;
				}
			}
			if (digits[digits.length - 1] >= limbBase)
			{
				digits[digits.length - 1]= limbBase;
			}
		}

		public void add(LargeNumber p)
		{
				for (int t = 0; t < digits.length; t++)
				{
					digits[t] += p.digits[t];
				}
				normalize(digits);
		}

		/**
		 * Limbs are handled from low to high, so limb t+1 is read before it is rewritten. Each
		 * limb becomes the last digit of the next limb followed by its own first eight digits.
		 * Trace: [123456789, 5] becomes [512345678, 0], which is 5123456789 / 10.
		 */
		public void divideByTen()
		{
				for (int t = 0; t < digits.length; t++)
				{
					String mlimb = formatLimb(t);

					String hlimb = t <(digits.length - 1) ? formatLimb(t + 1) : "000000000";

					// shift one decimal digit from the higher limb into this one
					String hlimbc = hlimb.substring(hlimb.length() - 1, hlimb.length());
					String mlimbc = mlimb.substring(0, mlimb.length() - 1);

					String c = hlimbc + mlimbc;

					try
					{
						digits[t] = Integer.parseInt(c);
					}
					catch (Exception ex)
					{
						digits[t] = 0;
					}
				}
		}

		public String format()
		{
				StringBuilder b = new StringBuilder();

			boolean first = true;
				// Prints the highest non-zero limb without padding and pads every lower limb to
				// nine digits. For zero the text is empty.
				for (int t = digits.length - 1; t >= 0; t--)
				{
					if (digits[t] != 0 || !first)
					{
						int zeros = 9 - ("" + digits[t]).length();

						if (first)
							zeros=0;

						for (int i = 0; i < zeros; i++)
						{
							b.append("0");
						}

						b.append(digits[t]);
						first = false;
					}
				}

				String t = b.toString();

				// The length modulo 3 gives the leading short group, then each further three
				// digits gets a separator, counted in wordcount. Trace: "1234567" gives "1",
				// ",234", ",567", so "1,234,567" with wordcount 2.
				int pos = t.length() % 3;
				int lead = pos;
				StringBuilder numb = new StringBuilder();
				numb.append(t, 0, pos);

				first = true;
				int wordcount = 0;
				while(pos < t.length())
				{
					// no separator before the first group when there are no leading digits
					if (!first || lead != 0)
					{
						numb.append(groupSeparator);
						wordcount++;
					}
					first = false;
					numb.append(t, pos, pos + 3);
					pos += 3;
				}
				if (numb.length() == 0)
				{
					return "0";
				}

				t = numb.toString();

				if (abbreviate)
				{
					// With abbreviation, "1,234,567" becomes "1.234" followed by names[1]. Above
					// 110 groups the value is cleared and "0" is returned.
					int chars = t.length() < 5 ? t.length() : 5;

					t = t.substring(0, chars);
					t = t.replace(groupSeparator, decimalSeparator);

					if (wordcount > 0)
					{
						if (wordcount > 110)
						{
							reset();
							return format();
						}
						t += " " + NumberNames.names[wordcount - 1];
					}
				}

				return t;
		}

		/**
		 * Compares from the most significant limb down, which assumes both values are normalized.
		 * Equal values give false here and true in isGreaterOrEqual.
		 */
		public boolean isGreater(LargeNumber g)
		{
				for (int t = digits.length - 1; t >= 0; t--)
				{
					if (digits[t] > g.digits[t]) return true;
					if (digits[t] < g.digits[t]) return false;
				}
				return false;
		}

		public boolean isGreaterOrEqual(LargeNumber g)
		{
			for (int t = digits.length - 1; t >= 0; t--)
			{
				if (digits[t] > g.digits[t]) return true;
				if (digits[t] < g.digits[t]) return false;
			}
			return true;
		}

		public void load(SharedPreferences p, String base)
		{
				digits[0] = p.getLong(base, 0);
				for (int t = 1; t < digits.length; t++)
				{
					// Limb t is read from base followed by t+1, so the keys are base, base2, base3
					// and so on. save writes the same keys.
					digits[t] = p.getLong(base + (t + 1), 0);
				}
				normalize(digits);
		}

		public void multiplyBy(long g)
		{
			LargeNumber n = new LargeNumber(g);
			multiply(n);
		}

		public void multiply(LargeNumber g)
		{
				// Long multiplication by limb. Each non-zero limb t of g builds a normalized row
				// holding g[t]*digits[f] at t+f. Two limbs below 10^9 multiply to less than 10^18,
				// which fits in a long. All rows are built before digits is cleared, so g may be
				// this object.
				long products[][] = new long[g.digits.length][];

				for (int t = g.digits.length - 1; t >= 0; t--)
				{
					if (g.digits[t]!=0)
					{
						products[t] = new long[g.digits.length * 2];

						for (int f=0; f < digits.length; f++)
						{
							products[t][t + f] = g.digits[t] * digits[f];
						}
						normalize(products[t]);
					}
				}

				for (int f=0; f < digits.length; f++)
				{
					digits[f] = 0;
				}

				for (int t = 0; t < products.length; t++)
				{
					if (products[t] != null)
					{
						// Positions at or beyond 40 limbs are dropped.
						for (int f = 0; f < products[t].length; f++)
						{
							if (f < digits.length)
							{
								digits[f] += products[t][f];
							}
						}
					}
				}

				normalize(digits);
		}

		public void power(long exp)
		{
				if (exp == 0)
				{
						for (int t=0;t<digits.length; t++)
						{
							digits[t] = 0;
						}
						digits[0] = 1;
						return;
				}

				// Multiplies by a copy of the starting value exp-1 times, for example 5 with exp 3
				// gives 125. With exp 1 or a negative exp the value stays unchanged.
				LargeNumber n = new LargeNumber(copyDigits(digits));

				for (int i = 0; i < exp - 1; i++)
				{
					multiply(n);
				}
		}

		public void reset()
		{
				for (int t = 0; t < digits.length; t++)
				{
					digits[t] = 0;
				}
		}

		public void save(SharedPreferences.Editor e, String base)
		{
				e.putLong(base, digits[0]);
				for(int t=1; t < digits.length; t++)
				{
					e.putLong(base + (t + 1), digits[t]);
				}
		}

		public boolean subtract(LargeNumber g)
		{
				// Subtracts limb by limb, then borrows in one pass from low to high. For example
				// [0,1] minus [1,0] gives [-1,1], then [999999999,0]. If any limb is still
				// negative, the result would be below zero, so the saved copy is put back and
				// false is returned.
				long[] org = copyDigits(digits);
				// overflow may happen at the high end and can be checked later

				for (int t = 0; t < digits.length; t++)
				{
					digits[t] -= g.digits[t];
				}

				// do not normalize completely, only correct the digits

				for (int t = 0; t < digits.length - 1; t++)
				{
						if (digits[t] < 0)
						{
							digits[t] += limbBase;
							digits[t + 1] -= 1;
						}
				}

				// check for negative values
				for (int t = 0; t < digits.length; t++)
				{
					if (digits[t] < 0)
					{
						// restore the old value
						digits = org;
						return false;
					}
				}
				// now normalize
				normalize(digits);
				return true;
		}
}
