package com.valronia.finance.invoice;

import com.valronia.finance.R;

/**
 * 此处为常量配置
 */
public final class Cons {

  /**
   * Invoice type codes. Codes exposes its values through the shared COMPANION instance: getZero
   * returns 0 (electronic) and getOne returns 1 (paper).
   */
  public interface Codes {

    Companion COMPANION = Companion.INSTANCE;

    int OPEN_TYPE_ELECTRONIC = 0;

    int PAPER = 1;

    static int elec() {
      return COMPANION.getZero();
    }

    static int electronic() {
      return COMPANION.getZero();
    }

    static int paper() {
      return COMPANION.getOne();
    }

    /** The two codes whose recent address is cached: electronic first, then paper. */
    static int defaultCode() {
      return elec();
    }

    static int extraCode() {
      return paper();
    }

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
   * Invoice title types. Levels works the same way as Codes: read 0 (company) and 1 (personal)
   * through COMPANION.getZero and getOne.
   */
  public interface Levels {

    Companion COMPANION = Companion.INSTANCE;

    static int company() {
      return COMPANION.getZero();
    }

    static int personal() {
      return COMPANION.getOne();
    }

    /** The title type whose recent title is cached and read back. */
    static int defaultLevel() {
      return company();
    }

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
   * Open types of the trips list. OneTwo yields 1 (electronic) and 2 (paper) through
   * COMPANION.getOne and getTwo.
   */
  public interface OneTwo {

    Companion COMPANION = Companion.INSTANCE;

    static int electronic() {
      return COMPANION.getOne();
    }

    static int paper() {
      return COMPANION.getTwo();
    }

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
    APPLIED(0, R.string.finance_invoice_type_applied),

    // 申请失败 1
    FAIL(1, R.string.finance_invoice_type_fail),

    // 申请成功 2
    SUCCESS(2, R.string.finance_invoice_type_success);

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
