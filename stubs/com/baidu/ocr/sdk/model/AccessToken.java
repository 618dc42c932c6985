package com.baidu.ocr.sdk.model;

/**
 * Stand-in for the Baidu OCR SDK's access token (not served): recognition runs locally, so the
 * token carries nothing; having one means the SDK is ready.
 */
public class AccessToken {
}
