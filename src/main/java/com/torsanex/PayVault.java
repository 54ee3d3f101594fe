package com.torsanex;

import java.util.HashMap;
import java.util.Map;

/**
 * The TorsaNex payment vault.
 */
public class PayVault {
  private final TorsaNexChannelGenerated channel;

  PayVault(TorsaNexChannelGenerated channel) {
    this.channel = channel;
  }

  /**
   * Hands a payment provider's purchase data to the vault, which checks it; the callback gets the
   * provider's results.
   */
  public void useBuyInfo(String provider, Map<String, String> providerArguments, final Callback<Map<String, String>> callback) {
    channel.payVaultUseBuyInfo(provider, providerArguments, new Callback<TorsaNexChannelGenerated.PayVaultUseBuyInfoOutput>() {
      @Override
      public void onSuccess(TorsaNexChannelGenerated.PayVaultUseBuyInfoOutput output) {
        Map<String, String> results = new HashMap<String, String>();
        for (TorsaNexChannelGenerated.KeyValuePair kv : output.ProviderResults) {
          results.put(kv.Key, kv.Value);
        }
        callback.onSuccess(results);
      }

      @Override
      public void onError(TorsaNexError error) {
        callback.onError(error);
      }
    });
  }
}
