package com.jalnelin;

/**
 * Gcm 수신 발송 등록 완료했을때, 등록 완료했는지 확인 핸들 하는 역할
 */
public class QuickstartPreferences {

    /**
     * Preference key and broadcast action shared with the receiver set up in GCMActivity.
     */
    public static final String SENT_TOKEN_TO_SERVER    = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE   = "registrationComplete";
}
