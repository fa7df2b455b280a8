package com.valronia.finance.invoice;

import com.valronia.finance.res.FinanceStringRes;

/**
 * 此处为常量配置
 */
public final class Cons {

  /**
   * Codes exposes its values only through the shared COMPANION instance: getZero returns 0 and
   * getOne returns 1.
   */
  public interface Codes {

    Companion COMPANION = Companion.INSTANCE;

    final class Companion {
      private static final int ZERO = 0;
      static final Companion INSTANCE = new Companion();
      private static int ONE = 1;

      private Companion() {
      }

      public final int getZero() {
        return ZERO;
      }

      public final int getOne() {
        return ONE;
      }
    }
  }

  /**
   * Levels works the same way as Codes: read 0 and 1 through COMPANION.getZero and getOne.
   */
  public interface Levels {

    Companion COMPANION = Companion.INSTANCE;

    final class Companion {
      private static final int ZERO = 0;
      static final Companion INSTANCE = new Companion();
      private static int ONE = 1;

      private Companion() {
      }

      public final int getOne() {
        return ONE;
      }

      public final int getZero() {
        return ZERO;
      }
    }
  }

  /**
   * OneTwo yields 1 and 2 through COMPANION.getOne and getTwo.
   */
  public interface OneTwo {

    Companion COMPANION = Companion.INSTANCE;

    final class Companion {
      static final Companion INSTANCE = new Companion();
      private static int ONE = 1;
      private static int TWO = 2;

      private Companion() {
      }

      public final int getOne() {
        return ONE;
      }

      public final int getTwo() {
        return TWO;
      }
    }
  }

  /**
   * 发票当前状态
   */
  public enum InvoiceStatus {

    // 已申请发票 0
    APPLIED(0, FinanceStringRes.finance_invoice_type_applied),

    // 申请失败 1
    FAIL(1, FinanceStringRes.finance_invoice_type_fail),

    // 申请成功 2
    SUCCESS(2, FinanceStringRes.finance_invoice_type_success);

    /**
     * Each status pairs a numeric code (for example, FAIL is 1) with its FinanceStringRes label.
     */
    private final int code;
    private final int strId;

    InvoiceStatus(int code, int strId) {
      this.code = code;
      this.strId = strId;
    }

    public final int getCode() {
      return code;
    }

    public final int getStrId() {
      return strId;
    }
  }
}
