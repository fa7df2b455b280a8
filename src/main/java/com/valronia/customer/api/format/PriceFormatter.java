/*
 * Turns doubles into display strings, either rounded to two decimals or rounded up to a whole
 * number, through one shared instance.
 */
package com.valronia.customer.api.format;

public final class PriceFormatter {

    public static final PriceFormatter instance = new PriceFormatter();

    private PriceFormatter() {

    }

    /**
     * 二位小数，四舍五入
     */
    public final String formatTwoDecimals(double value) {
        if (value == 0) return "0";
        if (value < 0) {
            // Rounds the magnitude and adds the sign back, except when that rounds to "0", so
            // -0.001 prints "0", not "-0".
            String magnitude = formatTwoDecimals(-value);
            return "0".equals(magnitude) ? magnitude : "-" + magnitude;
        }

        // Digits past thousandths are cut, not rounded, so 1.0049 gives 1004 and prints "1"; 2.375
        // gives 375 thousandths, rounds up to 38 hundredths and prints "2.38".
        long intValue = (long) (value * 1000);
        long intalpha = intValue / 1000;
        int intbega = (int) (intValue % 1000);

        int firstDigit = intbega / 100;
        int secondDigit = intbega % 100 / 10;
        int lastDigit = intbega % 100 % 10;

        if (lastDigit < 5) { // 四舍
            if (firstDigit == 0 && secondDigit == 0) {
                return String.valueOf(intalpha);
            } else {
                // A trailing zero is kept when tenths are non-zero: 0.5 prints "0.50", while 3.0
                // prints "3".
                return intalpha + "." + String.valueOf(firstDigit) + String.valueOf(secondDigit);
            }
        } else { // 五入
            int roundedHundredths = intbega / 10 + 1;
            // Fractions of .995 or more carry into the whole part, so 4.9951 prints "5".
            if (roundedHundredths == 100) return String.valueOf(intalpha + 1);
            firstDigit = roundedHundredths / 10;
            secondDigit = roundedHundredths % 10;
            if (firstDigit == 0 && secondDigit == 0) {
                return String.valueOf(intalpha);
            }
            return intalpha + "." + String.valueOf(firstDigit) + String.valueOf(secondDigit);
        }
    }

    /**
     * 向上取整
     */
    public final String formatCeil(double value) {
        String valueStr = "";
        // Only whole hundredths count, rounded so that 2.01 (200.99999... hundredths in binary)
        // is 201. 12.004 becomes 1200 with remainder 0, giving "12", while 12.5 gives "13".
        long intValue = Math.round(value * 100);
        long intMOD = intValue % 100;
        long intDex = intValue / 100;

        // Only a positive remainder rounds up; for negatives the remainder is zero or negative, so
        // -1.5 yields -1.
        if (intMOD > 0) {
            intDex += 1;
            valueStr = String.valueOf(intDex);
        } else {
            valueStr = String.valueOf(intDex);
        }
        return valueStr;
    }
}
