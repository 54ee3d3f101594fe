/*
 * Records analytics through the Facebook App Events SDK from static entry points. Each public
 * method fills a Bundle with its parameters and logs one standard or custom event through a shared
 * logger that is created on first use. Each method then flushes at once, so the event is sent
 * without waiting for the SDK's batching.
 */
package com.pelvarex.facebook;

import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class EventsAndroid {

    private static AppEventsLogger m_logger;

    /**
     * The logger is built once from Facebook.getActivity(), so that must return a usable activity
     * before the first event is logged.
     */
    private static AppEventsLogger getLogger(){
        if(m_logger == null)
            m_logger = AppEventsLogger.newLogger(Facebook.getActivity());
        return m_logger;
    }

    public static void achievedLevel(int _level){
        Bundle params = new Bundle();
        params.putInt(AppEventsConstants.EVENT_PARAM_LEVEL,_level);
        getLogger().logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
        getLogger().flush();
    }

    public static void completedTutorial(int _level){
        Bundle tutorialParams = new Bundle();
        tutorialParams.putInt(AppEventsConstants.EVENT_PARAM_CONTENT_ID, _level);
        getLogger().logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, tutorialParams);
        getLogger().flush();
    }

    public static void purchaseCompleted(int _price, String _currency, String _product){
        Bundle purchaseParams = new Bundle();
        purchaseParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, _product);
        // Currency.getInstance throws IllegalArgumentException for anything that is not an ISO
        // 4217 code such as "USD". The integer price becomes an exact BigDecimal, so 5 is logged
        // as 5.
        getLogger().logPurchase(BigDecimal.valueOf(_price), Currency.getInstance(_currency), purchaseParams);
        getLogger().flush();
    }

    public static void customEvent(String _event){
        getLogger().logEvent(_event);
        getLogger().flush();
    }

}
