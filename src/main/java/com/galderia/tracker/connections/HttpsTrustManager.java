/*
 * Restricts HTTPS hostname verification for the whole process to a fixed set of hosts. allowSSL
 * replaces the default verifier of HttpsURLConnection with one that first checks the name against
 * the hard-coded host constants in isListedHost, and only then defers to the verifier that was the
 * default before the call. getTrustedDomains exposes one of those constants on its own for
 * callers.
 */
package com.galderia.tracker.connections;

import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpsTrustManager {

  /**
   * Host names that isListedHost accepts; ikol_system is also the single entry returned by
   * getTrustedDomains.
   */
  private static String res_stikol = "res.partner.example";
  private static String stikol = "partner.example";
  private static String ikol = "company.example";
  private static String crashlytics_hostname = "crashlytics.com";
  private static String crashlytics_hostname2 = "api.crashlytics.com";
  private static String crashlytics_hostname3 = "reports.crashlytics.com";
  private static String ikol_hostname = "api.company-pl.example";
  private static String ikol_hostname2 = "api.company.example";
  private static String ikol_storage = "storage.company-pl.example";
  private static String ikol_storage2 = "storage.company.example";
  private static String ikol2 = "company-pl.example";
  private static String ikol_system = "system.company-pl.example";
  private static String ikol_traffic = "traffic.company-pl.example";
  private static String ikol_traffic2 = "eu-1.traffic.company-pl.example";
  private static String nominatim_hostname = "nominatim.openstreetmap.org";
  private static String opencage_hostname = "api.opencagedata.com";
  private static String ikol_alpha = "alpha.company-pl.example";
  private static String ikol_dev1 = "dev1.company-pl.example";
  private static String ikol_dev2 = "dev2.company-pl.example";
  private static String ikol_dev3 = "dev3.company-pl.example";
  private static String oktawave_hostname = "ocs-pl.oktawave.com";

  public static void allowSSL() {

    // Only the listed hosts and host patterns whose certificate matches pass hostname verification
    final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    // The previous default is captured before it is replaced, so a host passes only if both the
    // list check and the earlier verifier agree. Calling allowSSL again wraps the first wrapper,
    // which repeats the same list check without changing the outcome. The new default applies to
    // connections created afterwards.
    HttpsURLConnection.setDefaultHostnameVerifier(
        (hostname, session) -> isListedHost(hostname)
            && platformVerifier.verify(hostname, session));
  }

  /**
   * Mixes exact matches, one suffix match and several substring matches. For example,
   * "api.company.example" equals ikol_hostname2 and returns true. "mail.company.example" matches
   * none of the terms and returns false, so its connection fails verification whatever certificate
   * it presents. Exact matches are case-sensitive; only the microsoft and amazonaws terms are
   * compared after lowercasing.
   */
  private static boolean isListedHost(String hostname) {
    return hostname.equals(ikol_hostname)
            || hostname.equals(ikol_hostname2)
            || hostname.equals(ikol_storage)
            || hostname.equals(ikol_storage2)
            || hostname.equals(ikol_alpha)
            || hostname.equals(ikol_dev1)
            || hostname.equals(ikol_dev2)
            || hostname.equals(ikol_dev3)
            || hostname.equals(ikol_traffic)
            || hostname.equals(ikol_traffic2)
            || hostname.equals(res_stikol)
            || hostname.equals(oktawave_hostname)
            || hostname.equals(stikol)
            || hostname.equals(ikol)
            || hostname.equals(ikol2)
            || hostname.equals(ikol_system)
            || hostname.equals(crashlytics_hostname)
            || hostname.endsWith(crashlytics_hostname)
            || hostname.equals(crashlytics_hostname2)
            || hostname.equals(crashlytics_hostname3)
            || hostname.equals(nominatim_hostname)
            || hostname.equals(opencage_hostname)
            || hostname.contains("google")
            || hostname.contains("Google")
            || hostname.toLowerCase().contains("microsoft")
            || hostname.toLowerCase().contains("amazonaws")
            || hostname.contains("mux.com");
  }

  /**
   * Returns a fixed-size list holding only ikol_system.
   */
  public static List<String> getTrustedDomains() {
    return Arrays.asList(ikol_system);
  }
}
