/*
 * Checks single rules of the app's utilities one by one: price formatting in fen, version
 * comparison and forced updates, Alipay result parsing, pinyin names, MCC country names,
 * card-number grouping, card encryption and the first-launch flag.
 */
package com.torleren.gomecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;

import com.torleren.gomecard.models.Card;
import com.torleren.gomecard.models.PayResult;
import com.torleren.gomecard.utils.Encrypter;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.MccMap;
import com.torleren.gomecard.utils.PinYinUtils;
import com.torleren.gomecard.utils.Settings;
import com.torleren.gomecard.utils.Utils;
import com.torleren.gomecard.views.CardInputEditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RulesTest extends HostedTest {

    @Test
    public void pricesAreYuanWithSmallerDecimals() {
        // Prices are integer fen: 1200 drops its zero decimals to "12", while 1205 keeps "12.05".
        assertEquals("12", Utils.intPrice2String(1200));
        assertEquals("12.05", Utils.intPrice2String(1205));
        // formatPrice keeps two decimals, "12.50". It sizes the yuan part "12" at 17, a span
        // ending at 2, and the decimals at 10.
        SpannableString price = Utils.formatPrice(1250, 17, 10);
        assertEquals("12.50", price.toString());
        AbsoluteSizeSpan[] spans = price.getSpans(0, price.length(), AbsoluteSizeSpan.class);
        assertEquals(17, spans[0].getSize());
        assertEquals(2, price.getSpanEnd(spans[0]));
        assertEquals(10, spans[1].getSize());
    }

    @Test
    public void versionsCompareByNumberAndANewMajorForcesTheUpdate() {
        // Parts compare as numbers, so 10 beats 9. Missing parts count as zero, so "1.2" equals
        // "1.2.0" and is below "1.2.1".
        assertTrue(Utils.versionCompare("1.10.0", "1.9.3") > 0);
        assertTrue(Utils.versionCompare("1.2", "1.2.1") < 0);
        assertEquals(0, Utils.versionCompare("1.2.0", "1.2"));
        // With the app at 1.4.2-debug, a new major version 2 forces the update, while 1.9.0, in
        // the same major version, does not.
        Global.appVersionName = "1.4.2-debug";
        assertTrue(Utils.isForceUpdate("2.0.0"));
        assertFalse(Utils.isForceUpdate("1.9.0"));
    }

    @Test
    public void alipayResultsAreParsed() {
        // The status and the result are each taken from between the braces of their own field.
        PayResult result = new PayResult("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}");
        assertEquals("9000", result.getResultStatus());
        assertEquals("partner=\"2088\"&success=\"true\"", result.getResult());
        assertEquals("6001", new PayResult("resultStatus={6001};memo={用户中途取消};result={}").getResultStatus());
    }

    @Test
    public void pinyinGivesCapitalsAndZeroForOtherNames() {
        // Chinese names become upper-case pinyin and Latin names plain upper case. A name with
        // digits, a hyphen or a space, or an empty one, gives "0".
        assertEquals("RIBEN", PinYinUtils.cn2py("日本"));
        assertEquals("THAILAND", PinYinUtils.cn2py("Thailand"));
        assertEquals("0", PinYinUtils.cn2py("7-11 Land"));
        assertEquals("0", PinYinUtils.cn2py(""));
    }

    @Test
    public void mccNamesInBothLanguages() {
        MccMap map = new MccMap();
        // 440 and 441 both name Japan; an unknown MCC gives an empty name.
        assertEquals("日本", map.getCountryName("440", MccMap.CHARSET_CN));
        assertEquals("Japan", map.getCountryName("441", MccMap.CHARSET_EN));
        assertEquals("", map.getCountryName("999", MccMap.CHARSET_CN));
    }

    @Test
    public void cardNumbersAreGroupedByFour() {
        CardInputEditText input = new CardInputEditText(RuntimeEnvironment.getApplication());
        // Typing digit by digit inserts a space after each group of four, and getTextWithoutSpace
        // gives the bare number back.
        for (char c : "5100081112223332".toCharArray()) {
            input.append(String.valueOf(c));
        }
        assertEquals("5100 0811 1222 3332", input.getText().toString());
        assertEquals("5100081112223332", input.getTextWithoutSpace());
    }

    @Test
    public void cardDataIsEncryptedForTheHolderOfThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) keys.getPublic();
        // The CSE key is the public exponent and the modulus in hex, joined by "|".
        String cseKey = pub.getPublicExponent().toString(16) + "|" + pub.getModulus().toString(16);
        String card = new Card.Builder(new Date(0)).number("5100 0811 1222 3332").cvc("737")
                .expiryMonth("06").expiryYear("2016").holderName("user").build().toString();

        // The result has three parts split by "$": a version tag, then the RSA-encrypted AES key,
        // then a 12-byte nonce followed by the AES/CCM ciphertext, both in Base64. The test
        // decrypts both layers with the private key.
        String[] parts = new Encrypter(cseKey).encrypt(card).split("\\$");
        assertEquals("adyenan0_1_1", parts[0]);
        Cipher rsa = Cipher.getInstance("RSA/None/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] aesKey = rsa.doFinal(Base64.decode(parts[1], Base64.DEFAULT));
        byte[] data = Base64.decode(parts[2], Base64.DEFAULT);
        Cipher aes = Cipher.getInstance("AES/CCM/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(Arrays.copyOf(data, 12)));
        JSONObject json = new JSONObject(new String(aes.doFinal(data, 12, data.length - 12), "utf-8"));
        assertEquals("5100081112223332", json.getString("number"));
        assertEquals("737", json.getString("cvc"));
        // The generation time comes from the Builder's date, here the epoch, in ISO-8601 UTC with
        // milliseconds.
        assertEquals("1970-01-01T00:00:00.000Z", json.getString("generationtime"));
    }

    @Test
    public void onlyTheFirstLaunchIsFirst() {
        // The first call also records the launch, so the second returns false.
        assertTrue(Settings.isFirstLaunch());
        assertFalse(Settings.isFirstLaunch());
    }
}
