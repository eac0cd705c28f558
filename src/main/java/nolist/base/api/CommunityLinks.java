/*
 * Opens an external link chosen by a string resource. The resource's text is the key into the
 * community_links map of the stored Config. The first entry whose app is unspecified, or installed
 * and enabled, is launched as a URI. A missing config, map or key returns false instead of
 * throwing.
 */
package nolist.base.api;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.util.List;

import nolist.base.api.models.CommunityLinkData;
import nolist.base.api.models.Config;
import nolist.base.application.Instance;
import nolist.base.content.ConfigStore;
import com.zenvovel.ads.util.IntentLauncher;

public class CommunityLinks {

  public static String channelType = "channel";

  /**
   * Resolves against the application's resources, where an unknown id throws
   * Resources.NotFoundException.
   */
  public static String getStringResource(int id) {
    return Instance.getInstance().getString(id);
  }

  /**
   * An uninstalled package throws NameNotFoundException, which counts as not enabled.
   */
  private static boolean isPackageEnabled(String packageName) {
    PackageManager pm = Instance.getInstance().getPackageManager();
    try {
      return pm.getApplicationInfo(packageName, 0).enabled;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static boolean openLinkById(final int id) {
    return openCommunityLink(getStringResource(id));
  }

  private static boolean openCommunityLink(String linkId) {
    // Read local config.
    Config localConfig = ConfigStore.loadConfig();

    if (localConfig == null || localConfig.community_links == null) {
      Log.e("openCommunityLink", "Mandatory variables mConfig and/or community_links are null.");
      return false;
    } else {
      List<CommunityLinkData> communityLinkData = localConfig.community_links.get(linkId);
      if (communityLinkData == null) {
        Log.e("openCommunityLink", "Mandatory variable communityLinkData is null.");
        return false;
      } else {
        // Entries are tried in list order. For example, [app link, web link with no package] falls
        // back to the web link when the app is missing or disabled.
        for (CommunityLinkData linkData : communityLinkData) {
          if (linkData == null) continue;

          String packageName = linkData.package_name;
          Log.e("Constants.java", String.format("link_id = %s, app = %s, href = %s, link_data = %s",
              linkId, packageName, linkData.href, linkData));
          // Entries with a null or empty package skip the install check.
          if (packageName == null || packageName.isEmpty() || isPackageEnabled(packageName)) {
            // The first eligible entry decides the result even if opening it fails, and later
            // entries are not tried.
            return IntentLauncher.openUri(Instance.getInstance(), Uri.parse(linkData.href));
          }
        }
      }
    }

    // Reached when every entry is null or names a package that is not installed and enabled.
    return false;
  }

}
