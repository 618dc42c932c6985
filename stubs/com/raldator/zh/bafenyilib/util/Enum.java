package com.raldator.zh.bafenyilib.util;

/**
 * Stand-in for the maker SDK's enum holder (maker SDK, not served): the page types that
 * BFYMethod.openUrl opens and the update answer of BFYMethod.getUpdateType.
 */
public class Enum {

    public enum UrlType {
        UrlTypePrivacy,
        UrlTypeUserAgreement,
        UrlTypeFeedBack,
        UrlTypeMoreApp
    }

    public enum ShowUpdateType {
        ShowUpdateTypeNone
    }
}
