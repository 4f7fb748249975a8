package com.torleren.gomecard.utils;

import adyen.com.adyencse.encrypter.ClientSideEncrypter;
import adyen.com.adyencse.encrypter.exception.EncrypterException;

/**
 * Client side encryption of card data with the payment provider's public key
 * ("exponentHex|modulusHex"), done by Adyen's CSE library.
 */
public class Encrypter {
    private final ClientSideEncrypter encrypter;

    /**
     * The key is parsed once, so one instance can encrypt any number of card texts. An unusable
     * key throws EncrypterException here.
     */
    public Encrypter(String cseKey) throws EncrypterException {
        encrypter = new ClientSideEncrypter(cseKey);
    }

    public String encrypt(String data) throws EncrypterException {
        return encrypter.encrypt(data);
    }
}
