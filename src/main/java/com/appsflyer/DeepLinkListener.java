/*
 * Handles both outcomes of a p.b request for the attribution map it was built with. On success,
 * the returned entries are merged into that map. The map is then turned into JSON, handed to
 * AppsFlyerLib.access$7800 under "deeplinkAttribution", and passed to AppsFlyerLib.access$6700. On
 * failure, the map is handed over unchanged and the error goes to AppsFlyerLib.ˋॱ.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class DeepLinkListener implements p.b {
  private AppsFlyerLib appsFlyerLib;
  
  private Map attributionData;
  
  private WeakReference contextReference;
  
  DeepLinkListener(AppsFlyerLib lib, Map data, WeakReference reference) {
    this.appsFlyerLib = lib;
    this.attributionData = data;
    this.contextReference = reference;
  }
  
  // Failure callback of p.b
  public final void ॱ(String error) {
    // When AppsFlyerLib.ˋॱ is null, a failure is dropped entirely, JSON step included.
    if (AppsFlyerLib.ˋॱ != null) {
      saveAttributionData(this.attributionData);
      AppsFlyerLib.ˋॱ.onAttributionFailure(error);
    } 
  }
  
  // Success callback of p.b: merges the received values into the attribution data
  public final void ˊ(Map<String, String> result) {
    Iterator<String> iterator = result.keySet().iterator();
    while (iterator.hasNext()) {
      String key = iterator.next();
      // Returned values overwrite keys already in the map.
      this.attributionData.put(key, result.get(key));
    } 
    saveAttributionData(this.attributionData);
    AppsFlyerLib.access$6700(this.attributionData);
  }
  
  private void saveAttributionData(Map<String, String> data) {
    // The context is held weakly, so once it has been cleared the JSON hand-off is skipped. The
    // merge and the access$6700 call still run.
    if (this.contextReference.get() != null) {
      String json = new JSONObject(data).toString();
      AppsFlyerLib.access$7800((Context) this.contextReference.get(), "deeplinkAttribution", json);
    } 
  }
}
