// Stand-in for the AppsFlyer SDK's attribution callbacks (an outside analytics service that can't
// be had here). The stand-in AppsFlyerLib never calls them: there is no attribution server.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
