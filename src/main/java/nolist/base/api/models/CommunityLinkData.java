/*
 * One candidate link: an optional app package that must be enabled, and the URI to open.
 */
package nolist.base.api.models;

import com.google.gson.annotations.SerializedName;

public class CommunityLinkData {

  @SerializedName("package_name")
  public String package_name;

  @SerializedName("href")
  public String href;

}
