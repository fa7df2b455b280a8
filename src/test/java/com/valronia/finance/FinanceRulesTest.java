/*
 * Checks three finance rules in isolation: the Luhn card-number check, the invoice presenter's
 * email and phone checks, and the area data store, which copies a bundled asset to a file and
 * parses it. The store test blocks on the copy before it compares file length with the asset's
 * byte count, and only then loads and reads the parsed provinces.
 */
package com.valronia.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valronia.core.bean.CityAllData;
import com.valronia.finance.invoice.input.CityDataStore;
import com.valronia.finance.invoice.input.InvoiceInputPresenter;
import com.valronia.finance.util.LuhnChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/** The rules the card and invoice jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class FinanceRulesTest {

    @Test
    public void luhnCheckAcceptsOnlyAWellFormedNumberWithItsCheckDigit() {
        assertTrue(LuhnChecker.isValid("6222020000000000000"));
        // Luhn sum for this number: the eight undoubled 1s give 8, seven doubled 1s give 14, and
        // the doubled leading 4 gives 8, so 30, a multiple of ten.
        assertTrue(LuhnChecker.isValid("4111111111111111"));
        // Worked sum for the valid form above: 6 + (2×2) + 2 + (2×2) + (2×2) = 20, with zeros
        // elsewhere; a last digit of 1 makes it 21, so it is rejected.
        assertFalse(LuhnChecker.isValid("6222020000000000001"));
        assertFalse(LuhnChecker.isValid("62220200000000a0000"));
        // The Luhn sum of "0" is 0, which is a multiple of ten, yet it must fail, so the checker
        // rejects it on more than the sum.
        assertFalse(LuhnChecker.isValid("0"));
        assertFalse(LuhnChecker.isValid(""));
        // Empty and null input must return false rather than throw.
        assertFalse(LuhnChecker.isValid(null));
    }

    @Test
    public void invoiceContactsAreChecked() {
        // The presenter is used with no view attached, so these checks must not touch one.
        InvoiceInputPresenter p = new InvoiceInputPresenter();
        assertTrue(p.isEmailValid("bill.li@example.com.cn"));
        // A domain with no dot after the @ is rejected.
        assertFalse(p.isEmailValid("bill@example"));
        assertTrue(p.isPhoneValid("13800000000"));
        assertFalse(p.isPhoneValid("23800000000"));
        // The phone rule needs exactly 11 digits with a leading 1: a leading 2 fails, and so do 10
        // digits.
        assertFalse(p.isPhoneValid("1380000000"));
        assertFalse(p.isPhoneValid(null));
    }

    @Test
    public void theBundledAreaDataIsCopiedWholeAndReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // blockingFirst waits for the copy on this thread, so the file is complete before its
        // length is read below.
        assertTrue(CityDataStore.INSTANCE.copyCityDataFromAssets(context).blockingFirst());
        long assetLength;
        try (InputStream in = context.getAssets().open("city.data")) {
            assetLength = in.readAllBytes().length;
        }
        // Equal byte counts show that the asset was written out in full.
        assertEquals(assetLength, CityDataStore.INSTANCE.getCityDataFile(context).length());
        CityAllData data = CityDataStore.INSTANCE.loadCityData(context).blockingFirst();
        assertEquals("北京市", data.getAreaMap().get(0).getProvinceName());
        // The first city of the first province must parse with exactly two areas.
        assertEquals(2, data.getAreaMap().get(0).getCityDicDTOList().get(0).getAreaDicList().size());
    }
}
