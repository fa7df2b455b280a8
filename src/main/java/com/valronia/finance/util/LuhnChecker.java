/*
 * Luhn card check: isValid computes the check digit of all but the last character and compares it
 * with the last one. computeCheckDigit returns 'N' for null, blank or non-digit input, which fails
 * validation.
 */
package com.valronia.finance.util;

/*
附属方法
Luhn校验
银行卡有效性验证算法
 */
public class LuhnChecker {
	 public static boolean isValid(final String cardNoStr) {
		 if (cardNoStr == null || cardNoStr.isEmpty()) return false;
		// 非常粗糙的简单判断
		 char luhn=computeCheckDigit(cardNoStr.substring(0,cardNoStr.length()-1));
		 if(luhn == 'N') return false;
		 return cardNoStr.charAt(cardNoStr.length()-1)==luhn;
	    }
	 public static char computeCheckDigit(String number) {
		 	char mark;
	        if (number != null && number.trim().length() != 0 && number.matches("\\d+")) {
	            char[] digits = number.trim().toCharArray();
	            int sum = 0;
	            for (int i = digits.length - 1, pos = 0; i >= 0; i--, pos++) {
	                int digit = digits[i] - 48;
	                // Doubling starts at the rightmost digit, the one next to the check digit; 7
	                // doubles to 14, counted as 1+4=5.
	                if (pos % 2 == 0) {
	                    int temp = 2 * digit;
	                    digit = temp / 10 + temp % 10;
	                }
	                sum += digit;
	            }
	            // For example, 7992739871 sums to 67, giving check digit 10-7=3.
	            mark=sum % 10 == 0 ? '0' : (char) ((10 - sum % 10) + 48); //三目运算符判断(condition?trueValue:falseValue)一真直接执行
	        }else {
	        	mark='N';
		 	}
	        return mark;
	    }
}
