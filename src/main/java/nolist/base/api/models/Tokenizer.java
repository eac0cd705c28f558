/*
 * Response body of get_token, with key, iv, checksum and expiry all kept as raw strings, so
 * expires_in is not parsed as a number.
 */
package nolist.base.api.models;

import com.google.gson.annotations.SerializedName;

public class Tokenizer {

  @SerializedName("key")
  public String key;

  @SerializedName("iv")
  public String iv_key;

  @SerializedName("checksum")
  public String checksum;

  @SerializedName("expires_in")
  public String expires_in;

}
